/*
 * Shows a short toast on the application context; callers need not pass one.
 */
package com.minonix.iportal.util;

import android.widget.Toast;

import com.minonix.iportal.SeuMobileApplication;

public class ToastUtil {

    public static void show(String msg) {
        Toast.makeText(SeuMobileApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }
}
