/*
 * Checks the settings screen and the screens its rows lead to, with Robolectric and the test
 * portal server. Each test may pick a site through the static Urls.TargetType, which tearDown puts
 * back to 0, and may sign in first through TestSupport. Rows are then tapped, and results are read
 * from started intents and request codes, from dialogs and toasts, from persisted preferences, and
 * from the server's data, which the server changes as it answers. Some tests change that data
 * mid-test to get a different second reply, such as an older newest version.
 */
package com.minonix.iportal.my;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.kbeanie.imagechooser.api.FileUtils;
import com.minonix.iportal.ChangeSkinActivity;
import com.minonix.iportal.LoginActivity;
import com.minonix.iportal.MainActivity;
import com.minonix.iportal.R;
import com.minonix.iportal.SeuMobileApplication;
import com.minonix.iportal.TestSupport;
import com.minonix.iportal.lock.LockRegisterActivity;
import com.minonix.iportal.util.AppOperationUtil;
import com.minonix.iportal.util.FileUtil;
import com.minonix.iportal.util.JSONObjectUtil;
import com.minonix.iportal.util.PreferenceUtil;
import com.minonix.iportal.util.SettingManager;
import com.minonix.iportal.util.SeuLogUtil;
import com.minonix.iportal.util.SeuMobileUtil;
import com.minonix.iportal.util.SeuUtil;
import com.minonix.iportal.util.Urls;
import com.minonix.iportal.view.SwitchButton;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.sangfor.ssl.SangforAuth;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import portal.PortalServer;

