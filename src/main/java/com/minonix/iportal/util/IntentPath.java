package com.minonix.iportal.util;

import java.util.Map;

/** A native app's screen: its class name and the extras it is started with. */
public class IntentPath {
    private final String name;
    private final Map<String, String> params;

    public IntentPath(String name, Map<String, String> params) {
        this.name = name;
        this.params = params;
    }

    public String getName() {
        return name;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
