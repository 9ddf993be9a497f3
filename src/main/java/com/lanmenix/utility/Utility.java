package com.lanmenix.utility;

import android.app.Activity;
import android.util.Log;
import android.widget.TextView;

import com.lanmenix.water.R;

/** The water screens' helpers: their title bar, their log. */
public class Utility {

    private final Activity activity;

    public Utility(Activity activity) {
        this.activity = activity;
    }

    /** Shows the title in the screen's title bar (title_name). */
    public void setTitleParams(String title) {
        ((TextView) activity.findViewById(R.id.title_name)).setText(title);
    }

    public static void printLog(String msg) {
        Log.d("lanmenix", msg);
    }
}
