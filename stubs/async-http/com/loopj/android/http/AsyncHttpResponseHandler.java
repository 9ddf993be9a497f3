/* Stand-in for android-async-http's AsyncHttpResponseHandler (see AsyncHttpClient): runs the callbacks on the main thread. */
package com.loopj.android.http;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class AsyncHttpResponseHandler {

    /**
     * Callbacks always go to the main looper, whereas the library uses the looper of the thread
     * that created the handler, or runs them synchronously when that thread has none.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled = false;

    public void onStart() {
    }

    public void onFinish() {
    }

    public void onCancel() {
    }

    public void onProgress(int bytesWritten, int totalSize) {
    }

    public abstract void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

    public abstract void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);

    void post(Runnable r) {
        if (!cancelled) {
            handler.post(r);
        }
    }

    void sendStartMessage() {
        post(new Runnable() {
            public void run() {
                onStart();
            }
        });
    }

    void sendFinishMessage() {
        post(new Runnable() {
            public void run() {
                onFinish();
            }
        });
    }

    void sendCancelMessage() {
        if (cancelled) {
            return;
        }
        post(new Runnable() {
            public void run() {
                onCancel();
            }
        });
        cancelled = true;
    }

    void sendProgressMessage(final int written, final int total) {
        post(new Runnable() {
            public void run() {
                onProgress(written, total);
            }
        });
    }

    /** Reads the response on the worker thread; subclasses turn it into their callbacks. */
    void sendResponseMessage(int status, Map<String, List<String>> fields, InputStream in, int length) throws IOException {
        byte[] body = readAll(in, length);
        Header[] headers = headers(fields);
        if (status >= 200 && status < 300) {
            sendSuccessMessage(status, headers, body);
        } else {
            // A non-2xx status gives an IOException with the text "HTTP" and the code, where the
            // library passes an HttpResponseException carrying the status and reason.
            sendFailureMessage(status, headers, body, new IOException("HTTP " + status));
        }
    }

    byte[] readAll(InputStream in, int length) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buf = new byte[8192];
            int n, done = 0;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                done += n;
                sendProgressMessage(done, length);
            }
            in.close();
        }
        return out.toByteArray();
    }

    protected void sendSuccessMessage(final int status, final Header[] headers, final byte[] body) {
        post(new Runnable() {
            public void run() {
                onSuccess(status, headers, body);
            }
        });
    }

    void sendFailureMessage(final int status, final Header[] headers, final byte[] body, final Throwable error) {
        post(new Runnable() {
            public void run() {
                onFailure(status, headers, body, error);
            }
        });
    }

    static Header[] headers(Map<String, List<String>> fields) {
        List<Header> list = new ArrayList<Header>();
        for (Map.Entry<String, List<String>> e : fields.entrySet()) {
            if (e.getKey() != null) {
                for (String v : e.getValue()) {
                    list.add(new BasicHeader(e.getKey(), v));
                }
            }
        }
        return list.toArray(new Header[0]);
    }
}
