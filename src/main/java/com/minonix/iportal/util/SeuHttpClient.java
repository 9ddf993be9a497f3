package com.minonix.iportal.util;

import com.loopj.android.http.AsyncHttpClient;

/** The app's one HTTP client. */
public class SeuHttpClient {

    private static final AsyncHttpClient client = new AsyncHttpClient();

    public static AsyncHttpClient getClient() {
        return client;
    }
}
