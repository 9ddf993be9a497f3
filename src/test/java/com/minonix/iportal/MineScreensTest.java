/*
 * Exercises the profile-area screens against the test portal: feedback with its field checks and
 * picture upload, sharing, the about and help pages, and profile editing. For sharing it covers
 * the menu, the long-press image menu and back navigation. Results are read from the portal's
 * stored data through portal.data, from toasts, from started intents and from whether each
 * activity is finishing. Urls.TargetType is a static field that some tests set to 901 to change
 * app behaviour, so tearDown puts it back to 0 before the next test.
 */
package com.minonix.iportal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.minonix.iportal.app.publicarticle.PublishArticleCreatePhoto;
import com.minonix.iportal.my.AboutUsActivity;
import com.minonix.iportal.my.AppUseHelperActivity;
import com.minonix.iportal.my.EditUserDetailActivity;
import com.minonix.iportal.my.ShareAppActivity;
import com.minonix.iportal.my.UserFeedBackActivity;
import com.minonix.iportal.publication.SelectArticlePicWindow;
import com.minonix.iportal.util.FileUtil;
import com.minonix.iportal.util.ImageUtil;
import com.minonix.iportal.util.SettingManager;
import com.minonix.iportal.util.SeuMobileUtil;
import com.minonix.iportal.util.Urls;
import com.minonix.iportal.view.SeuWebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import portal.PortalServer;

import static com.minonix.iportal.TestSupport.await;
import static com.minonix.iportal.TestSupport.longPress;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "mine" screens the bridge opens: feedback, share, about, help, edit profile. */
@RunWith(RobolectricTestRunner.class)
public class MineScreensTest {

    /**
     * Kept from setUp so tests can read what the portal received under keys such as "feedback" and
     * "users".
     */
    private PortalServer portal;

    @Before
    public void setUp() throws Exception {
        portal = TestSupport.portal();
    }

    @After
    public void tearDown() {
        // TargetType is static and outlives the test; leaving 901 in place would change the
        // screens of later tests.
        Urls.TargetType = 0;
    }

    /**
     * Fills both fields and presses submit; whitespace-only values are passed as they are, so the
     * screen's own handling of blank input is what gets tested.
     */
    private static void submit(UserFeedBackActivity a, String phone, String content) {
        ((EditText) a.findViewById(R.id.phone_number)).setText(phone);
        ((EditText) a.findViewById(R.id.feedback_my)).setText(content);
        a.findViewById(R.id.submit_feed_back).performClick();
    }

    /**
     * Accepts the most recent dialog, then idles the main looper so that work posted by the
     * button's handler runs before the test continues.
     */
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void feedbackIsCheckedBeforeAnythingIsSent() throws Exception {
        // With 901 an empty phone number is rejected; the next test runs with 0, submits an empty
        // phone and succeeds.
        Urls.TargetType = 901;
        TestSupport.signIn("2018001", "123456");
        UserFeedBackActivity a = Robolectric.setupActivity(UserFeedBackActivity.class);
        submit(a, " ", "校车");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        submit(a, "13800000001", " ");
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        // A 201-character text, long enough to trip the length check.
        submit(a, "13800000001", new String(new char[201]).replace('\0', '长'));
        assertEquals("输入的长度超过最大长度", ShadowToast.getTextOfLatestToast());
        // None of the three rejected submits reached the portal.
        assertEquals(0, ((JSONArray) portal.data("feedback")).length());
        assertFalse(a.isFinishing());

        // Where the zip cannot be written (a folder in its place) nothing is sent; the submit can be tried again.
        File zip = new File(SettingManager.DIALOG_OTHER_APK_PATH, "tempZipFile.zip");
        zip.mkdirs();
        submit(a, "13800000001", "校车");
        assertFalse(a.isFinishing());
        zip.delete();
        // Pressing submit alone reuses the values left in the fields from the failed try.
        a.findViewById(R.id.submit_feed_back).performClick();
        // The upload does not finish synchronously; the screen finishes once the portal has taken
        // the feedback.
        await(a::isFinishing);
        assertEquals(1, ((JSONArray) portal.data("feedback")).length());
    }

    @Test
    public void feedbackUploadsTextAndPickedPictures() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // Nine files of 100 to 900 bytes, so each picture can be told apart by its size in the
        // upload.
        for (int i = 1; i <= 9; i++) {
            Files.write(new File(pictures, "p" + i + ".jpg").toPath(), new byte[i * 100]);
        }
        TestSupport.signIn("2018001", "123456");
        UserFeedBackActivity a = Robolectric.setupActivity(UserFeedBackActivity.class);
        assertEquals(View.GONE, a.findViewById(R.id.newback_layout).getVisibility());
        // The add cell is marked by this drawable id used as its thumb URL; the assertion pins the
        // value that is compared as a string below.
        assertEquals(2130837977, R.drawable.feedback_add_photo);
        GridView grid = (GridView) a.findViewById(R.id.feedback_add_photo);

