/*
 * Drives sign-in and sign-out against the test portal that TestSupport.portal() prepares before
 * each test. It checks the result in three places: MainActivity.isLogin, SeuMobileUtil's current
 * user and the persisted "login_user" preference. One test reaches the login screen through
 * SeuMobileUtil.startLoginActivityForResult. Another feeds rejected input to one screen. The third
 * signs in and then clears the sign-in through ExitUtil, waiting for its listener.
 */
package com.minonix.iportal;

import android.app.Activity;

import com.minonix.iportal.util.ExitUtil;
import com.minonix.iportal.util.PreferenceUtil;
import com.minonix.iportal.util.SeuMobileUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static com.minonix.iportal.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Built on the application context in setUp; the tests read "login_user" and a per-user long
     * from it to see what sign-in and sign-out left behind.
     */
    private PreferenceUtil prefs;

    @Before
    public void setUp() throws Exception {
        // Each test starts from the portal TestSupport prepares; its return value is not kept
        // because nothing here reads the portal's data.
        TestSupport.portal();
        prefs = PreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void signInForResultStoresTheUser() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The helper only starts the screen; the started intent, with its request code, is taken
        // from the shadow and built into a real LoginActivity so that its result goes back to
        // main.
        SeuMobileUtil.startLoginActivityForResult(main);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(3002, started.requestCode);
        LoginActivity login = TestSupport.login(Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get(), "2018002", "abc123");

        // RESULT_OK is what the caller of startActivityForResult receives after a successful
        // sign-in.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(MainActivity.isLogin);
        assertEquals("李华", SeuMobileUtil.getCurrentUser().getUserName());
        assertEquals(1002, SeuMobileUtil.getCurrentUserId());
        // The stored user is JSON; reading receiveConfig back as "1" shows that fields of the
        // portal's user beyond the name reach the store.
        assertEquals("1", new JSONObject(prefs.queryPersistSysString("login_user")).getString("receiveConfig"));
    }

    @Test
    public void wrongPasswordOrEmptyFieldSignsNobodyIn() throws Exception {
        // The same screen is reused for all three rejected attempts, and each check reads the
        // latest toast, so each message belongs to the attempt just made.
        LoginActivity login = TestSupport.signIn("2018002", "wrong");
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        TestSupport.login(login, "", "abc123");
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        TestSupport.login(login, "2018002", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        // None of the attempts finishes the screen or leaves a trace in any of the three places a
        // sign-in writes.
        assertFalse(login.isFinishing());
        assertFalse(MainActivity.isLogin);
        assertNull(SeuMobileUtil.getCurrentUser());
        assertEquals("", prefs.queryPersistSysString("login_user"));
    }

    @Test
    public void exitClearSignsOut() throws Exception {
        TestSupport.signIn("2018001", "123456");
        assertEquals(1001, SeuMobileUtil.getCurrentUserId());
        // A per-user value is saved while 2018001 is signed in so that the sign-out's effect on
        // the per-user store can be checked.
        prefs.savePersistUser(SeuMobileUtil.phoneBindState, 1L);
        // An array so the anonymous listener can set it; onFail leaves it false, so a failed exit
        // never satisfies the await below.
        final boolean[] done = {false};
        ExitUtil exit = new ExitUtil(RuntimeEnvironment.getApplication());
        exit.setExitDoneListener(new ExitUtil.ExitDoneListener() {
            @Override
            public void onDone() {
                done[0] = true;
            }

            @Override
            public void onFail() {
            }
        });
        // exitClear completes asynchronously; the test goes on only once onDone has fired.
        exit.exitClear(SeuMobileUtil.getCurrentUserId());
        await(() -> done[0]);

        assertNull(SeuMobileUtil.getCurrentUser());
        assertEquals("", prefs.queryPersistSysString("login_user"));
        // The per-user store follows the user: nobody signed in sees nothing of theirs.
        assertEquals(0L, (long) prefs.queryPersistUserLong(SeuMobileUtil.phoneBindState));
    }
}
