package com.minonix.iportal.service.js;

/** Who a page's script speaks for: type "a" an app, "w" an index card; with its id. */
public class JSAddress {

    private final String type, id;

    public JSAddress(String type, String id) {
        this.type = type;
        this.id = id;
    }

    @Override
    public String toString() {
        return type + ":" + id;
    }
}
