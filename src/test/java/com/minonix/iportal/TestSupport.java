package com.minonix.iportal;

import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.minonix.iportal.util.Urls;
import com.minonix.iportal.view.SeuWebView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import portal.PortalServer;

import static org.junit.Assert.assertEquals;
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

    /** Waits for the next activity this activity (or the application) starts, and takes it. */
    public static Intent started(ContextWrapper c) throws Exception {
        await(() -> shadowOf(c).peekNextStartedActivity() != null);
        return shadowOf(c).getNextStartedActivity();
    }

    /** What the address answers, as text. */
    public static String fetch(String url) throws Exception {
        try (Scanner s = new Scanner(new URL(url).openStream(), "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    /** Long-presses the image in the web view; its menu, once the QR check has added "识别二维码". */
    public static ListView longPress(SeuWebView web, String img) throws Exception {
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, img));
        shadowOf(web).getOnLongClickListener().onLongClick(web); // the real web view hands its long press on to it
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog);
        await(() -> list.getCount() == 2);
        assertEquals("识别二维码", list.getItemAtPosition(1));
        return list;
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
