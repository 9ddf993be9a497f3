package com.minonix.iportal.bdvoice;

import java.util.HashMap;
import java.util.Map;

/** The parameters of the offline engine. */
public class OfflineRecogParams {

    public static Map<String, Object> fetchOfflineParams() {
        Map<String, Object> map = new HashMap<>();
        // Offline first, online when the network answers.
        map.put("decoder", 2);
        return map;
    }
}
