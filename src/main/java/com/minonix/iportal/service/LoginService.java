/*
 * Posts to the check-auth URL and reports one yes or no through LoginHandler: yes only when the
 * answer's result is "1", no for any other answer or a failed request. A single instance is
 * created when the class loads; it holds no per-call state, so separate checks do not interfere.
 */
package com.minonix.iportal.service;

import com.loopj.android.http.RequestParams;
import com.minonix.iportal.http.SudyJsonHttpResponseHandler;
import com.minonix.iportal.util.SeuHttpClient;
import com.minonix.iportal.util.Urls;

import org.apache.http.Header;
import org.json.JSONObject;

/** Asks the portal whether this device's sign-in (its session) is still valid. */
public class LoginService {

    public interface LoginHandler {
        void loginBack(boolean isValid);
    }

    private static final LoginService instance = new LoginService();

    public static LoginService getInstance() {
        return instance;
    }

    public void checkAuth(final LoginHandler handler) {
        RequestParams params = new RequestParams();
        params.setNeedLogin(true);
        SeuHttpClient.getClient().post(Urls.Check_Auth_URL, params, new SudyJsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // A missing result reads as "" and so counts as not valid.
                handler.loginBack("1".equals(response.optString("result")));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // A network failure is reported as not valid as well, so callers cannot tell it
                // apart from an expired sign-in.
                handler.loginBack(false);
            }
        });
    }
}
