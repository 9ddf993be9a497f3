/*
 * Stand-in for android-async-http (com.loopj.android.http), in the modified form this app calls
 * (RequestParams.setNeedLogin, setOvertime), which no registry serves. Real HTTP on
 * java.net.HttpURLConnection, on a background thread; the handlers call back on the main thread.
 * Only the members the app calls.
 */
package com.loopj.android.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class AsyncHttpClient {

    /**
     * Every client shares this one static pool, whereas the library gives each AsyncHttpClient its
     * own cached thread pool.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    /** The session cookies the server sets; every request carries them, as a browser's would. */
    private static final CookieManager COOKIES = new CookieManager(null, CookiePolicy.ACCEPT_ALL);

    public RequestHandle get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        String query = params == null ? "" : params.toString();
        String full = query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
        return send("GET", full, params, handler);
    }

    public RequestHandle post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        return send("POST", url, params, handler);
    }

    private RequestHandle send(final String method, final String url, final RequestParams params,
                               final AsyncHttpResponseHandler handler) {
        final RequestParams p = params == null ? new RequestParams() : params;
        handler.sendStartMessage();
        Future<?> future = POOL.submit(new Runnable() {
            @Override
            public void run() {
                execute(method, url, p, handler);
            }
        });
        return new RequestHandle(future, handler);
    }

    private void execute(String method, String url, RequestParams params, AsyncHttpResponseHandler handler) {
        HttpURLConnection conn = null;
        try {
            URI uri = URI.create(url);
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout((int) params.getOvertime());
            conn.setReadTimeout((int) params.getOvertime());
            for (Map.Entry<String, List<String>> e : COOKIES.get(uri, Collections.<String, List<String>>emptyMap()).entrySet()) {
                for (String v : e.getValue()) {
                    conn.addRequestProperty(e.getKey(), v);
                }
            }
            if ("POST".equals(method)) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", params.getContentType());
                OutputStream out = conn.getOutputStream();
                params.writeBody(out);
                out.close();
            }
            int status = conn.getResponseCode();
            COOKIES.put(uri, conn.getHeaderFields());
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            handler.sendResponseMessage(status, conn.getHeaderFields(), in, conn.getContentLength());
        } catch (IOException e) {
            // A failed connection reports at once with status 0; the library's retry handler
            // retries some I/O failures before onFailure, and this stub never retries.
            handler.sendFailureMessage(0, null, null, e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            handler.sendFinishMessage();
        }
    }
}
