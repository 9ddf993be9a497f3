/*
 * Stand-in for React Native (com.facebook.react), an engine that cannot run here: no script runs.
 * The builder keeps the application, the bundle and the packages; starting a ReactRootView creates
 * the ReactApplicationContext with the packages' native modules, which a caller reaches through
 * getNativeModule to do what the page script would. Only the members the app calls.
 */
package com.facebook.react;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManager {

    private Application application;
    private String bundle;
    private final List<ReactPackage> packages = new ArrayList<ReactPackage>();
    private ReactApplicationContext context;
    private Activity activity;

    public static Builder builder() {
        return new Builder();
    }

    /** The script this manager would run: a file path, or "assets://" and an asset name. */
    public String getJSBundleFile() {
        return bundle;
    }

    /** Null until a ReactRootView has started this manager. */
    public ReactContext getCurrentReactContext() {
        return context;
    }

    /** The native modules of the packages, made once, when a root view first starts this manager. */
    void createReactContext() {
        if (context == null) {
            context = new ReactApplicationContext(application);
            for (ReactPackage p : packages) {
                for (NativeModule m : p.createNativeModules(context)) {
                    context.addNativeModule(m);
                }
            }
            context.onHostResume(activity);
        }
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler handler) {
        this.activity = activity;
        if (context != null) {
            context.onHostResume(activity);
        }
    }

    public void onHostPause() {
    }

    /** Ends the script context: the manager has no current context until a root view starts it again. */
    public void destroy() {
        context = null;
        activity = null;
    }

    public static class Builder {
        private final ReactInstanceManager m = new ReactInstanceManager();

        public Builder setApplication(Application application) {
            m.application = application;
            return this;
        }

        public Builder setBundleAssetName(String name) {
            m.bundle = "assets://" + name;
            return this;
        }

        public Builder setJSBundleFile(String path) {
            m.bundle = path;
            return this;
        }

        public Builder setJSMainModulePath(String path) {
            return this;
        }

        public Builder addPackages(List<ReactPackage> packages) {
            m.packages.addAll(packages);
            return this;
        }

        public Builder setUseDeveloperSupport(boolean use) {
            return this;
        }

        public Builder setInitialLifecycleState(LifecycleState state) {
            return this;
        }

        public ReactInstanceManager build() {
            return m;
        }
    }
}
