/*
 * Keeps a per-user list of collected apps in the local database and opens portal apps of several
 * kinds: in-app screens, web pages and separately installed native packages. Opening starts at
 * open, which checks login and install permissions, finds or creates the local MicroApp record and
 * passes it to openAppMethod. That method sets the shared isOpening flag and routes the app either
 * straight to openApp or, after an auth check, to checkApp, which installs or updates it first.
 * From there normalOpenApp and openAppOnNet ask the server whether the app may open, caching the
 * answer, before openApp finally starts an Activity or posts a bus event. Every path clears
 * isOpening when it ends, and the shared progress dialog is dismissed on most exits.
 */
package com.minonix.iportal.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.minonix.iportal.app.AppAddActivity;
import com.minonix.iportal.componment.ComponentConfigActivity;
import com.minonix.iportal.db.DBHelper;
import com.minonix.iportal.db.DBQueryUtil;
import com.minonix.iportal.db.app.CacheApp;
import com.minonix.iportal.db.app.CollectApp;
import com.minonix.iportal.db.app.IportalApp;
import com.minonix.iportal.db.app.MicroApp;
import com.minonix.iportal.db.app.UpdateApp;
import com.minonix.iportal.db.index.Component;
import com.minonix.iportal.db.index.UserComponent;
import com.minonix.iportal.db.user.User;
import com.minonix.iportal.event.BusProvider;
import com.minonix.iportal.event.InitHtmlViewEvent;
import com.minonix.iportal.event.LightAppFragmentEvent;
import com.minonix.iportal.http.SudyJsonHttpResponseHandler;
import com.minonix.iportal.msg.groupmsg.GroupMsgActivity;
import com.minonix.iportal.service.LoginService;
import com.minonix.iportal.service.ui.TransactionCount;
import com.minonix.iportal.service.xmpp.ParameterMap;
import com.minonix.iportal.ui.common.CommonProgressDialog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenLightAppUtil {
    private String TAG = "AppCollectUtil";

    /**
     * Reassigned from DBHelper before each use; the static copy is shared by all calls.
     */
    private static Dao<MicroApp, Long> appDao;

    private static Dao<CollectApp, Long> collectAppDao;

    private Dao<UpdateApp, Long> updateAppDao;


    /**
     * Host Activity for dialogs, intents and preferences, replaced on every getInstance call.
     */
    private static Activity activity;
    private static DBHelper dbHelper;

    /**
     * Per-instance, but since getInstance hands out one shared object, the same dialog is seen by
     * every open flow.
     */
    private ProgressDialog progressDialog;
    /**
     * Handle of the latest open request from openAppOnNet, read when the progress dialog is
     * cancelled.
     */
    private static RequestHandle appOpenHandler;
    /**
     * Re-entry guard: openAppMethod refuses to start while it is true, so a double tap does not
     * open the app twice.
     */
    public static boolean isOpening = false;

    /**
     * Single shared instance created lazily by getInstance.
     */
    private static OpenLightAppUtil collUtil;

    public void setOpenListener(AppOpenListener openListener) {
        this.openListener = openListener;
    }

    private AppOpenListener openListener;

    /**
     * Each call keeps the same instance but swaps in the given Activity, so callbacks of an open
     * still running will use the newest Activity.
     */
    public static OpenLightAppUtil getInstance(Activity pActivity) {
        if (collUtil == null) {
            collUtil = new OpenLightAppUtil();
        }
        activity = pActivity;
        return collUtil;
    }


    /**
     * 获取收藏应用
     *
     * @return
     */
    public static List<CacheApp> listCollect() {
        // Builds a fresh list so callers can change it without touching DBQueryUtil's result.
        List<CacheApp> result = new ArrayList<>();
        // Joins the user's collect rows to cached apps by orginAppId, drops apps with an empty
        // mainUrl and orders by the user's sort value.
        String sql = "select a.* from tbl_CollectAppUser c, t_m_cacheapp a "
                + "where a.orginAppId=c.appId and c.userId=? and a.mainUrl <>'' "
                + "order by c.sort;delete from tbl_CollectAppUser where appId NOT in (SELECT a.orginAppId from t_m_cacheapp a ); ";
        result.addAll(DBQueryUtil.list(sql, CacheApp.class,
                "" + SeuMobileUtil.getCurrentUserId()));
        return result;
    }

    /**
     * Matches on orginAppId rather than appId, so all versions of one app share a single collect
     * row per user; returns null when there is none or the query fails.
     */
    public static CollectApp query(IportalApp app) {
        CollectApp collectApp = null;
        try {
            collectAppDao = DBHelper.getInstance(SeuMobileUtil.getContext())
                    .getCollectDao();
            collectApp = collectAppDao.queryBuilder().where()
                    .eq("appId", app.getOrginAppId()).and()
                    .eq("userId", SeuMobileUtil.getCurrentUserId())
                    .queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
            SeuLogUtil.error(e);
        }
        return collectApp;
    }

    /**
     * Returns the highest sort value of the current user's collect rows, or 0 if the query throws.
     */
    public static int queryMaxSort() {
        int i = 0;
        try {
            collectAppDao = DBHelper.getInstance(SeuMobileUtil.getContext())
                    .getCollectDao();
            String sql = "select max(sort) from tbl_CollectAppUser where userId=?";
            i = (int) collectAppDao.queryRawValue(sql, ""
                    + SeuMobileUtil.getCurrentUserId());
        } catch (SQLException e) {
            e.printStackTrace();
            SeuLogUtil.error(e);
        }
        return i;
    }

    /**
     * Adds the app once: if a row already exists for this origin app and user, nothing changes.
     */
    public static void save(IportalApp app) {

        CollectApp cpp = query(app);
        if (cpp == null) {
            CollectApp newCollectApp = new CollectApp();
            // The row stores the origin id as appId and the version id separately, matching what
            // query looks up.
            newCollectApp.setAppId(app.getOrginAppId());
            newCollectApp.setAppVersionId(app.getAppId());
            newCollectApp.setFixed(app.getFixed());
            // Appends at the end of the list; with a current highest sort of 4 the new row gets 5.
            int sort = queryMaxSort() + 1;


            newCollectApp.setSort(sort);
            newCollectApp.setUserId(SeuMobileUtil.getCurrentUserId());
            saveCollectApp(newCollectApp);
        }
    }

    /**
     * createOrUpdate inserts a new row or overwrites the one with the same id; SQL errors are
     * logged and swallowed.
     */
    public static void saveCollectApp(CollectApp cpp) {
        try {

            collectAppDao = DBHelper.getInstance(SeuMobileUtil.getContext())
                    .getCollectDao();
            collectAppDao.createOrUpdate(cpp);

        } catch (SQLException e) {
            e.printStackTrace();
            SeuLogUtil.error(e);
        }
    }

    /**
     * @param app 应用
     */
    public static void delete(IportalApp app) {
        CollectApp cpp = query(app);
        if (cpp != null) {
            deleteCollectApp(cpp);
        }
    }

    public static void deleteCollectApp(CollectApp cpp) {
        try {
            collectAppDao = DBHelper.getInstance(SeuMobileUtil.getContext())
                    .getCollectDao();
            collectAppDao.delete(cpp);
        } catch (SQLException e) {
            e.printStackTrace();
            SeuLogUtil.error(e);
        }
    }

    /**
     * @param app  应用
     * @param sort 序号
     */
    public static void setSort(IportalApp app, int sort) {
        CollectApp cpp = query(app);
        if (cpp != null) {
            cpp.setSort(sort);
        }
        saveCollectApp(cpp);
    }

    /**
     * @param app 应用
     * @return boolean
     */
    public static boolean isFixed(IportalApp app) {
        boolean ret = true;
        CollectApp cpp = query(app);
        if (cpp != null) {
            ret = cpp.getFixed() == 1;
        } else {
            ret = false;
        }
        return ret;
    }

    /**
     * Shows the loading dialog bound to appOpenHandler; cancelling it drops AppOperationUtil's
     * pending handle and cancels the open request that is current at that moment.
     */
    public void startDialogProgress() {
        progressDialog = CommonProgressDialog.createCommonProgressDialog(activity,
                progressDialog, "正在加载...", appOpenHandler);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                AppOperationUtil.removeHandle();
                if (appOpenHandler != null)
                    appOpenHandler.cancel(true);
            }
        });
    }
    /**
     * Entry point for tapping an app: gates login and install permission, then resolves the local
     * MicroApp record and hands it to openAppMethod.
     */
    public void open(CacheApp app) {
        // Marks that this open does not come from the component config screen.
        ComponentConfigActivity.isStartCompont = false;

        // Only native APK opens show the dialog here, since they may install or launch a separate
        // package.
        if (app.getType() == MicroApp.AppType_NativeApk) {
            startDialogProgress();
        }

        // Auth types 2, 3 and 5 skip both the login and the permission check; the empty branch
        // just falls through to the lookup.
        if (app.getAuthType() == 2 || app.getAuthType() == 5 || app.getAuthType() == 3) {

        } else if (SeuMobileUtil.getCurrentUser() == null) {// 判断用户是否登陆
            // 启动登陆界面
            SeuMobileUtil.startLoginActivity(activity);
            // The login screen replaces the open, so the dialog shown above must go.
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            return;
        } else if (PreferenceUtil.getInstance(activity).queryPersistSysString("appListType").equals("3")
                && app.getPermissions() != null
                && !app.getPermissions().equals("")
                && !app.getPermNames().toLowerCase().contains("anonymous".toLowerCase())) {
            // Permission check runs only when the app list type preference is "3" and the app
            // lists permissions without any "anonymous" entry; the lowercase compare makes
            // "Anonymous" count too.
            if (!SystemConfigUtil.getInstance(activity).hasAppInstallPerm(app.getPermNames())) {
                ToastUtil.show("此应用只有" + app.getPermDisplayNames() + "可以安装！");

                // Cleared before returning, since openAppMethod would otherwise refuse the next
                // open.
                isOpening = false;

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    isOpening = false;
                }
                return;

            }
        }

        try {
            // Looks up the installed record by version appId, not origin id.
            appDao = DBHelper.getInstance(SeuMobileUtil.getContext())
                    .getMicroAppDao();
            MicroApp microApp = appDao.queryBuilder().where()
                    .eq("appId", app.getAppId())
                    .queryForFirst();

            if (microApp != null) {

                // Opening is started before the usage links are written, so the records below do
                // not hold up the open.
                openAppMethod(microApp);

                //添加常用应用关联 使用部分
                AppOperationUtil.createUserApp(microApp);
                // Components of the app are linked to the user only when Urls.SetCommponet is 1.
                if (Urls.SetCommponet == 1) {
                    createCurrentUserCom(microApp.getOrginAppId());
                }

            } else {
                // No local record yet: AppOperationUtil.addMirApp stores it, then it is read back;
                // if the read still finds nothing, openAppMethod returns at once because it
                // ignores null.
                AppOperationUtil.addMirApp(app);
                MicroApp newMicroApp = appDao.queryBuilder().where()
                        .eq("appId", app.getAppId())
                        .queryForFirst();
                openAppMethod(newMicroApp);

            }
        } catch (SQLException e) {
            // SQL errors are printed only; isOpening is not touched here.
            e.printStackTrace();
        }


    }

    /**
     * Routes a resolved MicroApp by type and auth type; a null app or an open already running
     * makes it return without doing anything.
     */
    public void openAppMethod(final MicroApp app) {

        if (app != null) {
            if (!isOpening) {
                isOpening = true;
            } else {
                return;
            }
        } else {
            return;
        }

        // Type 5 goes straight to openApp, skipping login, auth check and install.
        if (app.getType() == 5) {
            openApp(app);
        } else if (app.getAuthType() == 2 || app.getAuthType() == 5 || app.getAuthType() == 3) {// 匿名认证
            checkApp(app);
        } else if (SeuMobileUtil.getCurrentUser() == null) {// 判断用户是否登陆
            // 启动登陆界面
            SeuMobileUtil.startLoginActivity(activity);
            // Cleared before and again inside the dialog check; either way the flag ends false.
            isOpening = false;
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                isOpening = false;
            }
        } else {// 已登陆，判断用户所选择应用当前状态是否有权限以及处于安装状态
            // Apps with a transaction count URL get their badge count reset to 0 when opened.
            if (app.getTransactionCountUrl() != null
                    && app.getTransactionCountUrl().length() > 0)
                TransactionCount.getInstance(activity).saveNoticeCount(app, 0);

            // checkAuth answers through this callback; a valid session goes on to install or
            // update, otherwise the open is dropped and the dialog closed.
            final LoginService.LoginHandler dealHander = new LoginService.LoginHandler() {

                @Override
                public void loginBack(boolean isValid) {
                    if (isValid) {
                        checkApp(app);
                    } else {
                        isOpening = false;
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            isOpening = false;
                        }

                    }

                }
            };
            LoginService.getInstance().checkAuth(dealHander);

        }
    }

    /**
     * 轻应用
     *
     * @param app 应用
     */
    private void openApp(final MicroApp app) {

        // In-app screens are reached by reflection on mainUrl, so for these apps mainUrl must be a
        // fully qualified Activity class name.
        if (app.getType() == MicroApp.AppType_PreApk && !app.isNull()) {

            // 更新应用使用次数

            AppOperationUtil.saveVisitStatistic(app, activity);

            // Each in-app branch records a visit first and catches only ClassNotFoundException
            // from the reflective lookup.
            try {
                // 判断通信录模块

                if (app.getAppId() == 2
                        || app.getMainUrl()
                        .equals("com.minonix.iportal.app.contact.ContactActivity")) {

                    //通讯录模块 在这里做响应列表的修改
                    ContactUtilNew.initContactFomeNet(activity, false);

                    // The contact list refresh starts before its screen opens, passing false as
                    // its second argument.
                    Class<?> clazz = Class.forName(app.getMainUrl());
                    Intent intent = new Intent(activity, clazz);
                    activity.startActivity(intent);
                } else if (app.getMainUrl().equals("iportal://app?id=7")) {

                    // This fixed app URL maps to the group message screen instead of a class name.
                    Intent intent = new Intent(activity,
                            GroupMsgActivity.class);
                    activity.startActivity(intent);
                } else if (app.getMainUrl().equals("iportal://app?id=8")) {
                    if (Urls.TargetType == 241) {

                    }

                } else {

                    // Default case: for example a mainUrl of
                    // "com.minonix.iportal.app.contact.ContactActivity" would load that class and
                    // start it.
                    Class<?> clazz = Class.forName(app.getMainUrl());
                    Intent intent = new Intent(activity, clazz);
                    activity.startActivity(intent);
                }
            } catch (ClassNotFoundException e) {
                isOpening = false;
                e.printStackTrace();
                SeuLogUtil.error(e);
            }
            // Cleared here whether the start succeeded or the class was missing.
            isOpening = false;
            return;
        }

        // URL and local HTML apps start no Activity here. They post a LightAppFragmentEvent on the
        // bus for a subscriber to show. For "学生课表" with TargetType 320 an InitHtmlViewEvent "1"
        // tells JluzhClassesActivity to start its page instead.
        if (app.getType() == MicroApp.AppType_URL || app.getType() == MicroApp.AppType_LocalHtml) {

            // 更新应用使用次数

            AppOperationUtil.saveVisitStatistic(app, activity);

            // Only when both the app name and TargetType 320 match; otherwise the generic web path
            // below is used.
            if (app.getAppName().equals("学生课表") && Urls.TargetType == 320) {
                BusProvider.getInstance().post(new InitHtmlViewEvent("1"));
            } else {
                LightAppFragmentEvent lightAppEvent = new LightAppFragmentEvent();

                String url = app.getMainUrl();
                if (url.lastIndexOf("?") == -1) {
                    url = url + "?";
                } else {
                    url = url + "&";
                }
                // One-time extra parameters stored under PARAMS_ plus the package name by other
                // code; they are cleared after this open.
                String tempParams = PreferenceUtil.getInstance(activity).queryCacheSysString("PARAMS_" + app.getPackageName());
                // Built from the unmodified mainUrl; its string form is appended as query text.
                ParameterMap params = AppOperationUtil.constructUrlParams(app, app.getMainUrl(), activity);
                if (tempParams != null && tempParams.length() > 0) {
                    if (params.toString().length() == 0) {
                        lightAppEvent.setmAppUrl(url + tempParams);
                    } else {
                        lightAppEvent.setmAppUrl(url + params.toString() + "&" + tempParams);
                    }
                } else {
                    lightAppEvent.setmAppUrl(url + params.toString());
                }
                // Clears the one-time parameters so they apply to this open only.
                PreferenceUtil.getInstance(activity).saveCacheSys("PARAMS_" + app.getPackageName(), "");

                lightAppEvent.setmAppName(app.getAppName());
                // Numeric and boolean flags are sent as strings; the close button, orientation and
                // colours are passed as they are.
                lightAppEvent.setmAppDisplayBar(app.getHideActionbar() + "");
                lightAppEvent.setmAppID(app.getAppId() + "");
                lightAppEvent.setmHideStatusBar(app.getHideStatusBar() + "");
                lightAppEvent.setmHideBackButton(app.getHideBackButton() + "");
                lightAppEvent.setmHideCloseButton(app.getHideCloseButton());
                lightAppEvent.setmOrientation(app.getOrientation());
                lightAppEvent.setmTitle(app.getTitle());
                lightAppEvent.setmRightButtonType(app.getRightButtonType());
                lightAppEvent.setmNavBarColor(app.getNavBarColor());
                // The subscriber of this event is what shows the page; nothing here waits for it.
                BusProvider.getInstance().post(lightAppEvent);

                isOpening = false;
            }
            isOpening = false;
            return;
        }

        // Native packages: installUrl holds the package name and mainUrl carries the class to
        // launch plus extras.
        if (app.getType() == MicroApp.AppType_NativeApk) {

            // 更新应用使用次数

            AppOperationUtil.saveVisitStatistic(app, activity);

            // Same one-time parameters as the web path, joined with "&" if mainUrl already has a
            // "?", else "?".
            String tempParams = PreferenceUtil.getInstance(activity)
                    .queryCacheSysString(
                            "PARAMS_" + app.getPackageName());
            // 本地应用
            String mainUrl = app.getMainUrl();
            if (tempParams != null && tempParams.length() > 0) {
                if (mainUrl.indexOf("?") != -1)
                    mainUrl = mainUrl + "&" + tempParams;
                else
                    mainUrl = mainUrl + "?" + tempParams;
            }
            // AppOperationUtil.getIntentPath splits the URL into the class name used for the
            // component and the params later copied into extras.
            IntentPath intentPath = AppOperationUtil.getIntentPath(mainUrl);

            // Cleared before the launch, so the parameters are used once even if the launch fails.
            PreferenceUtil.getInstance(activity).saveCacheSys(
                    "PARAMS_" + app.getPackageName(), "");
            // Targets the exact Activity named in mainUrl inside the package named by installUrl.
            ComponentName componentName = new ComponentName(app.getInstallUrl(),
                    intentPath.getName());
            PackageInfo packageInfo = null;
            try {
                // A missing package throws, which leaves packageInfo null and sends the app to
                // install instead.
                packageInfo = activity.getPackageManager().getPackageInfo(
                        app.getInstallUrl(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                isOpening = false;
                SeuLogUtil.error(e);
            }
            if (packageInfo == null) {

                // Install mode 3 with an empty success callback: after installing, the app is not
                // launched.
                AppOperationUtil util = AppOperationUtil.getInstance(activity,
                        3).setInstallListener(
                        new AppInstallListener() {
                            @Override
                            public void onInstallSuccess() {
                            }
                        });
                util.installDefaultApp(app);
            } else {
                Intent intent = null;
                try {
                    // For TargetType 313 this one package is started through its launcher intent
                    // instead of the explicit component, so no extras are added.
                    if (Urls.TargetType == 313 && app.getInstallUrl().equals("com.chaoxing.mobile")) {
                        intent = new Intent();

                        PackageManager packageManager = activity.getPackageManager();
                        intent = packageManager.getLaunchIntentForPackage("com.chaoxing.mobile");

                    } else {
                        // Starts from SeuMobileUtil.buildSignIntent, then forces the component and
                        // copies every parsed param as a string extra.
                        intent = SeuMobileUtil.buildSignIntent(activity, app);

                        intent.setComponent(componentName);
                        if (intentPath.getParams() != null) {
                            Iterator iter = intentPath.getParams().keySet().iterator();
                            while (iter.hasNext()) {
                                String key = iter.next().toString();
                                intent.putExtra(key, intentPath.getParams().get(key));
                            }
                        }
                        if (SeuLogUtil.isLogDebug(activity)) {
                            // Logs the extras, class and package only when debug logging is on for
                            // this Activity.
                            String extra = intent.getExtras().toString();
                            SeuLogUtil.error("OpenApp_Appid:" + app.getAppId(),
                                    "Extra:" + extra + "ClassName:" + intentPath.getName() + "PackageName:" + app.getInstallUrl());
                        }
                    }
                    // Needed because the target Activity belongs to another package and is started
                    // as its own task.
                    intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    // Any launch error shows a toast and notifies the listener instead of failing
                    // the tap.
                    isOpening = false;
                    e.printStackTrace();
                    SeuLogUtil.error(e);
                    ToastUtil.show("打开native应用出错！");
                    if (openListener != null)
                        openListener.onOpenFailure();
                }
                // Runs after both success and failure of the launch, so the flag and dialog are
                // always reset here.
                isOpening = false;
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    isOpening = false;
                }

            }

            return;
        }

        // Any app of another type reaches here; only the one flagged last opens the add-app
        // screen.
        if (app.isLast()) {
            // 跳转
            Intent intent = new Intent(activity, AppAddActivity.class);
            activity.startActivity(intent);
        }
        isOpening = false;

    }

    /**
     * Decides between opening directly, first install and update, using isDownload and the
     * UpdateApp rows whose oldAppId is this app.
     */
    private void checkApp(final MicroApp app) {

        try {
            updateAppDao = DBHelper.getInstance(activity).getUpdateAppDao();
            appDao = DBHelper.getInstance(activity).getMicroAppDao();
            // 已下载，可直接访问
            List<UpdateApp> upApps = updateAppDao.queryForEq(
                    "oldAppId", app.getAppId());

            // Already downloaded and no pending update: open without installing.
            if (app.isDownload() && (upApps == null || upApps.size() == 0)) {
                normalOpenApp(app);
            } else if (!app.isDownload()
                    && (upApps == null || upApps.size() == 0)) {
                // Not downloaded and no update: install in mode 3, then mark it downloaded and
                // open.
                AppOperationUtil util = AppOperationUtil.getInstance(activity,
                        3).setInstallListener(
                        new AppInstallListener() {
                            @Override
                            public void onInstallSuccess() {
                                try {
                                    // Re-reads by id so the stored row is changed, not only the
                                    // passed-in object.
                                    final MicroApp _app = appDao
                                            .queryForId(app.getAppId());
                                    _app.setDownload(true);
                                    _app.setState(1);
                                    // Install count is the passed app's count plus one, for
                                    // example 4 becomes 5.
                                    _app.setInstallCount(app.getInstallCount() + 1);
                                    _app.setUpdateTime(System
                                            .currentTimeMillis() + "");
                                    // Also flags the passed-in object, so a later open of the same
                                    // object goes straight to normalOpenApp.
                                    app.setDownload(true);

                                    // 更新表
                                    appDao.update(_app);

                                    // A native APK is not launched after install, only marked
                                    // downloaded, and the open ends; other types open right away.
                                    if (!(_app.getType() == MicroApp.AppType_NativeApk))
                                        normalOpenApp(_app);
                                    else {
                                        isOpening = false;
                                        if (progressDialog != null && progressDialog.isShowing())
                                            progressDialog.dismiss();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    SeuLogUtil.error(e);
                                    // A failed re-read or update ends the open and closes the
                                    // dialog.
                                    isOpening = false;
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                        isOpening = false;
                                    }
                                }
                            }

                            @Override
                            public void onInstallFailure() {
                                // Failed install: the open ends and the listener is told.
                                isOpening = false;
                                if (openListener != null)
                                    openListener.onOpenFailure();
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    isOpening = false;
                                }
                            }
                        });
                util.installDefaultApp(app);
            } else if (!app.isDownload() && upApps != null
                    && upApps.size() > 0) {
                final UpdateApp upApp = upApps.get(0);
                AppOperationUtil util = AppOperationUtil.getInstance(activity,
                        4).setInstallListener(
                        new AppInstallListener() {
                            @Override
                            public void onInstallSuccess() {
                                try {
                                    // After updating, the record is found by orginAppId because
                                    // the updated version can carry a different appId; when none
                                    // is found nothing opens.
                                    List<MicroApp> _apps = appDao
                                            .queryForEq("orginAppId",
                                                    app.getOrginAppId());
                                    if (_apps != null && _apps.size() > 0) {
                                        MicroApp _app = _apps.get(0);
                                        if (!(_app.getType() == MicroApp.AppType_NativeApk))
                                            normalOpenApp(_app);
                                        else {
                                            isOpening = false;
                                            if (progressDialog != null && progressDialog.isShowing())
                                                progressDialog.dismiss();
                                        }
                                    }
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                    SeuLogUtil.error(e);
                                    isOpening = false;
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                        isOpening = false;
                                    }
                                }
                            }

                            @Override
                            public void onInstallFailure() {
                                isOpening = false;
                                if (openListener != null)
                                    openListener.onOpenFailure();
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    isOpening = false;
                                }
                            }
                        });
                util.doUpdateApp(upApp);
            } else {
                final UpdateApp upApp = upApps.get(0);
                AppOperationUtil util = AppOperationUtil.getInstance(activity,
                        4).setInstallListener(
                        new AppInstallListener() {
                            @Override
                            public void onInstallSuccess() {
                                try {
                                    List<MicroApp> _apps = appDao
                                            .queryForEq("orginAppId",
                                                    app.getOrginAppId());
                                    if (_apps != null && _apps.size() > 0) {
                                        MicroApp _app = _apps.get(0);
                                        if (!(_app.getType() == MicroApp.AppType_NativeApk))
                                            normalOpenApp(_app);
                                        else {
                                            isOpening = false;
                                            if (progressDialog != null && progressDialog.isShowing())
                                                progressDialog.dismiss();
                                        }
                                    }
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                    SeuLogUtil.error(e);
                                    isOpening = false;
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                        isOpening = false;
                                    }
                                }
                            }

                            @Override
                            public void onInstallFailure() {
                                isOpening = false;
                                if (openListener != null)
                                    openListener.onOpenFailure();
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    isOpening = false;
                                }
                            }
                        });
                util.doUpdateApp(upApp);
            }

        } catch (SQLException e1) {
            SeuLogUtil.error(e1);
            isOpening = false;
        }
    }

    /**
     * In-app screens open at once; every other type goes through the server check in openAppOnNet.
     */
    private void normalOpenApp(final MicroApp app) {
        if (app.getType() == MicroApp.AppType_PreApk) {
            openApp(app);
        } else {
            boolean hasValid = false;
            // A stored valid code with a valid timestamp, or auth type 2, lets the request go
            // without login; otherwise needValidCode becomes true.
            if ((SettingManager.containsValidCode(activity, app) && DateUtil
                    .isValidTimeStamp(activity, app))
                    || app.getAuthType() == 2) {
                hasValid = true;
            } else
                hasValid = false;
            openAppOnNet(app, hasValid ? false : true);
        }
    }

    /**
     * Asks the server whether the app may open, or reuses the last answer while
     * DateUtil.isInTwentyMinutes accepts the stored request time.
     */
    private void openAppOnNet(final MicroApp app, final boolean needValidCode) {
        RequestParams params = new RequestParams();
        User user = SeuMobileUtil.getCurrentUser();
        // needValidCode controls both the login flag of the request and its isSign value of "1" or
        // "0".
        if (needValidCode) {
            params.setNeedLogin(true);
        } else {
            params.setNeedLogin(false);
        }
        // A blank User stands in when nobody is logged in, so the getters below still work.
        if (user == null)
            user = new User();
        // Time of the last successful server answer for this app, per user; the refused path
        // stores 0 to force a new request.
        long lastRequestTime = PreferenceUtil.getInstance(activity)
                .queryCacheUserLong("AppLastOpenTime_" + app.getAppId());
        if (DateUtil.isInTwentyMinutes(lastRequestTime)) {
            // Cached answer: "0" means the app was removed by the server side and offers
            // uninstall; "1" and "2" open directly; no stored answer also opens.
            String lastOpenResult = PreferenceUtil.getInstance(activity)
                    .queryCacheUserString(
                            "AppLastOpenTimeResult_" + app.getAppId());
            if (lastOpenResult != null) {
                if (lastOpenResult.equals("0")) {
                    isOpening = false;
                    AlertDialogConfirmListener listener = new AlertDialogConfirmListener() {
                        @Override
                        public void onConfirm() {
                            AppOperationUtil.uninstallApp(app, activity);
                            if (openListener != null)
                                openListener.onDelete();
                        }
                    };
                    AlertDialogUtil.confirm(activity, listener, "该应用已被管理员删除，是否卸载？");
                } else if (lastOpenResult.equals("1")
                        || lastOpenResult.equals("2")) {
                    openApp(app);
                }
            } else {
                openApp(app);
            }
        } else {
            // Outside the cache window a fresh request is built with app, user, device, group and
            // IP values.
            params.put("id", app.getAppId());
            params.put("userId", user.getId());
            params.put("uxid", user.getUxid());
            params.put("group", SystemConfigUtil.getInstance(SeuMobileUtil.getContext()).getAppOpenType());
            params.put("device",
                    SeuMobileUtil.getUserSerialNoMd5(SeuMobileUtil.getContext()));
            params.put("isSign", needValidCode ? "1" : "0");
            params.put("ip", SeuUtil.getIp(SeuMobileUtil.getContext()));
            // Request timeout set to 15000, passed as the overtime value.
            params.setOvertime(15000);
            // Kept in appOpenHandler so cancelling the progress dialog can abort this request.
            appOpenHandler = SeuHttpClient.getClient().post(
                    Urls.Open_App_Method_Url, params,
                    new SudyJsonHttpResponseHandler() {

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              Throwable throwable, JSONObject errorResponse) {
                            // Network failure ends the open, closes the dialog and notifies the
                            // listener before the base handler runs.
                            isOpening = false;
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                            if (openListener != null)
                                openListener.onOpenFailure();
                            super.onFailure(statusCode, headers, throwable,
                                    errorResponse);
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              JSONObject response) {
                            User _user = SeuMobileUtil.getCurrentUser();
                            if (_user == null)
                                _user = new User();
                            if (response != null) {
                                try {
                                    isOpening = false;
                                    // Stamps the request time first, so any answer below starts a
                                    // new cache window.
                                    PreferenceUtil
                                            .getInstance(activity)
                                            .saveCacheUser(
                                                    "AppLastOpenTime_"
                                                            + app.getAppId(),
                                                    System.currentTimeMillis());
                                    if (response.getString("result")
                                            .equals("1")) {
                                        String data = response.getString("data");
                                        // A data value longer than one character is a JSON object:
                                        // it is stored as this user's code for the app, the result
                                        // is cached as "1" and the app opens.
                                        if (data.length() > 1) {
                                            PreferenceUtil
                                                    .getInstance(activity)
                                                    .saveCacheUser(
                                                            "AppLastOpenTimeResult_"
                                                                    + app.getAppId(),
                                                            "1");
                                            // 加密传输有效值
                                            JSONObject obj = response
                                                    .getJSONObject("data");
                                            // Key has the form appId_code_userId in the system
                                            // cache.
                                            PreferenceUtil
                                                    .getInstance(activity)
                                                    .saveCacheSys(
                                                            app.getAppId()
                                                                    + "_code_"
                                                                    + _user.getId(),
                                                            obj.toString());
                                            openApp(app);
                                        } else if (data.equals("0")) {
                                            PreferenceUtil
                                                    .getInstance(activity)
                                                    .saveCacheUser(
                                                            "AppLastOpenTimeResult_"
                                                                    + app.getAppId(),
                                                            "0");
                                            AlertDialogConfirmListener listener = new AlertDialogConfirmListener() {
                                                @Override
                                                public void onConfirm() {
                                                    AppOperationUtil
                                                            .uninstallApp(app,
                                                                    activity);
                                                    if (openListener != null)
                                                        openListener.onDelete();
                                                }
                                            };
                                            AlertDialogUtil
                                                    .confirm(activity,
                                                            listener,
                                                            "该应用已被管理员删除，是否卸载？");
                                        } else {
                                            // Any other one-character data is cached as "2" and
                                            // the app opens.
                                            PreferenceUtil
                                                    .getInstance(activity)
                                                    .saveCacheUser(
                                                            "AppLastOpenTimeResult_"
                                                                    + app.getAppId(),
                                                            "2");
                                            openApp(app);
                                        }
                                    } else {
                                        // A refusal is not cached: the open time is cleared, so
                                        // the next tap asks the server again.
                                        PreferenceUtil.getInstance(activity).saveCacheUser(
                                                "AppLastOpenTime_" + app.getAppId(), 0);
                                        if (progressDialog != null && progressDialog.isShowing())
                                            progressDialog.dismiss();
                                        SeuLogUtil.error(this.toString(),
                                                response.getString("reason"));
                                    }
                                } catch (JSONException e) {
                                    // A missing or mistyped field in the response ends the open
                                    // and notifies the listener.
                                    isOpening = false;
                                    if (openListener != null)
                                        openListener.onOpenFailure();

                                    SeuLogUtil.error(e);
                                }

                            }
                            // Cleared again after every success, whatever the response held.
                            isOpening = false;
                            super.onSuccess(statusCode, headers, response);
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                        }

                        @Override
                        public void onCancel() {
                            // Cancellation, such as from the progress dialog, is reported to the
                            // listener as a failed open.
                            isOpening = false;
                            if (openListener != null)
                                openListener.onOpenFailure();
                            super.onCancel();
                        }
                    });
        }

    }


    /**
     * Cached DBHelper, fetched once from the app context and reused.
     */
    private static DBHelper getHelper() {
        if (dbHelper == null) {
            dbHelper = DBHelper.getInstance(SeuMobileUtil.getContext());
        }
        return dbHelper;
    }


    /**
     * Links every component of the app to the current user as a new, unfixed UserComponent.
     */
    private static void createCurrentUserCom(long appId) {
        List<Component> coms = queryAllComponent(appId);
        for (Component component : coms) {
            UserComponent uCom = new UserComponent(component);
            uCom.setFixed(0);
            AppOperationUtil.createUserCom(uCom);
        }
    }

    /**
     * Returns the components whose appId matches; on an SQL error the error is logged and null is
     * returned.
     */
    private static List<Component> queryAllComponent(long appId) {
        List<Component> list = null;
        try {
            // Component表数据层操作对象
            Dao<Component, Long> comDao = getHelper().getComponentDao();
            QueryBuilder<Component, Long> builder = comDao.queryBuilder();
            list = builder.where()
                    .eq("appId", appId)
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
            SeuLogUtil.error(e);
        }
        return list;
    }
}
