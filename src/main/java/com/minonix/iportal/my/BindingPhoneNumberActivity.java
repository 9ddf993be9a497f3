/*
 * Sends the trimmed text of a single input field to submitUrl as the parameter mobilePhone, and
 * closes the screen when the portal answers result "1". Any other answer shows the portal's
 * reason, and a failed request shows the networkerror string. The layout, field and submit flow
 * are shared with CancelBindingPhoneActivity, which only changes the title, the URL and the
 * field's starting text.
 */
package com.minonix.iportal.my;

import android.view.View;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.minonix.iportal.R;
import com.minonix.iportal.SudyActivity;
import com.minonix.iportal.http.SudyJsonHttpResponseHandler;
import com.minonix.iportal.util.SeuHttpClient;
import com.minonix.iportal.util.Urls;

import org.apache.http.Header;
import org.json.JSONObject;

/** Binds a mobile phone number to the signed-in (Suda) user at the portal. */
public class BindingPhoneNumberActivity extends SudyActivity {

    protected EditText phone;
    /**
     * Read at the moment submit is clicked, not when the screen is created, so a subclass may
     * replace it in initWidght after super.initWidght has run.
     */
    protected String submitUrl = Urls.Suda_Bind_Phone_URL;

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_input);
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName("绑定手机");
        setTitleBack(true, 0);
        phone = (EditText) findViewById(R.id.input_edit);
        phone.setHint("手机号码");
        findViewById(R.id.input_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The base class sees every click first, such as the title's back button; only the submit
        // button sends the request.
        if (v.getId() != R.id.input_submit) {
            return;
        }
        RequestParams params = new RequestParams();
        // Trimmed, so spaces around the number are not sent; an empty field is posted as an empty
        // string.
        params.put("mobilePhone", phone.getText().toString().trim());
        SeuHttpClient.getClient().post(submitUrl, params, new SudyJsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Success is only the exact string "1"; optString gives "" when result is missing,
                // so such an answer takes the reason branch.
                if ("1".equals(response.optString("result"))) {
                    toast("操作成功");
                    finish();
                } else {
                    toast(response.optString("reason"));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // The base handler runs first, then the user sees the generic network error text
                // rather than anything from the server.
                toast(getString(R.string.networkerror));
            }
        });
    }
}
