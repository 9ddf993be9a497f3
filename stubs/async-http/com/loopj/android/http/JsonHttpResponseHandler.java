/* Stand-in for android-async-http's JsonHttpResponseHandler (see AsyncHttpClient). */
package com.loopj.android.http;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class JsonHttpResponseHandler extends AsyncHttpResponseHandler {

    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
    }

    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        try {
            // Only a JSON object reaches onSuccess; an array body goes to onFailure here, where
            // the library calls its JSONArray onSuccess.
            onSuccess(statusCode, headers, new JSONObject(new String(responseBody, StandardCharsets.UTF_8)));
        } catch (JSONException e) {
            onFailure(statusCode, headers, e, null);
        }
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        JSONObject json = null;
        try {
            if (responseBody != null && responseBody.length > 0) {
                json = new JSONObject(new String(responseBody, StandardCharsets.UTF_8));
            }
        } catch (JSONException ignored) {
        }
        onFailure(statusCode, headers, error, json);
    }
}
