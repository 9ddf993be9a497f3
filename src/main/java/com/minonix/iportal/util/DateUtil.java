/*
 * Formats epoch-millisecond times as text in fixed patterns and checks times against the current
 * clock.
 */
package com.minonix.iportal.util;

import android.content.Context;

import com.minonix.iportal.db.app.MicroApp;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * A new formatter on each call means no SimpleDateFormat is shared between threads.
     * Locale.CHINA fixes only the locale, while the time zone is the device default.
     */
    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    public static String getDateSecondStr(long time) {
        return format("yyyy-MM-dd HH:mm:ss", time);
    }

    public static String getDateDayStr(long time) {
        return format("yyyy-MM-dd", time);
    }

    public static String getDateStr3(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    /**
     * Gives the same text as getDateDayStr.
     */
    public static String convertLongToDateStringDd(long time) {
        return format("yyyy-MM-dd", time);
    }

    /** Whether the time lies less than twenty minutes back. */
    public static boolean isInTwentyMinutes(long time) {
        // A time in the future gives a negative difference and returns false. A time exactly
        // twenty minutes (1,200,000 ms) back also returns false.
        long passed = System.currentTimeMillis() - time;
        return passed >= 0 && passed < 20 * 60 * 1000;
    }

    /** Whether the app's valid code (SettingManager.validCode) has not run out ("timeStamp", millis). */
    public static boolean isValidTimeStamp(Context context, MicroApp app) {
        JSONObject code = SettingManager.validCode(context, app);
        // A missing code, or one without "timeStamp" (optLong gives 0), counts as run out.
        return code != null && code.optLong("timeStamp") > System.currentTimeMillis();
    }
}
