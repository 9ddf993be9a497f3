package com.minonix.iportal.util;

import android.content.Context;

import com.minonix.iportal.db.app.MicroApp;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/** Where the app keeps its files, and list sizes. init() runs at start. */
public class SettingManager {

    /** Page size of paged lists. */
    public static int PageSize = 10;
    /** Rows a search answers. */
    public static int rowCount = 10;

    /** Folder of downloaded client APKs; ends with a separator. */
    public static String DIALOG_APK_PATH;
    /** Folder of other downloads and temporary files. */
    public static String DIALOG_OTHER_APK_PATH;
    /** Folder of the unpacked React Native modules (one folder per module), and of their downloaded zips. */
    public static String FILE_RENATIVE_PATH;
    public static String FILE_RENATIVE_TEAM_PATH;

    public static void init(Context context) {
        File base = context.getExternalFilesDir(null) != null ? context.getExternalFilesDir(null) : context.getFilesDir();
        File apk = new File(base, "apk");
        File other = new File(base, "other");
        apk.mkdirs();
        other.mkdirs();
        DIALOG_APK_PATH = apk.getPath() + File.separator;
        DIALOG_OTHER_APK_PATH = other.getPath();
        FILE_RENATIVE_PATH = new File(base, "reactnative").getPath();
        FILE_RENATIVE_TEAM_PATH = new File(base, "reactnative_zip").getPath();
    }

    /** The valid code the portal gave the signed-in user for the app when it last opened (OpenLightAppUtil), or null. */
    public static JSONObject validCode(Context context, MicroApp app) {
        try {
            return new JSONObject(PreferenceUtil.getInstance(context).queryCacheSysString(app.getAppId() + "_code_" + SeuMobileUtil.getCurrentUserId()));
        } catch (JSONException e) {
            return null;
        }
    }

    public static boolean containsValidCode(Context context, MicroApp app) {
        return validCode(context, app) != null;
    }
}
