package com.minonix.iportal.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/** File places; init() runs at start. */
public class FileUtil {

    /** Folder where images long-pressed in a web page are saved. */
    public static String WEBVIEW_PICTURE_SOURCE;

    public static void init(Context context) {
        File pictures = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        WEBVIEW_PICTURE_SOURCE = (pictures != null ? pictures : new File(context.getFilesDir(), "pictures")).getPath();
    }

    /** Deletes the file, or the folder with all it holds. */
    public static void delete(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        file.delete();
    }
}
