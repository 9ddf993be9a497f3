/*
 * Shows a React Native component as the whole screen, with subclasses naming the bundle and the
 * component. onCreate picks an instance manager: the application's shared one when the bundle name
 * is empty, or a private one built from that bundle file. It then starts the component in a new
 * root view. onResume and onPause forward to the chosen manager, and onDestroy tears down only a
 * private one.
 */
package com.minonix.iportal.react;

import android.os.Bundle;

import com.BV.LinearGradient.LinearGradientPackage;
import com.beefe.picker.PickerViewPackage;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.shell.MainReactPackage;
import com.minonix.iportal.SeuMobileApplication;
import com.minonix.iportal.SudyActivity;

import fr.greweb.reactnativeviewshot.RNViewShotPackage;

import java.util.ArrayList;

public abstract class ReactNativeActivity extends SudyActivity implements DefaultHardwareBackBtnHandler {
    private ReactInstanceManager mReactInstanceManager;
    private ReactRootView mReactRootView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isNeedToolbar=false;
        super.onCreate(savedInstanceState);
        // Only the private manager built in the else branch receives these packages.
        ArrayList<ReactPackage> packages =  new ArrayList<ReactPackage>();
        packages.add(new MainReactPackage());
        packages.add(new ReactNativePackage());
        packages.add(new LinearGradientPackage());
        packages.add(new PickerViewPackage());
        packages.add(new RNViewShotPackage());
        mReactRootView  = new ReactRootView(this);
        setContentView(mReactRootView);
        // An empty name selects the application's shared manager; any other value, such as a
        // bundle file path, gets its own manager that starts resumed with developer support off.
        if (getJsBundleName().equals("")) {
            mReactInstanceManager = ((SeuMobileApplication)getApplication()).getReactNativeHost().getReactInstanceManager();
        } else {
            mReactInstanceManager = ReactInstanceManager.builder()
                    .setApplication(activity.getApplication())
                    .setJSBundleFile(getJsBundleName())
                    .setJSMainModulePath(getMainComponentName())
                    .addPackages(packages)
                    .setUseDeveloperSupport(false)
                    .setInitialLifecycleState(LifecycleState.RESUMED)
                    .build();
        }
        mReactRootView.startReactApplication(mReactInstanceManager, getMainComponentName(), null);
    }

    /**
     * Left empty, so a back press the manager hands to this handler does nothing.
     */
    @Override
    public void invokeDefaultOnBackPressed() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(mReactInstanceManager!=null){
            mReactInstanceManager.onHostResume(this, this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(mReactInstanceManager!=null) {
            mReactInstanceManager.onHostPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a manager built here is destroyed; the application's own manager is shared.
        if (mReactInstanceManager != null
                && mReactInstanceManager != ((SeuMobileApplication) getApplication()).getReactNativeHost().getReactInstanceManager()) {
            mReactInstanceManager.destroy();
        }
    }
    /**
     * Return "" to reuse the application's shared manager; otherwise the value is passed to
     * setJSBundleFile.
     */
    public abstract String getJsBundleName();
    /**
     * Used both as the JS main module path of a private manager and as the component name started
     * in the root view.
     */
    public  abstract  String getMainComponentName();
}
