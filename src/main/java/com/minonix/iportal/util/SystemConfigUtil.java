package com.minonix.iportal.util;

import android.content.Context;

import com.minonix.iportal.db.user.User;

/** The client configuration the portal gave at start (InitUtil keeps it in the preferences). */
public class SystemConfigUtil {

    private final Context context;

    private SystemConfigUtil(Context context) {
        this.context = context;
    }

    public static SystemConfigUtil getInstance(Context context) {
        return new SystemConfigUtil(context);
    }

    /** Whether the signed-in user is in one of these groups (names separated by commas). */
    public boolean hasAppInstallPerm(String permNames) {
        User user = SeuMobileUtil.getCurrentUser();
        return user != null && ("," + permNames + ",").contains("," + user.getGroups() + ",");
    }

    /** The group of devices apps are opened for (sent with the open-app check). */
    public String getAppOpenType() {
        return PreferenceUtil.getInstance(context).queryPersistSysString("appOpenType");
    }
}
