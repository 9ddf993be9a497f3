package com.minonix.iportal;

import android.os.Looper;

import com.minonix.iportal.util.Urls;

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
}
