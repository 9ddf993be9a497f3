/*
 * Lets the user change their password. The two new-password entries are trimmed and compared, and
 * only when they match are the old and new passwords posted to Urls.Suda_Change_Psw_URL. On a JSON
 * reply whose "result" is "1" a success toast shows and the screen closes; otherwise the reply's
 * "reason" is shown.
 */
package com.minonix.iportal.my;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.minonix.iportal.R;
import com.minonix.iportal.SudyActivity;
import com.minonix.iportal.http.SudyJsonHttpResponseHandler;
import com.minonix.iportal.util.SeuHttpClient;
import com.minonix.iportal.util.SeuLogUtil;
import com.minonix.iportal.util.ToastUtil;
import com.minonix.iportal.util.Urls;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改苏大密码页面
 */

public class SudaChangePswActivity extends SudyActivity {

    private TextView title;
    private ImageView backImg;

    private TextView upload;

    private EditText password_old;
    private EditText password_new;
    private EditText password_new_again;

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_suda_change_psw);
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName("修改密码");
        setTitleBack(true, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        password_old = (EditText) findViewById(R.id.password_old);
        password_new = (EditText) findViewById(R.id.password_new);
        password_new_again = (EditText) findViewById(R.id.password_new_again);

        upload = (TextView) findViewById(R.id.upload);
        upload.setOnClickListener(uploadListener);
    }

    private View.OnClickListener uploadListener = new View.OnClickListener() {
        public void onClick(View view) {
            // The old password is read but not checked here; only the two new entries are
            // compared. Two empty entries are equal, so they pass and are sent.
            String old_one = password_old.getText().toString().trim();
            String new_one = password_new.getText().toString().trim();
            String new_again = password_new_again.getText().toString().trim();

            if (new_one.equals(new_again)) {
                uploadPassword();
            } else {
                ToastUtil.show("新密码输入前后不一致");
            }
        }
    };

    private void uploadPassword() {
        // The fields are read again at send time and trimmed the same way as in the listener, so
        // the values sent are the ones that were compared.
        String old_pass = password_old.getText().toString().trim();
        String new_pass = password_new.getText().toString().trim();
        RequestParams params = new RequestParams();
        // The server receives the old password as "password" and the new one as "newpassword".
        params.put("password", old_pass);
        params.put("newpassword", new_pass);

        SeuHttpClient.getClient().post(Urls.Suda_Change_Psw_URL, params,
                new SudyJsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        // A null reply shows nothing to the user.
                        if (response != null) {
                            try {
                                // If "result" or "reason" is missing, getString throws and the
                                // error is only logged, with no toast.
                                if (response.getString("result").equals("1")) {
                                    ToastUtil.show("密码修改成功");
                                    SudaChangePswActivity.this.finish();
                                } else {
                                    ToastUtil.show(response.getString("reason"));
                                }
                            } catch (JSONException e) {
                                SeuLogUtil.error(SudaChangePswActivity.this.TAG,
                                        Urls.Suda_Change_Psw_URL + "解析json数据失败" + e);
                            }
                        }
                        // The base handler runs after every reply, whatever the outcome above.
                        super.onSuccess(statusCode, headers, response);
                    }
                });

    }

}
