package com.minonix.iportal.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.minonix.iportal.SeuMobileApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Logs errors to logcat and appends them to the error log file, which "submit error log" uploads.
 */
public class SeuLogUtil {

    public static final String TAG = "SeuLogUtil";

    public static File getErrorLogFile() {
        return new File(SeuMobileApplication.getInstance().getFilesDir(), "error.log");
    }

    public static void error(Throwable e) {
        Log.e(TAG, e.toString(), e);
        append(null, e);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
        append(tag + ": " + msg, null);
    }

    /** Appends the line, or the stack trace, to the error log file. */
    private static void append(String line, Throwable e) {
        try (PrintWriter out = new PrintWriter(new FileWriter(getErrorLogFile(), true))) {
            if (e != null) {
                e.printStackTrace(out);
            } else {
                out.println(line);
            }
        } catch (IOException ignored) {
        }
    }

    public static boolean checkHasErrorLog() {
        return getErrorLogFile().length() > 0;
    }

    public static boolean isLogDebug(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
