/* Stand-in for React Native's WritableNativeMap (see com.facebook.react.ReactInstanceManager): an object handed to the script. */
package com.facebook.react.bridge;

import java.util.LinkedHashMap;

/**
 * Keeps each put value in a map that holds insertion order, and toString prints that map.
 */
public class WritableNativeMap implements ReadableMap {

    private final LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    @Override
    public boolean hasKey(String name) {
        return values.containsKey(name);
    }

    @Override
    public String getString(String name) {
        return (String) values.get(name);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
