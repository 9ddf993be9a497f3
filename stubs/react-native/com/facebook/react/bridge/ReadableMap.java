/* Stand-in for React Native's ReadableMap (see com.facebook.react.ReactInstanceManager): an object the script passes. */
package com.facebook.react.bridge;

public interface ReadableMap {
    boolean hasKey(String name);

    String getString(String name);
}
