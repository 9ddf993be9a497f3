package com.minonix.iportal;

import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.EditText;

import com.minonix.iportal.util.Urls;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import portal.PortalServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the portal replacement, and waiting for the app's requests. */
public class TestSupport {

    /** Starts the portal replacement at the app's address (once) and gives it back its seed data. */
    public static PortalServer portal() throws Exception {
        PortalServer server = PortalServer.start(Urls.URL_APP_STORE);
        server.reset();
        // FileProvider keeps the first test's files folder in a static cache; each test has its own folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        return server;
    }

    /** Runs the main looper until the condition holds (the app's requests answer on other threads). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            Thread.sleep(10);
        }
    }

    /** Signs a seeded user in (data/users.json) through the sign-in screen. */
    public static LoginActivity signIn(String loginName, String password) throws Exception {
        return login(Robolectric.setupActivity(LoginActivity.class), loginName, password);
    }

    /** Fills in the sign-in screen, taps the button and waits until it closes or says why not. */
    public static LoginActivity login(LoginActivity a, String loginName, String password) throws Exception {
        ((EditText) a.findViewById(R.id.login_name)).setText(loginName);
        ((EditText) a.findViewById(R.id.login_password)).setText(password);
        final int toasts = ShadowToast.shownToastCount();
        a.findViewById(R.id.login_btn).performClick();
        await(() -> a.isFinishing() || ShadowToast.shownToastCount() > toasts);
        return a;
    }
}
