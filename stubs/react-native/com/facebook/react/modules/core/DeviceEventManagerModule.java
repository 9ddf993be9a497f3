/* Stand-in for React Native's DeviceEventManagerModule (see com.facebook.react.ReactInstanceManager): the events the native side sends to the page script. */
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

public class DeviceEventManagerModule {

    public interface RCTDeviceEventEmitter extends JavaScriptModule {
        void emit(String eventName, Object data);
    }
}
