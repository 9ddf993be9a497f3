package com.minonix.iportal.util;

import android.content.Context;
import android.net.Uri;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.minonix.iportal.db.DBHelper;
import com.minonix.iportal.db.DBQueryUtil;
import com.minonix.iportal.db.app.CacheApp;
import com.minonix.iportal.db.app.MicroApp;
import com.minonix.iportal.db.app.UpdateApp;
import com.minonix.iportal.db.app.UserMicroApp;
import com.minonix.iportal.db.index.Component;
import com.minonix.iportal.db.index.UserComponent;
import com.minonix.iportal.db.user.User;
import com.minonix.iportal.service.xmpp.ParameterMap;

import org.apache.http.Header;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The apps on this device: installing an app's package from the app store into local storage,
 * updating and uninstalling; the user's app and card records; what an app is opened with.
 */
public class AppOperationUtil {

    /** The package download under way (cancelling the open dialog drops it). */
    private static RequestHandle handle;
    private final Context context;
    private AppInstallListener installListener;

    private AppOperationUtil(Context context) {
        this.context = context;
    }

    /** The mode is accepted for the callers and not used. */
    public static AppOperationUtil getInstance(Context context, int mode) {
        return new AppOperationUtil(context);
    }

    public AppOperationUtil setInstallListener(AppInstallListener installListener) {
        this.installListener = installListener;
        return this;
    }

    public static void removeHandle() {
        if (handle != null) {
            handle.cancel(true);
            handle = null;
        }
    }

    private static DBHelper helper() {
        return DBHelper.getInstance(SeuMobileUtil.getContext());
    }

    /**
     * A local-HTML app's package (a zip of its pages) is unpacked into local storage and its
     * mainUrl then names the page there; a native app's APK is downloaded and handed to the system
     * installer. URL and pre-installed apps have nothing to fetch.
     */
    public void installDefaultApp(MicroApp app) {
        install(app, null);
    }

    /** Installs the newer version, which then takes the old one's place. */
    public void doUpdateApp(UpdateApp update) {
        install(new MicroApp(update), update);
    }

    private void install(final MicroApp app, final UpdateApp update) {
        if (app.getType() != MicroApp.AppType_LocalHtml && app.getType() != MicroApp.AppType_NativeApk) {
            installed(app, update);
            return;
        }
        RequestParams params = new RequestParams();
        params.put("id", app.getAppId());
        handle = SeuHttpClient.getClient().get(Urls.Download_App_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                try {
                    if (app.getType() == MicroApp.AppType_NativeApk) {
                        File apk = apkFile(app);
                        apk.getParentFile().mkdirs();
                        try (OutputStream out = new FileOutputStream(apk)) {
                            out.write(body);
                        }
                        FileUtil.openApk(context, apk);
                    } else {
                        File dir = pagesDir(app);
                        ZipUtil.UnZipFolder(new ByteArrayInputStream(body), dir.getPath());
                        app.setMainUrl(Uri.fromFile(new File(dir, app.getMainUrl())).toString());
                    }
                    installed(app, update);
                } catch (Exception e) {
                    onFailure(statusCode, headers, body, e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                SeuLogUtil.error(error);
                installListener.onInstallFailure();
            }
        });
    }

    /** Stores the installed app (an update replaces the old version) and tells the listener. */
    private void installed(MicroApp app, UpdateApp update) {
        try {
            if (update != null) {
                app.setDownload(true);
                helper().getMicroAppDao().deleteById(update.getOldAppId());
                helper().getUpdateAppDao().delete(update);
            }
            helper().getMicroAppDao().createOrUpdate(app);
        } catch (Exception e) {
            SeuLogUtil.error(e);
            installListener.onInstallFailure();
            return;
        }
        installListener.onInstallSuccess();
    }

    private static File pagesDir(MicroApp app) {
        return new File(SeuMobileUtil.getContext().getFilesDir(), "apps/" + app.getPackageName());
    }

    private static File apkFile(MicroApp app) {
        return new File(SettingManager.DIALOG_APK_PATH, app.getInstallUrl() + ".apk");
    }

    /** Removes the app from this device: its files and its record. */
    public static void uninstallApp(MicroApp app, Context context) {
        SeuUtil.clearFiles(pagesDir(app));
        apkFile(app).delete();
        try {
            helper().getMicroAppDao().delete(app);
        } catch (Exception e) {
            SeuLogUtil.error(e);
        }
    }

    /** Adds the store's app to this device's apps (not yet installed). */
    public static void addMirApp(CacheApp app) {
        try {
            helper().getMicroAppDao().createOrUpdate(new MicroApp(app));
        } catch (Exception e) {
            SeuLogUtil.error(e);
        }
    }

