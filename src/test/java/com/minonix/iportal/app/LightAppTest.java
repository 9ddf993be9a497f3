/*
 * Opens WebAppActivity for catalogue apps chosen only by package name and checks how each kind is
 * handled: pages loaded by URL, local HTML bundles unpacked into app storage, apps behind sign-in
 * or refused by the portal, apps that start native screens or packages, and apps deleted at the
 * portal. Tests that need a session sign in through the real login screen. Outcomes are read from
 * the web view's shadow, started intents, the local database and the error log. Reads go through
 * TestSupport.await, which idles the main looper while the app's requests answer on other threads.
 */
package com.minonix.iportal.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.minonix.iportal.ChangeSkinActivity;
import com.minonix.iportal.LoginActivity;
import com.minonix.iportal.R;
import com.minonix.iportal.TestSupport;
import com.minonix.iportal.WebAppActivity;
import com.minonix.iportal.db.DBHelper;
import com.minonix.iportal.db.app.CacheApp;
import com.minonix.iportal.db.app.MicroApp;
import com.minonix.iportal.msg.groupmsg.GroupMsgActivity;
import com.minonix.iportal.util.AppOpenListener;
import com.minonix.iportal.util.FileUtil;
import com.minonix.iportal.util.JSONObjectUtil;
import com.minonix.iportal.util.OpenLightAppUtil;
import com.minonix.iportal.util.PreferenceUtil;
import com.minonix.iportal.util.SeuLogUtil;
import com.minonix.iportal.util.SettingManager;
import com.minonix.iportal.util.Urls;
import com.minonix.iportal.view.SeuWebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import portal.PortalServer;

