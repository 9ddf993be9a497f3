package com.minonix.iportal.util;

import android.content.Context;
import android.content.res.Configuration;
import android.webkit.WebView;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;

public class SeuUtil {

    /** A size in bytes as kilobytes, e.g. 1536 gives "1.50KB". */
    public static String changeBtoKb(long bytes) {
        return String.format(Locale.US, "%.2fKB", bytes / 1024.0);
    }

    /** The app's folder name in external storage. */
    public static final String SUDY_TAG = "sudy";

    /** Deletes these files, and folders with all they hold. */
    public static void clearFiles(File... files) {
        for (File file : files) {
            File[] children = file.listFiles();
            clearFiles(children != null ? children : new File[0]);
            file.delete();
        }
    }

    /** The size of these files and folders together (each counted once), e.g. "1.50KB" or "2.00MB". */
    public static String getFileSizeStr(File... files) {
        long size = 0;
        for (File file : new HashSet<File>(Arrays.asList(files))) {
            size += size(file);
        }
        return size < 1024 * 1024 ? changeBtoKb(size) : String.format(Locale.US, "%.2fMB", size / 1024.0 / 1024);
    }

    private static long size(File file) {
        File[] children = file.listFiles();
        long size = file.isFile() ? file.length() : 0;
        for (int i = 0; children != null && i < children.length; i++) {
            size += size(children[i]);
        }
        return size;
    }

    /** Empties the cache of the app's web pages. */
    public static void clearWebviewCache(Context context) {
        new WebView(context).clearCache(true);
    }

    /** This device's IPv4 address on the network ("" when it has none). */
    public static String getIp(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress a : Collections.list(ni.getInetAddresses())) {
                    if (!a.isLoopbackAddress() && a instanceof Inet4Address) {
                        return a.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            SeuLogUtil.error(e);
        }
        return "";
    }

    /** Phone numbers as they are read: each mobile number in groups of 3, 4 and 4 digits. */
    public static String getMobileStyle(String numbers) {
        return numbers.replaceAll("(?<!\\d)(1\\d{2})(\\d{4})(\\d{4})(?!\\d)", "$1 $2 $3");
    }

    /** Whether this device is a tablet (a large screen or more). */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
