/*
 * exitClear posts the user id to the logout address through the shared client. When a reply
 * arrives, the success path clears "login_user" before calling the listener, so onDone sees the
 * user already forgotten. On failure only onFail runs, and the stored user stays.
 */
package com.minonix.iportal.util;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.minonix.iportal.http.SudyJsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Signs the user out: ends the session at the portal, then forgets the signed-in user.
 */
public class ExitUtil {

    public interface ExitDoneListener {
        void onDone();

        void onFail();
    }

    private final Context context;
    /**
     * Optional, and read when the reply arrives rather than when exitClear is called, so a
     * listener set in between is still told.
     */
    private ExitDoneListener listener;

    public ExitUtil(Context context) {
        this.context = context;
    }

    public void setExitDoneListener(ExitDoneListener listener) {
        this.listener = listener;
    }

    public void exitClear(long userId) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.setNeedLogin(true);
        SeuHttpClient.getClient().post(Urls.Logout_URL, params, new SudyJsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // This runs on any successful HTTP reply, whatever its "result" holds. It
                // overwrites the key with an empty string instead of removing it.
                PreferenceUtil.getInstance(context).savePersistSys("login_user", "");
                if (listener != null) {
                    listener.onDone();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // The base handler's failure handling runs before the listener is told.
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (listener != null) {
                    listener.onFail();
                }
            }
        });
    }
}
