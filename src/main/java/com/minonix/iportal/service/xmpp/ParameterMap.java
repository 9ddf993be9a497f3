package com.minonix.iportal.service.xmpp;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/** Parameters of an address; toString() is the query string "k=v&k2=v2" (empty when none). */
public class ParameterMap extends LinkedHashMap<String, String> {

    public void putParameter(String key, String value) {
        put(key, value);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : entrySet()) {
            sb.append(sb.length() > 0 ? "&" : "").append(Uri.encode(e.getKey())).append('=').append(Uri.encode(e.getValue()));
        }
        return sb.toString();
    }
}
