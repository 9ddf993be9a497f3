package com.minonix.iportal.http;

import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;

/**
 * Download callback of the app's requests: the body is written to the file given.
 */
public abstract class SudyFileHttpResponseHandler extends FileAsyncHttpResponseHandler {

    public SudyFileHttpResponseHandler(File file) {
        super(file);
    }
}
