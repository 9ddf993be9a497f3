package com.minonix.iportal.http;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.minonix.iportal.util.SeuLogUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * JSON callback of the app's requests; failures are written to the error log.
 */
public class SudyJsonHttpResponseHandler extends JsonHttpResponseHandler {

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        SeuLogUtil.error("SudyJsonHttpResponseHandler", "request failed: " + statusCode + " " + throwable);
    }
}
