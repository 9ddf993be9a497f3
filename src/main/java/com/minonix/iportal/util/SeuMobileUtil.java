package com.minonix.iportal.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.minonix.iportal.LoginActivity;
import com.minonix.iportal.R;
import com.minonix.iportal.SeuMobileApplication;
import com.minonix.iportal.db.DBHelper;
import com.minonix.iportal.db.app.MicroApp;
import com.minonix.iportal.db.user.User;

import org.json.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * The signed-in user and the way to sign in. The user is the row of the user table named by the
 * profile in the preference "login_user", which sign-in writes and sign-out (ExitUtil) clears.
 */
public class SeuMobileUtil {

    /** The request code of the sign-in screen (SettingActivity.onActivityResult). */
    public static final int LOGIN_REQUEST = 3002;

    /** Preference keys. */
    public static final String phoneBindState = "phoneBindState";
    public static final String fingerPwUserID = "fingerPwUserID";
    public static final String isFingerPassWord = "isFingerPassWord";
    public static final String specificStyleBeginTime = "specificStyleBeginTime";
    public static final String specificStyleendTime = "specificStyleendTime";
    public static final String isSpecificStyle = "isSpecificStyle";
    public static final String isImgaeToolbar = "isImgaeToolbar";
    public static final String isNeedGetNet = "isNeedGetNet";
    public static final String isOncommDay = "isOncommDay";

    public static Context getContext() {
        return SeuMobileApplication.getInstance();
    }

    /** The signed-in user, or null. */
    public static User getCurrentUser() {
        String profile = PreferenceUtil.getInstance(getContext()).queryPersistSysString("login_user");
        try {
            return profile.length() == 0 ? null
                    : DBHelper.getInstance(getContext()).getUserDao().queryForId(new JSONObject(profile).getLong("id"));
        } catch (Exception e) {
            SeuLogUtil.error(e);
            return null;
        }
    }

    /** The signed-in user's id, 0 when nobody is signed in. */
    public static long getCurrentUserId() {
        User user = getCurrentUser();
        return user == null ? 0 : user.getId();
    }

    public static String getCurrentLoginName() {
        User user = getCurrentUser();
        return user == null ? null : user.getLoginName();
    }

    /** Makes the user of this profile (as the portal answers it at sign-in) the signed-in one. */
    public static void saveUser(Context context, JSONObject profile) throws Exception {
        DBHelper.getInstance(context).getUserDao().createOrUpdate(new User(profile));
        PreferenceUtil.getInstance(context).savePersistSys("login_user", profile.toString());
    }

    /** Changes one field of the signed-in user's profile, e.g. "receiveConfig". */
    public static void updateUser(String key, Object value) {
        try {
            saveUser(getContext(), new JSONObject(PreferenceUtil.getInstance(getContext())
                    .queryPersistSysString("login_user")).put(key, value));
        } catch (Exception e) {
            SeuLogUtil.error(e);
        }
    }

    public static void startLoginActivity(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    public static void startLoginActivityForResult(Activity activity) {
        activity.startActivityForResult(new Intent(activity, LoginActivity.class), LOGIN_REQUEST);
    }

    /** An intent for a native app that carries the user and the app's valid code (AppOperationUtil.constructUrlParams) as extras. */
    public static Intent buildSignIntent(Context context, MicroApp app) {
        Intent intent = new Intent();
        for (java.util.Map.Entry<String, String> e : AppOperationUtil.constructUrlParams(app, app.getMainUrl(), context).entrySet()) {
            intent.putExtra(e.getKey(), e.getValue());
        }
        return intent;
    }

    /** This device's serial as the portal knows it: the MD5 (hex) of the Android id. */
    public static String getUserSerialNoMd5(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(String.valueOf(id).getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Told whether an upload may go ahead. */
    public interface CheckNetListener {
        void checkFail();

        void checkDone();
    }

    /**
     * Checks the network before an upload of sizeKb: with none it fails with a toast, on Wi-Fi it
     * goes ahead, on a mobile network it asks the user first.
     */
    public static void checkNet(Context context, final CheckNetListener listener, String sizeKb) {
        NetworkInfo net = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (net == null || !net.isConnected()) {
            ToastUtil.show(context.getString(R.string.networkerror));
            listener.checkFail();
        } else if (net.getType() == ConnectivityManager.TYPE_WIFI) {
            listener.checkDone();
        } else {
            final boolean[] confirmed = {false};
            AlertDialogUtil.confirm(context, new AlertDialogConfirmListener() {
                @Override
                public void onConfirm() {
                    confirmed[0] = true;
                    listener.checkDone();
                }
            }, "当前为移动网络，将上传 " + sizeKb + "，确定继续吗？").setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (!confirmed[0]) {
                        listener.checkFail();
                    }
                }
            });
        }
    }
}
