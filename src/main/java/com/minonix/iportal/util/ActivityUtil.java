package com.minonix.iportal.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** The app's open screens (SudyActivity adds and removes itself). */
public class ActivityUtil {

    private static final List<Activity> activities = new ArrayList<Activity>();

    public static void add(Activity activity) {
        activities.add(activity);
    }

    public static void remove(Activity activity) {
        activities.remove(activity);
    }

    /** Closes every open screen. */
    public static void clearActivity() {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
