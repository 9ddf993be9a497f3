/*
 * submitErrorLog sends the error log file as a multipart "file" part. It reports the outcome
 * through exactly one callback call per attempt. The data flag tells the caller whether a log is
 * still on disk. The singleton has no fields, so every caller shares nothing but the method.
 */
package com.minonix.iportal.util;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.minonix.iportal.http.SudyJsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class MyUtil {

    public interface MyCallback {
        /** data: whether an error log is still there to submit (null when unknown). */
        void callback(boolean result, String msg, Object data);
    }

    private static final MyUtil instance = new MyUtil();

    public static MyUtil getInstance() {
        return instance;
    }

    /** Uploads the error log (SeuLogUtil) to the portal; once it is there, the log is emptied. */
    public void submitErrorLog(Context context, final MyCallback callback) {
        final File log = SeuLogUtil.getErrorLogFile();
        RequestParams params = new RequestParams();
        try {
            // Opening a log file that does not exist throws FileNotFoundException, an IOException.
            // That path reports that there is nothing to submit, and no request is sent.
            params.put("file", new FileInputStream(log), log.getName(), "file", "text/plain");
        } catch (IOException e) {
            // data false means there is no log to submit.
            callback.callback(false, "暂无日志可以提交", false);
            return;
        }
        SeuHttpClient.getClient().post(Urls.Submit_ErrorLog_URL, params, new SudyJsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if ("1".equals(response.optString("result"))) {
                    // The file is removed, not truncated. A file that is gone has length 0, so
                    // SeuLogUtil.checkHasErrorLog then returns false.
                    log.delete();
                    callback.callback(true, "日志提交成功", false);
                } else {
                    // When the server refuses, its "reason" becomes the message and the log stays
                    // on disk.
                    callback.callback(false, response.optString("reason"), null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // After a network or HTTP failure the log is untouched, so data is true and the
                // caller may offer to retry.
                callback.callback(false, "日志提交失败", true);
            }
        });
    }
}
