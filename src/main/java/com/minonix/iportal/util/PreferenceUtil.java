/*
 * Wraps SharedPreferences files named by kind and scope. System values go to "persist_sys" and
 * "cache_sys". Per-user values go to "<kind>_user_<id>", with the id read from SeuMobileUtil on
 * every call, so after a user switch the same key reads another user's file. Every write uses
 * apply(): it reaches disk in the background, but later reads in the process see it at once.
 * Reading a key with a different type than it was stored with throws ClassCastException.
 */
package com.minonix.iportal.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences in two stores, persist and cache; the cache store is the one "clear cache" empties.
 */
public class PreferenceUtil {

    /**
     * Replaced whenever a call brings a different application context.
     */
    private static PreferenceUtil instance;
    private final Context context;

    private PreferenceUtil(Context context) {
        // Keeping the application context rather than the caller's activity means the singleton
        // does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized PreferenceUtil getInstance(Context context) {
        // Compared by identity. Within one process the application context is normally the same
        // object, so one instance is reused.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PreferenceUtil(context);
        }
        return instance;
    }

    private SharedPreferences sys(String kind) {
        // For example, sys("cache") opens the file "cache_sys".
        return context.getSharedPreferences(kind + "_sys", Context.MODE_PRIVATE);
    }

    public String queryPersistSysString(String key) {
        // A missing key gives "", not null.
        return sys("persist").getString(key, "");
    }

    public long queryPersistSysLong(String key) {
        return sys("persist").getLong(key, 0);
    }

    public boolean queryPersistSysBoolean(String key) {
        return sys("persist").getBoolean(key, false);
    }

    public void savePersistSys(String key, String value) {
        sys("persist").edit().putString(key, value).apply();
    }

    public void savePersistSys(String key, boolean value) {
        sys("persist").edit().putBoolean(key, value).apply();
    }

    public void savePersistSys(String key, long value) {
        sys("persist").edit().putLong(key, value).apply();
    }

    public String queryCacheSysString(String key) {
        return sys("cache").getString(key, "");
    }

    public void saveCacheSys(String key, String value) {
        sys("cache").edit().putString(key, value).apply();
    }

    public void saveCacheSys(String key, long value) {
        sys("cache").edit().putLong(key, value).apply();
    }

    public void saveCacheSys(String key, boolean value) {
        sys("cache").edit().putBoolean(key, value).apply();
    }

    public void clearCacheSys() {
        // Only "cache_sys" is emptied; the persist and per-user files keep their values.
        sys("cache").edit().clear().apply();
    }

    /** The stores of the signed-in user (of user 0 when nobody is signed in). */
    private SharedPreferences user(String kind) {
        // For example, user 42's cache kind opens "cache_user_42".
        return context.getSharedPreferences(kind + "_user_" + SeuMobileUtil.getCurrentUserId(), Context.MODE_PRIVATE);
    }

    public void savePersistUser(String key, String value) {
        user("persist").edit().putString(key, value).apply();
    }

    public void savePersistUser(String key, long value) {
        user("persist").edit().putLong(key, value).apply();
    }

    /** Suda's per-user values (the day of the last sign-in), in the user's persist store. */
    public void sudaSavePersistUser(String key, String value) {
        savePersistUser(key, value);
    }

    public Long queryPersistUserLong(String key) {
        // The stored long is boxed, and a missing key gives 0, never null.
        return user("persist").getLong(key, 0);
    }

    public void saveCacheUser(String key, long value) {
        user("cache").edit().putLong(key, value).apply();
    }

    public void saveCacheUser(String key, String value) {
        user("cache").edit().putString(key, value).apply();
    }

    public long queryCacheUserLong(String key) {
        return user("cache").getLong(key, 0);
    }

    public String queryCacheUserString(String key) {
        // Unlike the system string reads, a missing key gives null. ContactUtilNew relies on that
        // null to mean "not loaded yet".
        return user("cache").getString(key, null);
    }

    public void clearCacheUser() {
        // Only the current user's cache file is emptied; other users' files stay.
        user("cache").edit().clear().apply();
    }
}
