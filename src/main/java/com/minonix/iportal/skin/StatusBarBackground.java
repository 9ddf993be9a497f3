/*
 * Sets a screen's status bar to the colour given at construction; on systems older than Lollipop
 * the call does nothing.
 */
package com.minonix.iportal.skin;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/** Paints the status bar of a screen in a colour. */
public class StatusBarBackground {

    private final Activity activity;
    private final int color;

    public StatusBarBackground(Activity activity, int color) {
        this.activity = activity;
        this.color = color;
    }

    public void setStatusBarbackColor() {
        // setStatusBarColor exists only from API 21, and the window draws the colour only once
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(color);
        }
    }
}
