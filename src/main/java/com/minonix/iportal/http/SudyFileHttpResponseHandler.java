package com.minonix.iportal.http;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.minonix.iportal.util.SeuLogUtil;

import org.apache.http.Header;

import java.io.File;

/**
 * Download callback of the app's requests: the body is written to the file given; failures are
 * written to the error log.
 */
public abstract class SudyFileHttpResponseHandler extends FileAsyncHttpResponseHandler {

    public SudyFileHttpResponseHandler(File file) {
        super(file);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
        SeuLogUtil.error("SudyFileHttpResponseHandler", "download failed: " + statusCode + " " + throwable);
    }
}
