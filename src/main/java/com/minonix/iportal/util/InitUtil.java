/*
 * upgradeAdvert either opens MainActivity and finishes the calling activity, or starts loading the
 * client configuration. It does not do both in one call, so moving on after a load needs a second
 * upgradeAdvert call. The two static flags are shared by every instance for the life of the
 * process. loading keeps a single request in flight. configLoaded turns true only after a reply
 * with result "1" and a data object.
 */
package com.minonix.iportal.util;

import android.app.Activity;
import android.content.Intent;

import com.loopj.android.http.RequestParams;
import com.minonix.iportal.MainActivity;
import com.minonix.iportal.event.BusProvider;
import com.minonix.iportal.event.InitClientConfigEvent;
import com.minonix.iportal.http.SudyJsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Start-up work. The client configuration (the server's settings for this client) is loaded once
 * and kept in the persist preferences; when it has loaded, InitClientConfigEvent is posted.
 */
public class InitUtil {

    /**
     * Never reset to false once set, so later calls go straight to MainActivity.
     */
    private static boolean configLoaded = false;
    private static boolean loading = false;

    private final Activity activity;

    public InitUtil(Activity activity) {
        this.activity = activity;
    }

    /** Goes on to the main screen once the client configuration is loaded, else loads it. */
    public void upgradeAdvert() {
        if (configLoaded) {
            activity.startActivity(new Intent(activity, MainActivity.class));
            activity.finish();
        } else {
            // This call does not move on by itself, even when the load succeeds.
            loadClientConfig();
        }
    }

    private void loadClientConfig() {
        // A call made while a request is in flight returns at once, so two requests never overlap.
        if (loading) {
            return;
        }
        loading = true;
        RequestParams params = new RequestParams();
        params.put("clientType", "android");
        SeuHttpClient.getClient().post(Urls.Client_Config_URL, params, new SudyJsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                JSONObject data = response.optJSONObject("data");
                if ("1".equals(response.optString("result")) && data != null) {
                    PreferenceUtil pref = PreferenceUtil.getInstance(activity);
                    for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        // optString turns numbers, booleans and nested objects into strings. Keys
                        // already stored are overwritten, and stored keys absent from the reply
                        // stay as they were.
                        pref.savePersistSys(key, data.optString(key));
                    }
                    // Any other reply leaves configLoaded false, so the next upgradeAdvert tries
                    // again.
                    configLoaded = true;
                    BusProvider.getInstance().post(new InitClientConfigEvent());
                }
            }

            @Override
            public void onFinish() {
                // onFinish runs after success and after failure alike, so a failed request does
                // not block later retries.
                loading = false;
            }
        });
    }
}
