package com.minonix.iportal.util;

import android.content.Context;
import android.content.res.Configuration;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

public class SeuUtil {

    /** A size in bytes as kilobytes, e.g. 1536 gives "1.50KB". */
    public static String changeBtoKb(long bytes) {
        return String.format(Locale.US, "%.2fKB", bytes / 1024.0);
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