import static com.minonix.iportal.TestSupport.await;
import static com.minonix.iportal.TestSupport.longPress;
import static com.minonix.iportal.TestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Light apps of each kind, opened in WebAppActivity with the portal replacement's catalogue. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LightAppTest {

    private Context ctx;
    private PortalServer portal;

    @Before
    public void setUp() throws Exception {
        portal = TestSupport.portal();
        ctx = RuntimeEnvironment.getApplication();
    }

    /**
     * Only the package name is set on the CacheApp, so the title, URL and kind the tests expect
     * must be found by WebAppActivity itself from the catalogue.
     */
    private WebAppActivity open(String packageName) throws Exception {
        CacheApp app = new CacheApp();
        JSONObjectUtil.setApp(new JSONObject().put("packageName", packageName), app);
        return Robolectric.buildActivity(WebAppActivity.class, new Intent(ctx, WebAppActivity.class).putExtra("app", app)).setup().get();
    }

    /**
     * Returns the web view's last loaded URL once there is one, failing after the ten-second wait.
     */
    private static String loaded(Activity a) throws Exception {
        SeuWebView web = a.findViewById(R.id.light_app_webview);
        await(() -> shadowOf(web).getLastLoadedUrl() != null);
        return shadowOf(web).getLastLoadedUrl();
    }

    /**
     * Reads the app's row from the local database by app id, or null when there is no row; the ids
     * match seeded catalogue entries.
     */
    private MicroApp installed(long appId) throws Exception {
        return DBHelper.getInstance(ctx).getMicroAppDao().queryForId(appId);
    }

    @Test
    public void urlAppLoadsWithItsTitleBarAndTheLoadingViewGoesWhenLoaded() throws Exception {
        WebAppActivity a = open("edu.example.news");
        // The loaded URL keeps a trailing question mark even with no parameters after it.
        assertEquals("https://news.example.edu/index.html?", loaded(a));
        assertEquals("校园新闻", ((TextView) a.findViewById(R.id.title_name)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.back_linear).getVisibility());
        assertTrue(installed(11).isDownload());
        assertEquals(View.VISIBLE, a.findViewById(R.id.empty_layout).getVisibility());

        SeuWebView web = a.findViewById(R.id.light_app_webview);
        // The page never finishes by itself here, so the client's callback is called directly with
        // the loaded URL.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, a.findViewById(R.id.empty_layout).getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
    }

    @Test
    public void localHtmlAppIsInstalledIntoLocalStorageThenOpensFromIt() throws Exception {
        // Signed out: the app (authType 3) opens without sign-in, after its signed open check.
        WebAppActivity a = open("edu.example.timetable");
        File page = new File(ctx.getFilesDir(), "apps/edu.example.timetable/index.html");
        // The local page is loaded as a file URI inside the files folder, with the same trailing
        // question mark; the script file existing on disk shows the whole bundle was unpacked, not
        // just its entry page.
        assertEquals(Uri.fromFile(page) + "?", loaded(a));
        assertTrue(new String(Files.readAllBytes(page.toPath()), "UTF-8").contains("js/table.js"));
        assertTrue(new File(page.getParentFile(), "js/table.js").exists());
        assertTrue(installed(12).isDownload());
        assertEquals("刷新", ((TextView) a.findViewById(R.id.right_actionbar_text_base)).getText().toString());
    }

    @Test
    public void appNeedingSignInSendsSignedOutUserToLoginAndOpensForSignedIn() throws Exception {
        // Signed out, opening the app only starts the sign-in screen; the open after sign-in loads
        // its page.
        assertEquals(LoginActivity.class.getName(), started(open("edu.example.score")).getComponent().getClassName());
        TestSupport.signIn("2018001", "123456");
        // The pattern accepts any validCode of hex digits and dashes and any numeric timeStamp,
        // since both change on every open; the other parameters must match exactly.
        assertTrue(loaded(open("edu.example.score")).matches("https://score\\.example\\.edu/query\\?term=2018-1&uxid=u1001&validCode=[-0-9a-f]+&timeStamp=\\d+"));
    }

    @Test
    public void appThePortalRefusesIsAskedAboutAgainOnTheNextTap() throws Exception {
        ((JSONObject) portal.data("apps")).getJSONArray("apps").getJSONObject(2).put("groups", "教职工");
        TestSupport.signIn("2018001", "123456");
        File log = SeuLogUtil.getErrorLogFile();
        // Opening twice proves a refusal is asked about again rather than remembered: after open i
        // the log must hold exactly i refusal messages, and no page is loaded. split with limit -1
        // keeps trailing empty pieces, so n matches always give n + 1 pieces, even when the text
        // ends with a match.
        for (int i = 1; i <= 2; i++) {
            SeuWebView web = open("edu.example.score").findViewById(R.id.light_app_webview);
            int refusals = i;
            await(() -> log.exists() && new String(Files.readAllBytes(log.toPath()), "UTF-8").split("无权使用该应用", -1).length - 1 == refusals);
            assertNull(shadowOf(web).getLastLoadedUrl());
        }
    }

    @Test
    public void preInstalledAppsOpenTheScreenTheirMainUrlNames() throws Exception {
        TestSupport.signIn("2018001", "123456");
        assertEquals(ChangeSkinActivity.class.getName(), started(open("edu.example.skin")).getComponent().getClassName());
        assertEquals(GroupMsgActivity.class.getName(), started(open("edu.example.groupmsg")).getComponent().getClassName());

        // The contacts app loads the contacts; its screen is no class of this build: logged, nothing opens.
        WebAppActivity a = open("edu.example.contact");
        await(() -> PreferenceUtil.getInstance(ctx).queryCacheUserString("contacts") != null);
        assertTrue(PreferenceUtil.getInstance(ctx).queryCacheUserString("contacts").contains("计算机学院"));
        assertTrue(new String(Files.readAllBytes(SeuLogUtil.getErrorLogFile().toPath()), "UTF-8")
                .contains("ClassNotFoundException: com.minonix.iportal.app.contact.ContactActivity"));
        assertNull(shadowOf(a).peekNextStartedActivity());
    }

    @Test
    public void nativeAppIsInstalledWhenMissingAndLaunchedSignedWhenInstalled() throws Exception {
        TestSupport.signIn("2018001", "123456");
        // With the package absent, the open starts a view intent for the downloaded APK, whose
        // file must be non-empty.
        Intent install = started(open("edu.example.library"));
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(SettingManager.DIALOG_APK_PATH, "edu.example.library.apk").length() > 0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // "正在加载..." goes, and the next open may run
        assertFalse(OpenLightAppUtil.isOpening);
        // A newer version waits: it is installed in the same way, and the open ends as well.
        DBHelper.getInstance(ctx).getUpdateAppDao().executeRaw("insert into t_m_updateapp (appId, orginAppId, packageName, installUrl, mainUrl, type, authType, oldAppId)"
                + " values (16, 16, 'edu.example.library', 'edu.example.library', 'edu.example.library.MainActivity?from=iportal', 3, 2, 16)");
        assertEquals("application/vnd.android.package-archive", started(open("edu.example.library")).getType());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(OpenLightAppUtil.isOpening);

        // Registering the package with the shadow package manager makes it count as installed, so
        // the third open launches it instead of installing it.
        PackageInfo p = new PackageInfo();
        p.packageName = "edu.example.library";
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = p.packageName;
        shadowOf(ctx.getPackageManager()).installPackage(p);
        Intent launch = started(open("edu.example.library"));
        // The class part of the mainUrl becomes the component and its query becomes the from
        // extra, with the signed-in user's uxid added; NEW_TASK is tested as one bit, since other
        // flags may be set too.
        assertEquals("edu.example.library/.MainActivity", launch.getComponent().flattenToShortString());
        assertEquals("iportal", launch.getStringExtra("from"));
        assertEquals("u1001", launch.getStringExtra("uxid"));
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void appDeletedAtThePortalAsksThenUninstalls() throws Exception {
        // A one-element array lets the anonymous listener record the delete callback; it is set on
        // the shared OpenLightAppUtil instance before the open so the callback reaches this test.
        final boolean[] deleted = {false};
        OpenLightAppUtil.getInstance(null).setOpenListener(new AppOpenListener() {
            @Override
            public void onOpenFailure() {
            }

            @Override
            public void onDelete() {
                deleted[0] = true;
            }
        });
        open("edu.example.oldjw");
        // Waits for an AlertDialog specifically, since another dialog may be the latest one before
        // it appears.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("该应用已被管理员删除，是否卸载？", shadowOf(dialog).getMessage().toString());
        assertTrue(installed(17) != null);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> deleted[0]);
        assertNull(installed(17));
    }

    @Test
    public void toolbarButtonsDispatchPageEventsAndImagesCanBeSavedOrReadAsQr() throws Exception {
        WebAppActivity a = open("edu.example.news");
        loaded(a);
        SeuWebView web = a.findViewById(R.id.light_app_webview);
        a.findViewById(R.id.right_actionbar_base).performClick();
        // Each toolbar button is passed to the page as a JavaScript event whose name appears in
        // the evaluated script.
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("\"iPortalRight\""));
        a.findViewById(R.id.back_linear).performClick();
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("\"iPortalBack\""));
        // evaluateJavascript hands results back JSON-encoded, hence the quoted strings: an answer
        // of true means the page handled back, so goBack is not called; false makes the web view
        // go back once, which setCanGoBack allows.
        shadowOf(web).setCanGoBack(true);
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("\"true\"");
        assertEquals(0, shadowOf(web).getGoBackInvocations());
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("\"false\"");
        assertEquals(1, shadowOf(web).getGoBackInvocations());

        String img = Urls.URL_APP_STORE + "/mobile/appShareQr.mo";
        // Item 1 is the QR entry that longPress checked; reading the portal's QR image starts a
        // view intent for the link it holds.
        shadowOf(longPress(web, img)).performItemClick(1);
        Intent view = started(a);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://portal.school.example/download/iportal.apk", view.getDataString());

        // Item 0 saves the picture, so exactly one non-empty .jpg must appear in the picture
        // folder; the last check shows a second long press does not add the QR entry twice.
        ListView list2 = longPress(web, img);
        assertEquals("保存图片", list2.getAdapter().getItem(0));
        shadowOf(list2).performItemClick(0);
        File dir = new File(FileUtil.WEBVIEW_PICTURE_SOURCE);
        await(() -> dir.listFiles() != null && dir.listFiles().length == 1 && dir.listFiles()[0].length() > 0);
        assertTrue(dir.listFiles()[0].getName().endsWith(".jpg"));
        assertFalse(list2.getAdapter().getCount() > 2);
    }
}