        // The add cell opens the picker, which takes at most 8.
        grid.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        SelectArticlePicWindow picker = Robolectric.buildActivity(SelectArticlePicWindow.class, pick.intent).setup().get();
        GridView pics = (GridView) picker.findViewById(R.id.select_pic_grid);
        // Nine taps, one more than the limit, so that the limit toast appears.
        for (int i = 0; i < 9; i++) {
            pics.performItemClick(null, i, i);
        }
        assertEquals("最多只能选择 8 张图片", ShadowToast.getTextOfLatestToast());
        // The title's right button confirms the picker; its result intent is handed back to the
        // feedback screen as if the system had delivered it.
        picker.findViewById(R.id.title_rightTv).performClick();
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // Eight picks fill all eight cells, so the last cell is a picture and no add cell remains.
        assertEquals(8, grid.getCount());
        assertFalse("2130837977".equals(((PublishArticleCreatePhoto) grid.getItemAtPosition(7)).getThumbUrl()));

        // A long press removes p1 after confirming; the add cell comes back.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        confirm();
        // Seven pictures plus the returning add cell keep the count at eight.
        assertEquals(8, grid.getCount());
        assertEquals("2130837977", ((PublishArticleCreatePhoto) grid.getItemAtPosition(7)).getThumbUrl());

        submit(a, "", "希望增加校车时刻表");
        confirm(); // on a mobile network the upload is confirmed first
        await(a::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        JSONObject f = ((JSONArray) portal.data("feedback")).getJSONObject(0);
        assertEquals("希望增加校车时刻表", f.getString("content"));
        assertEquals("2018001", f.getString("loginName"));
        // The phone was left empty, so the upload carries no mobilePhone field.
        assertFalse(f.has("mobilePhone"));
        JSONArray zipped = f.getJSONArray("pictures");
        // Seven pictures remain after p1 was removed; the sizes 200 and 800 show that feedback1 is
        // p2 and feedback7 is p8, because p9 was never picked.
        assertEquals(7, zipped.length());
        assertEquals("{\"name\":\"feedback1.jpg\",\"size\":200}", zipped.getJSONObject(0).toString());
        assertEquals("{\"name\":\"feedback7.jpg\",\"size\":800}", zipped.getJSONObject(6).toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareAppSharesTheLinkAndReadsTheQrCode() throws Exception {
        ShareAppActivity a = Robolectric.setupActivity(ShareAppActivity.class);
        SeuWebView web = (SeuWebView) a.findViewById(R.id.app_share_webview);
        assertEquals(Urls.APP_SHARE_URL, shadowOf(web).getLastLoadedUrl());
        // The link the share intent must carry and the QR code must decode to.
        String clientUrl = a.getString(R.string.client_url);

        MenuItem share = ((Toolbar) a.findViewById(R.id.sudy_toolbar)).getMenu().findItem(R.id.title_share_gray);
        assertTrue(share.isVisible());
        a.onMenuItemClick(share);
        Intent sent = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(clientUrl, sent.getStringExtra(Intent.EXTRA_TEXT));

        String qr = Urls.URL_APP_STORE + "/mobile/appShareQr.mo";
        // Item 1 of the long-press menu opens the link in the QR code; item 0 saves the picture.
        longPress(web, qr).performItemClick(null, 1, 1);
        assertEquals(clientUrl, shadowOf(a).getNextStartedActivity().getDataString());
        longPress(web, qr).performItemClick(null, 0, 0);
        final File dir = new File(FileUtil.WEBVIEW_PICTURE_SOURCE);
        // Saving happens in the background; the wait ends only when a file has appeared and
        // decodes as a QR code holding the client link, which ImageUtil reports through its static
        // isQR and result fields.
        await(() -> {
            File[] saved = dir.listFiles();
            if (saved == null || saved.length == 0) {
                return false;
            }
            ImageUtil.decodeImage("file://" + saved[0]);
            return ImageUtil.isQR && clientUrl.equals(ImageUtil.result.getText());
        });

        shadowOf(web).pushEntryToHistory(Urls.APP_SHARE_URL); // the page, then its help link followed
        shadowOf(web).pushEntryToHistory(Urls.APP_HELP_URL);
        // With history to go back to, back steps the web view instead of closing the screen; the
        // second press finishes the screen.
        a.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void aboutHelpAndProfileScreens() throws Exception {
        AboutUsActivity about = Robolectric.setupActivity(AboutUsActivity.class);
        assertEquals("版本 3.3.1", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        AppUseHelperActivity help = Robolectric.setupActivity(AppUseHelperActivity.class);
        String page = shadowOf((SeuWebView) help.findViewById(R.id.pwd_view)).getLastLoadedUrl();
        // fetch loads the page from the test portal, so the check covers both the URL and the page
        // served there.
        assertTrue(TestSupport.fetch(page).contains("使用帮助"));

        TestSupport.signIn("2018001", "123456");
        EditUserDetailActivity edit = Robolectric.setupActivity(EditUserDetailActivity.class);
        EditText email = (EditText) edit.findViewById(R.id.edit_email);
        // The field is prefilled from the signed-in user's record.
        assertEquals("zhangming@school.example", email.getText().toString());
        email.setText("zm@school.example");
        edit.findViewById(R.id.title_rightTv).performClick();
        await(edit::isFinishing);
        // The save reaches both the portal's user record and the cached current user.
        assertEquals("zm@school.example", ((JSONArray) portal.data("users")).getJSONObject(0).getString("email"));
        assertEquals("zm@school.example", SeuMobileUtil.getCurrentUser().getEmail());
    }
}
