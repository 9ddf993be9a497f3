package com.minonix.iportal.util;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.minonix.iportal.http.SudyJsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/** The signed-in user's contacts (departments and people), loaded from the portal into the user's cache "contacts". */
public class ContactUtilNew {

    /** Loads them when refresh is asked or none are kept yet. */
    public static void initContactFomeNet(final Context context, boolean refresh) {
        if (!refresh && PreferenceUtil.getInstance(context).queryCacheUserString("contacts") != null) {
            return;
        }
        RequestParams params = new RequestParams();
        params.setNeedLogin(true);
        SeuHttpClient.getClient().post(Urls.Query_Contacts_URL, params, new SudyJsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if ("1".equals(response.optString("result"))) {
                    PreferenceUtil.getInstance(context).saveCacheUser("contacts", response.optJSONArray("data").toString());
                } else {
                    SeuLogUtil.error("ContactUtilNew", response.optString("reason"));
                }
            }
        });
    }
}
