/*
 * Reads recognition settings from shared preferences. The constructor registers one key of each
 * kind, and fetch copies into a map only the keys that are present, typed by their list: text as a
 * String, the int key parsed from its stored text, the boolean read as a boolean.
 */
package com.minonix.iportal.bdvoice;

import android.app.Activity;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The recognition parameters that may be set in the shared preferences, by kind: string, int (kept
 * as text) and boolean keys. fetch gives those set.
 */
public class CommonRecogParams {

    /**
     * Subclasses can add keys to these lists; fetch reads whatever they hold.
     */
    protected List<String> stringParams = new ArrayList<>();
    protected List<String> intParams = new ArrayList<>();
    protected List<String> boolParams = new ArrayList<>();

    public CommonRecogParams(Activity activity) {
        stringParams.add("outfile");
        intParams.add("vad.endpoint-timeout");
        boolParams.add("accept-audio-volume");
    }

    public Map<String, Object> fetch(SharedPreferences sp) {
        Map<String, Object> map = new HashMap<>();
        for (String key : stringParams) {
            // Absent keys are left out of the map, not filled with defaults.
            if (sp.contains(key)) {
                map.put(key, sp.getString(key, ""));
            }
        }
        for (String key : intParams) {
            if (sp.contains(key)) {
                // The value is stored as text, so "800" becomes 800; text that is not a number
                // makes parseInt throw NumberFormatException.
                map.put(key, Integer.parseInt(sp.getString(key, "")));
            }
        }
        for (String key : boolParams) {
            if (sp.contains(key)) {
                map.put(key, sp.getBoolean(key, false));
            }
        }
        return map;
    }
}
