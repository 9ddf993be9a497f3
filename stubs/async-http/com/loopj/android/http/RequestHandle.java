/* Stand-in for android-async-http's RequestHandle (see AsyncHttpClient). */
package com.loopj.android.http;

import java.util.concurrent.Future;

public class RequestHandle {

    /**
     * This stub keeps the future and handler as strong references, while the library's
     * RequestHandle holds only a weak reference to its request.
     */
    private final Future<?> future;
    private final AsyncHttpResponseHandler handler;

    RequestHandle(Future<?> future, AsyncHttpResponseHandler handler) {
        this.future = future;
        this.handler = handler;
    }

    public boolean cancel(boolean mayInterruptIfRunning) {
        handler.sendCancelMessage();
        return future.cancel(mayInterruptIfRunning);
    }
}