    /** Records that the signed-in user uses this app (once). */
    public static void createUserApp(MicroApp app) {
        try {
            long userId = SeuMobileUtil.getCurrentUserId();
            if (helper().getUserMicroAppDao().queryBuilder().where().eq("appVersionId", app.getAppId())
                    .and().eq("userId", userId).countOf() == 0) {
                UserMicroApp userApp = new UserMicroApp();
                userApp.setAppId(app.getOrginAppId() + "");
                userApp.setOrginAppId(app.getOrginAppId());
                userApp.setAppVersionId(app.getAppId());
                userApp.setPackageName(app.getPackageName());
                userApp.setFixed(app.getFixed());
                userApp.setUserId(userId);
                helper().getUserMicroAppDao().create(userApp);
            }
        } catch (Exception e) {
            SeuLogUtil.error(e);
        }
    }

    /** Counts the signed-in user's visits of the app. */
    public static void saveVisitStatistic(MicroApp app, Context context) {
        PreferenceUtil prefs = PreferenceUtil.getInstance(context);
        prefs.saveCacheUser("AppVisitCount_" + app.getAppId(), prefs.queryCacheUserLong("AppVisitCount_" + app.getAppId()) + 1);
    }

    /** What the app's page is opened with: the user (uxid) and the valid code the portal gave for the app. */
    public static ParameterMap constructUrlParams(MicroApp app, String mainUrl, Context context) {
        ParameterMap params = new ParameterMap();
        User user = SeuMobileUtil.getCurrentUser();
        if (user != null) {
            params.putParameter("uxid", user.getUxid());
        }
        JSONObject code = SettingManager.validCode(context, app);
        for (Iterator<String> keys = code == null ? null : code.keys(); keys != null && keys.hasNext(); ) {
            String key = keys.next();
            params.putParameter(key, code.optString(key));
        }
        return params;
    }

    /** "com.x.MainActivity?a=1&b=2": the class name and the extras. */
    public static IntentPath getIntentPath(String url) {
        String[] parts = url.split("\\?", 2);
        Map<String, String> params = new HashMap<>();
        for (String pair : parts.length > 1 ? parts[1].split("&") : new String[0]) {
            String[] kv = pair.split("=", 2);
            params.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        return new IntentPath(parts[0], params);
    }

    /** Saves the signed-in user's record of a card. */
    public static void createUserCom(UserComponent userComponent) {
        try {
            helper().getUserComponentDao().createOrUpdate(userComponent);
        } catch (Exception e) {
            SeuLogUtil.error(e);
        }
    }

    /** The signed-in user's apps (their records), in their order. */
    public static List<UserMicroApp> queryUserMicroApp() {
        try {
            return helper().getUserMicroAppDao().queryBuilder().orderBy("sort", true).where()
                    .eq("userId", SeuMobileUtil.getCurrentUserId()).query();
        } catch (Exception e) {
            SeuLogUtil.error(e);
            return new ArrayList<UserMicroApp>();
        }
    }

    /** Drops the signed-in user's record of this app (version). */
    public static void deleteUserMicroApp(long appVersionId) {
        try {
            DeleteBuilder<UserMicroApp, Void> delete = helper().getUserMicroAppDao().deleteBuilder();
            delete.where().eq("appVersionId", appVersionId).and().eq("userId", SeuMobileUtil.getCurrentUserId());
            delete.delete();
        } catch (Exception e) {
            SeuLogUtil.error(e);
        }
    }

    /** The signed-in user's record of this card, or null. */
    public static UserComponent queryUserCom(long componentId) {
        try {
            return helper().getUserComponentDao().queryForId(SeuMobileUtil.getCurrentUserId() + "_" + componentId);
        } catch (Exception e) {
            SeuLogUtil.error(e);
            return null;
        }
    }

    /** Whether the card is fixed on the signed-in user's index page (it cannot be taken off). */
    public static boolean isComFixed(long comId) {
        UserComponent userComponent = queryUserCom(comId);
        return userComponent != null && userComponent.getFixed() == 1;
    }

    /** The highest place of the signed-in user's cards (0 when none). */
    public static int queryMaxSort() {
        try {
            return (int) helper().getUserComponentDao().queryRawValue("select max(sort) from tbl_ComponentUser where userId=?",
                    SeuMobileUtil.getCurrentUserId() + "");
        } catch (Exception e) {
            SeuLogUtil.error(e);
            return 0;
        }
    }

    /** The signed-in user's cards on (or off) the index page, in their order. */
    public static List<Component> queryComponent(boolean isIndex) {
        return DBQueryUtil.list("select c.* from tbl_Component c, tbl_ComponentUser uc where uc.componentId=c.comId "
                        + "and uc.isIndex=? and uc.userId=? order by c.sort", Component.class, isIndex ? "1" : "0",
                SeuMobileUtil.getCurrentUserId() + "");
    }

    /** This device's app of this orginAppId, or null. */
    public static MicroApp load(long appId) {
        try {
            return helper().getMicroAppDao().queryBuilder().where().eq("orginAppId", appId).queryForFirst();
        } catch (Exception e) {
            SeuLogUtil.error(e);
            return null;
        }
    }
}
