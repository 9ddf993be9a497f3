package com.minonix.iportal.ui.common;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The app's waiting dialog.
 */
public class CommonProgressDialog {

    /** Shows the message in the given dialog, or in a new one when it is null; returns the showing dialog. */
    public static ProgressDialog createCommonProgressDialog(Context context, ProgressDialog dialog, String message) {
        if (dialog == null) {
            dialog = new ProgressDialog(context);
        }
        dialog.setMessage(message);
        dialog.show();
        return dialog;
    }

    public static ProgressDialog createCommonProgressDialog(Context context, ProgressDialog dialog) {
        return createCommonProgressDialog(context, dialog, "加载中...");
    }
}
