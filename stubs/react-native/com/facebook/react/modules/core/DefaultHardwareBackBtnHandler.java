/* Stand-in for React Native's DefaultHardwareBackBtnHandler (see com.facebook.react.ReactInstanceManager). */
package com.facebook.react.modules.core;

public interface DefaultHardwareBackBtnHandler {
    void invokeDefaultOnBackPressed();
}