import static com.minonix.iportal.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Test portal; its settingpage data shows what the screens sent and sets what they receive.
     */
    private PortalServer server;
    /**
     * Preferences the screens write; assertions read persisted values back from it.
     */
    private PreferenceUtil prefs;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.portal();
        prefs = PreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // TargetType is static, so without this reset a site set by one test would carry into the
        // next.
        Urls.TargetType = 0;
    }

    /** The screen the activity started last (with this request code), by class name. */
    private static String started(Activity a, int requestCode) {
        // Takes the next recorded start and checks its request code; -1 is what a plain
        // startActivity records, since Activity.startActivity passes -1 as the request code.
        ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(requestCode, next.requestCode);
        return next.intent.getComponent().getClassName();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsOpenTheirScreensOrSignInFirst() throws Exception {
        // Site 320 makes the Jluzh password row appear once signed in, and the debuggable flag
        // lets the debug rows at the end respond.
        Urls.TargetType = 320;
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        SettingActivity a = Robolectric.setupActivity(SettingActivity.class);
        int[] rows = {R.id.count_manager, R.id.device_manager, R.id.msg_manager, R.id.change_gesturePwd};
        // Signed out, each of the four rows starts the login screen for result with request code
        // 3002 instead of its own screen.
        for (int row : rows) {
            a.findViewById(row).performClick();
            assertEquals(LoginActivity.class.getName(), started(a, 3002));
        }
        assertEquals(View.GONE, a.findViewById(R.id.jluzh_change_pwd).getVisibility());
        TestSupport.signIn("2018001", "123456");
        // Answering the login request with RESULT_OK makes the screen refresh, after which the
        // Jluzh row shows.
        shadowOf(a).receiveResult(new Intent(a, LoginActivity.class), Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.jluzh_change_pwd).getVisibility());

        Class<?>[] screens = {UserDetailActivity.class, DeviceBindManageActivity.class, MsgSettingActivity.class, LockRegisterActivity.class};
        // Signed in now, the same four rows open their own screens with plain starts, paired by
        // position in the two arrays.
        for (int i = 0; i < rows.length; i++) {
            a.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), started(a, -1));
        }
        a.findViewById(R.id.change_skin).performClick();
        assertEquals(ChangeSkinActivity.class.getName(), started(a, -1));
        // The image toolbar setting starts off, and one tap persists true.
        assertFalse(prefs.queryPersistSysBoolean(SeuMobileUtil.isImgaeToolbar));
        a.findViewById(R.id.toolbar_image).performClick();
        assertTrue(prefs.queryPersistSysBoolean(SeuMobileUtil.isImgaeToolbar));

        // Debug rows.
        a.findViewById(R.id.hide_update).performClick();
        // The hidden-update row persists the string 1 under DEBUG_SECRET_UPDATE.
        assertEquals("1", prefs.queryPersistSysString("DEBUG_SECRET_UPDATE"));
        a.findViewById(R.id.senior_clean).performClick();
        assertEquals(SeniorCleanActivity.class.getName(), started(a, -1));
    }

    @Test
    public void gestureAndFingerprintSwitches() throws Exception {
        TestSupport.signIn("2018001", "123456");
        SettingActivity a = Robolectric.setupActivity(SettingActivity.class);
        SeuMobileUtil.startLoginActivityForResult(a); // the request receiveResult answers
        shadowOf(a).receiveResult(new Intent(a, LoginActivity.class), Activity.RESULT_OK, null);
        assertEquals(View.GONE, a.findViewById(R.id.jluzh_change_pwd).getVisibility()); // Jluzh's row is for 320 only
        SwitchButton gesture = a.findViewById(R.id.gesturePwd_switch_btn), finger = a.findViewById(R.id.fingerPwd_switch_btn);
        // Turning the gesture switch on opens the lock registration screen for result with request
        // code 0.
        gesture.performClick();
        ShadowActivity.IntentForResult lockStart = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(0, lockStart.requestCode);

        // The lock screen is built from the very intent the settings screen sent, so any extras it
        // carries reach it.
        LockRegisterActivity lock = Robolectric.buildActivity(LockRegisterActivity.class, lockStart.intent).setup().get();
        EditText input = lock.findViewById(R.id.input_edit);
        // Four entries: 2580, then a mismatching 1111, then 2580 twice; the screen ends with
        // RESULT_OK, and 2580 is stored rather than 1111.
        for (String password : new String[]{"2580", "1111", "2580", "2580"}) {
            input.setText(password);
            lock.findViewById(R.id.input_submit).performClick();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
        // Handing the lock screen's result intent back lets the settings screen act on the outcome
        // and check the switch.
        shadowOf(a).receiveResult(lockStart.intent, Activity.RESULT_OK, shadowOf(lock).getResultIntent());
        assertTrue(gesture.isChecked());
        // The gesture lock is stored per user as JSON under gestureLock plus the user id 1001.
        JSONObject stored = new JSONObject(prefs.queryPersistSysString("gestureLock1001"));
        assertEquals(1, stored.getInt("openClose"));
        assertEquals("2580", stored.getString("password"));

        // Fingerprint on: saved for this user, and the gesture lock goes off and is forgotten.
        finger.performClick();
        assertTrue(prefs.queryPersistSysBoolean(SeuMobileUtil.isFingerPassWord));
        // The fingerprint owner is stored as the numeric user id 1001.
        assertEquals(1001, prefs.queryPersistSysLong(SeuMobileUtil.fingerPwUserID));
        assertFalse(gesture.isChecked());
        assertEquals("", prefs.queryPersistSysString("gestureLock1001"));
    }

    @Test
    public void checkForUpdateDownloadsAndInstalls() throws Exception {
        SettingActivity a = Robolectric.setupActivity(SettingActivity.class);
        // The check runs in the background, so the test waits for its dialog.
        a.findViewById(R.id.check_version).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog names the server's newest version, 3.3.2, and the new-version marker on the
        // row shows.
        assertEquals("发现新版本，版本号：3.3.2，是否更新？", shadowOf(dialog).getMessage().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.content_hasNew_updateApp).getVisibility());
        // Accepting downloads the package and starts an install intent for it.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent install = TestSupport.started(a);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The download lands at the dialog APK path with 40960 bytes, and the marker hides once
        // the install starts.
        assertEquals(40960, new File(SettingManager.DIALOG_APK_PATH + "seu_mobile.apk").length());
        assertEquals(View.GONE, a.findViewById(R.id.content_hasNew_updateApp).getVisibility());

        ((JSONObject) server.data("settingpage")).getJSONObject("client").put("newestVersion", "3.3.1");
        a.findViewById(R.id.check_version).performClick();
        await(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void clearCacheAndSubmitErrorLog() throws Exception {
        Activity app = Robolectric.setupActivity(MainActivity.class);
        // One 2048-byte file goes in each of four places the clean is expected to cover: the image
        // loader cache, the image chooser directory, the app cache dir and a folder under external
        // storage.
        File[] files = {new File(StorageUtils.getCacheDirectory(app), "a"), new File(FileUtils.getDirectory(SeuUtil.SUDY_TAG), "b"),
                new File(app.getCacheDir(), "c"), new File(FileUtil.EXTERNALS_STORAGE + "/com.minonix.iportal/d")};
        for (File f : files) {
            f.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(new byte[2048]);
            }
        }
        // A cache_sys entry and an error log give the clean and the log upload something to act
        // on.
        prefs.saveCacheSys("getDefaultDiteFromNet3.3.1", 5L);
        SeuLogUtil.error("Test", "boom");
        SettingActivity a = Robolectric.setupActivity(SettingActivity.class);
        // Four files of 2048 bytes make 8192 bytes, shown as 8.00KB, so the size sums all four
        // places.
        assertEquals("8.00KB", text(a, R.id.cache_size));
        a.findViewById(R.id.clear_cache).performClick();
        for (File f : files) {
            assertFalse(f.exists());
        }
        // Clearing also empties the cache_sys preferences, including the entry saved above.
        assertEquals(0, app.getSharedPreferences("cache_sys", 0).getAll().size());
        assertEquals("0.00KB", text(a, R.id.cache_size));
        assertEquals("缓存清理成功", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.commit_errlog).performClick();
        // The upload is asynchronous, and the success toast marks its end.
        await(() -> "日志提交成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONArray logs = ((JSONObject) server.data("settingpage")).getJSONArray("errorLogs");
        // The server's errorLogs hold the log text, with tag and message written as Test: boom.
        assertTrue(logs.getJSONObject(0).getString("log").contains("Test: boom"));
        // Once sent, no error log remains, so the second tap only shows the nothing-to-send toast
        // and the server still has one log.
        assertFalse(SeuLogUtil.checkHasErrorLog());
        a.findViewById(R.id.commit_errlog).performClick();
        assertEquals("暂无日志可以提交", ShadowToast.getTextOfLatestToast());
        assertEquals(1, logs.length());
    }

    @Test
    public void signOutBySite() throws Exception {
        // The sign-out is checked on sites 251 and 316, signing in again for each because sign-out
        // clears the user.
        for (int site : new int[]{251, 316}) {
            TestSupport.signIn("2018001", "123456");
            Urls.TargetType = site;
            SettingActivity a = Robolectric.setupActivity(SettingActivity.class);
            // A second open screen shows which site also closes the other screens.
            UserDetailActivity other = Robolectric.setupActivity(UserDetailActivity.class);
            // The VPN logout count is read before the tap, so the 251 branch can expect exactly
            // one more.
            int vpnLogouts = SangforAuth.getInstance().logouts;
            a.findViewById(R.id.login_out).performClick();
            // Sign-out ends asynchronously; on both sites it clears the current user and the login
            // flag.
            await(a::isFinishing);
            assertNull(SeuMobileUtil.getCurrentUser());
            assertFalse(MainActivity.isLogin);
            // Site 251 logs out of the VPN, returns RESULT_OK and leaves other screens open; site
            // 316 instead starts the login screen and finishes the other screen.
            if (site == 251) {
                assertEquals(vpnLogouts + 1, SangforAuth.getInstance().logouts);
                assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
                assertFalse(other.isFinishing());
            } else {
                assertEquals(LoginActivity.class.getName(), started(a, -1));
                assertTrue(other.isFinishing());
            }
        }
    }

    @Test
    public void sudaPointsSignInAndPhoneBinding() throws Exception {
        // Site 901 shows the Suda section with points, sign-in state, phone binding and password
        // change.
        Urls.TargetType = 901;
        TestSupport.signIn("2018001", "123456");
        ActivityController<SettingActivity> c = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity a = c.get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout).getVisibility());
        // The section loads from the server: 120 points, not yet signed in, and a bound phone, so
        // the button offers to unbind.
        await(() -> text(a, R.id.my_suda_code).equals("120") && text(a, R.id.suda_sign_in).equals("未签到")
                && text(a, R.id.binding).equals("解除绑定"));
        assertEquals("13800000001", text(a, R.id.phone_text));

        // A double tap: the server signs in once and refuses the second.
        a.findViewById(R.id.suda_sign_in).performClick();
        a.findViewById(R.id.suda_sign_in).performClick();
        await(() -> ShadowToast.showedToast("签到成功") && ShadowToast.showedToast("一天只允许签到一次")
                && text(a, R.id.my_suda_code).equals("125"));

        a.findViewById(R.id.binding).performClick();
        // The unbind screen is started for result and given the bound number as the mobilePhone
        // extra.
        ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("13800000001", next.intent.getStringExtra("mobilePhone"));
        CancelBindingPhoneActivity cancel = Robolectric.buildActivity(CancelBindingPhoneActivity.class, next.intent).setup().get();
        cancel.findViewById(R.id.input_submit).performClick();
        await(cancel::isFinishing);
        // Pausing and resuming the settings screen makes it reload the binding, which is now
        // empty.
        c.pause().resume();
        await(() -> text(a, R.id.binding).equals("未绑定") && text(a, R.id.phone_text).isEmpty());
        a.findViewById(R.id.binding).performClick();
        // The binding screen opens with a plain start, so it is taken with getNextStartedActivity.
        BindingPhoneNumberActivity bind = Robolectric.buildActivity(BindingPhoneNumberActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        ((EditText) bind.findViewById(R.id.input_edit)).setText("13912345678");
        bind.findViewById(R.id.input_submit).performClick();
        await(bind::isFinishing);
        // The server keeps the new number under the account name 2018001.
        assertEquals("13912345678", ((JSONObject) server.data("settingpage")).getJSONObject("suda").getJSONObject("phones").getString("2018001"));

        a.findViewById(R.id.suda_change_psw).performClick();
        assertEquals(SudaChangePswActivity.class.getName(), started(a, -1));
    }

    @Test
    public void seniorCleanDeletesTheUsersMicroApps() throws Exception {
        TestSupport.signIn("2018001", "123456");
        String[] names = {"校园新闻", "课程表", "图书馆"};
        // Three micro apps with ids 0 to 2 are each cached and made user apps; only id 2 is marked
        // as a test app.
        for (int id = 0; id < names.length; id++) {
            AppOperationUtil.addMirApp(JSONObjectUtil.analysisCacheApp(new JSONObject().put("id", id).put("orginAppId", id)
                    .put("appName", names[id]).put("packageName", "edu.example." + id).put("test", id == 2)));
            AppOperationUtil.createUserApp(AppOperationUtil.load(id));
        }
        ActivityController<SeniorCleanActivity> c = Robolectric.buildActivity(SeniorCleanActivity.class).setup();
        SeniorCleanActivity a = c.get();
        RecyclerView list = a.findViewById(R.id.micro_app_recyclerview);
        // The list fills in the background, so the test waits for all three rows.
        await(() -> list.getChildCount() == 3);
        assertEquals("校园新闻", TestSupport.text(list.getChildAt(0), R.id.item_app_name_text));
        // Outside choose mode no delete icon shows, and the test marker shows only on the test
        // app's row.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.item_app_delete_img).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.test_signal_index).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.test_signal_index).getVisibility());

        a.findViewById(R.id.choose).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.delete).getVisibility());
        // Choose mode reveals the delete icons, but not at once, hence the wait.
        await(() -> list.getChildAt(0).findViewById(R.id.item_app_delete_img).getVisibility() == View.VISIBLE);
        list.getChildAt(0).findViewById(R.id.item_app_delete_img).performClick();
        // Deleting a row removes the app from the user's micro apps too, and the test app moves up
        // to row 1.
        await(() -> list.getChildCount() == 2);
        assertEquals(2, AppOperationUtil.queryUserMicroApp().size());
        assertEquals("课程表", TestSupport.text(list.getChildAt(0), R.id.item_app_name_text));
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.test_signal_index).getVisibility());

        // Cancel leaves choose mode; choose then delete removes every remaining app.
        a.findViewById(R.id.cancle).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.choose).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.delete).getVisibility());
        a.findViewById(R.id.choose).performClick();
        a.findViewById(R.id.delete).performClick();
        await(() -> list.getChildCount() == 0);
        assertEquals(0, AppOperationUtil.queryUserMicroApp().size());
        // The cleanMircroApp flag is checked only after the screen is destroyed.
        c.pause().stop().destroy();
        assertFalse(SeuMobileApplication.cleanMircroApp);
    }
}
