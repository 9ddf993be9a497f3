/*
 * Adds extra recognizer parameter keys to the string, int and boolean name lists inherited from
 * CommonRecogParams, so the new keys are grouped by value type. BaiduVoiceCustomActivity gets this
 * object from getApiParams and calls fetch on it.
 */
package com.minonix.iportal.bdvoice;

import android.app.Activity;

import java.util.Arrays;

public class AllRecogParams extends CommonRecogParams {

    private static final String TAG = "NluRecogParams";

    public AllRecogParams(Activity activity) {
        super(activity);
        this.stringParams.addAll(Arrays.asList(
                "nlu",
                "_language",
                "_model"
        ));

        this.intParams.addAll(Arrays.asList(
                "decoder",
                "prop"
        ));

        this.boolParams.addAll(Arrays.asList(
                "disable-punctuation",
                "_nlu_online"
        ));
    }
}
