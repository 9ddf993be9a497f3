/*
 * Created once when the class loads; getClient hands every caller the same instance.
 */
package com.minonix.iportal.util;

import com.loopj.android.http.AsyncHttpClient;

/** The app's one HTTP client. */
public class SeuHttpClient extends AsyncHttpClient {

    private static final SeuHttpClient client = new SeuHttpClient();

    public static SeuHttpClient getClient() {
        return client;
    }
}
