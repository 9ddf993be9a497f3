/* Stand-in for android-async-http's FileAsyncHttpResponseHandler (see AsyncHttpClient): writes the body to the file. */
package com.loopj.android.http;

import org.apache.http.Header;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class FileAsyncHttpResponseHandler extends AsyncHttpResponseHandler {

    private final File file;

    public FileAsyncHttpResponseHandler(File file) {
        this.file = file;
    }

    public abstract void onSuccess(int statusCode, Header[] headers, File file);

    public abstract void onFailure(int statusCode, Header[] headers, Throwable throwable, File file);

    /** On the worker thread: the body (read with progress) goes into the file before onSuccess. */
    @Override
    protected void sendSuccessMessage(int status, Header[] headers, byte[] body) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(body);
        } catch (IOException e) {
            sendFailureMessage(status, headers, body, e);
            return;
        }
        super.sendSuccessMessage(status, headers, body);
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        onSuccess(statusCode, headers, file);
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        onFailure(statusCode, headers, error, file);
    }
}
