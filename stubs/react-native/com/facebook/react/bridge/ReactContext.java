/*
 * Stand-in for React Native's ReactContext (see com.facebook.react.ReactInstanceManager): holds the
 * native modules and the current activity, and records each event sent to the page script
 * (getEmittedEvents: name and data) so that a run can print them.
 */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReactContext extends ContextWrapper {

    private final Map<Class<?>, NativeModule> modules = new LinkedHashMap<Class<?>, NativeModule>();
    private final List<Object[]> emitted = new ArrayList<Object[]>();
    private Activity currentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public void addNativeModule(NativeModule module) {
        modules.put(module.getClass(), module);
    }

    public <T extends NativeModule> T getNativeModule(Class<T> type) {
        return type.cast(modules.get(type));
    }

    public void onHostResume(Activity activity) {
        currentActivity = activity;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /** The script side's event emitter: each event is recorded. */
    public <T extends JavaScriptModule> T getJSModule(Class<T> type) {
        return type.cast(new DeviceEventManagerModule.RCTDeviceEventEmitter() {
            @Override
            public void emit(String eventName, Object data) {
                emitted.add(new Object[]{eventName, data});
            }
        });
    }

    public List<Object[]> getEmittedEvents() {
        return emitted;
    }
}
