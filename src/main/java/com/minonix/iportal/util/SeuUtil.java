package com.minonix.iportal.util;

import java.util.Locale;

public class SeuUtil {

    /** A size in bytes as kilobytes, e.g. 1536 gives "1.50KB". */
    public static String changeBtoKb(long bytes) {
        return String.format(Locale.US, "%.2fKB", bytes / 1024.0);
    }
}
