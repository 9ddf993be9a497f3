/* Stand-in for image-chooser-library's FileUtils (no registry serves it): the app's folder in external storage. */
package com.kbeanie.imagechooser.api;

import android.os.Environment;

import java.io.File;

public class FileUtils {

    /** The folder of this name in external storage, made when missing; its absolute path. */
    public static String getDirectory(String folderName) {
        File dir = new File(Environment.getExternalStorageDirectory(), folderName);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
