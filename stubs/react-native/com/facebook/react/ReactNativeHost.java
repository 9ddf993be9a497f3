/* Stand-in for React Native's ReactNativeHost (see ReactInstanceManager): the application's own manager, made with its packages on first use. */
package com.facebook.react;

import android.app.Application;

import java.util.List;

public abstract class ReactNativeHost {

    private final Application application;
    private ReactInstanceManager manager;

    protected ReactNativeHost(Application application) {
        this.application = application;
    }

    protected abstract List<ReactPackage> getPackages();

    public ReactInstanceManager getReactInstanceManager() {
        if (manager == null) {
            manager = ReactInstanceManager.builder().setApplication(application).addPackages(getPackages()).build();
        }
        return manager;
    }
}
