/* Stand-in for React Native's NativeModule (see com.facebook.react.ReactInstanceManager): the script finds a module by its name. */
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}
