/*
 * Signs a user in. A click on the login button reaches login, which checks that both fields are
 * filled. It then posts the name, the password and a device hash to the portal. On a result of "1"
 * it stores the returned profile, marks the app signed in and closes with RESULT_OK; any other
 * answer shows the portal's reason, and a network failure shows a generic error.
 */
package com.minonix.iportal;

import android.view.View;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.minonix.iportal.http.SudyJsonHttpResponseHandler;
import com.minonix.iportal.util.SeuHttpClient;
import com.minonix.iportal.util.SeuLogUtil;
import com.minonix.iportal.util.SeuMobileUtil;
import com.minonix.iportal.util.Urls;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Sign-in: login name and password are checked by the portal, whose answer, the user's profile,
 * is stored as the signed-in user (SeuMobileUtil.saveUser). Returns RESULT_OK when done.
 */
public class LoginActivity extends SudyActivity {

    private EditText loginName;
    private EditText password;

    @Override
    protected void setRootView() {
        // The parent call builds the title bar first, so the layout set next goes into the bar's
        // content area instead of replacing the whole screen.
        super.setRootView();
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName("登录");
        setTitleBack(true, 0);
        loginName = (EditText) findViewById(R.id.login_name);
        password = (EditText) findViewById(R.id.login_password);
        // The screen itself is the listener; onClick tells the button apart by its id.
        findViewById(R.id.login_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Keeps the parent's handling of the back button.
        super.onClick(v);
        if (v.getId() == R.id.login_btn) {
            // Only the name is trimmed; the password is sent as typed, spaces included.
            login(loginName.getText().toString().trim(), password.getText().toString());
        }
    }

    private void login(String name, String pwd) {
        if (name.length() == 0 || pwd.length() == 0) {
            // The name is checked first, so with both fields empty the user is asked for the name.
            toast(name.length() == 0 ? "请输入用户名" : "请输入密码");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("loginName", name);
        params.put("password", pwd);
        params.put("device", SeuMobileUtil.getUserSerialNoMd5(this));
        SeuHttpClient.getClient().post(Urls.Login_URL, params, new SudyJsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (response.getString("result").equals("1")) {
                        // Uses the inherited activity field, since this here would be the handler.
                        SeuMobileUtil.saveUser(activity, response.getJSONObject("data"));
                        MainActivity.isLogin = true;
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        toast(response.getString("reason"));
                    }
                } catch (Exception e) {
                    // A reply without result, data or reason ends here and is only logged; the
                    // screen stays open.
                    SeuLogUtil.error(e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                toast(getString(R.string.networkerror));
            }
        });
    }
}
