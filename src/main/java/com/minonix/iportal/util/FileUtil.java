package com.minonix.iportal.util;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import java.io.File;

/** File places; init() runs at start. */
public class FileUtil {

    /** Folder where images long-pressed in a web page are saved. */
    public static String WEBVIEW_PICTURE_SOURCE;
    /** The device's external storage. */
    public static String EXTERNALS_STORAGE;

    public static void init(Context context) {
        File pictures = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        WEBVIEW_PICTURE_SOURCE = (pictures != null ? pictures : new File(context.getFilesDir(), "pictures")).getPath();
        EXTERNALS_STORAGE = Environment.getExternalStorageDirectory().getPath();
    }

    /** Asks the system to install this APK (shared through the app's FileProvider). */
    public static void openApk(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk),
                "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
