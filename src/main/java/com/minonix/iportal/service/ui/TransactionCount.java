package com.minonix.iportal.service.ui;

import android.content.Context;

import com.minonix.iportal.db.app.MicroApp;
import com.minonix.iportal.util.PreferenceUtil;

/** The count of pending items (the badge) of each app, kept for the signed-in user. */
public class TransactionCount {

    private final Context context;

    private TransactionCount(Context context) {
        this.context = context;
    }

    public static TransactionCount getInstance(Context context) {
        return new TransactionCount(context);
    }

    public void saveNoticeCount(MicroApp app, int count) {
        PreferenceUtil.getInstance(context).saveCacheUser("NoticeCount_" + app.getAppId(), count);
    }
}
