/*
 * A two-step entry screen. The first submit keeps the value in memory, the second submit is
 * compared against it, and a mismatch starts over. setRootView sets the layout whose views
 * initWidght then looks up, so the two must run in that order. Only a match writes to
 * PreferenceUtil and closes the screen.
 */
package com.minonix.iportal.lock;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.minonix.iportal.R;
import com.minonix.iportal.SudyActivity;
import com.minonix.iportal.util.PreferenceUtil;
import com.minonix.iportal.util.SeuLogUtil;
import com.minonix.iportal.util.SeuMobileUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets the signed-in user's gesture password: entered twice, and when both agree it is stored switched
 * on in the preference "gestureLock"+userId as JSON {openClose, password}; returns RESULT_OK with "isOn".
 */
public class LockRegisterActivity extends SudyActivity {

    private TextView hint;
    private EditText input;
    /**
     * Null while the screen waits for a first entry; the second submit is compared against it.
     */
    private String first;

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_input);
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName("设置手势密码");
        setTitleBack(true, 0);
        hint = (TextView) findViewById(R.id.input_hint);
        hint.setText("请输入手势密码");
        input = (EditText) findViewById(R.id.input_edit);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        findViewById(R.id.input_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        String password = input.getText().toString();
        // Clicks on other views and empty submits leave the step where it is; for example,
        // submitting nothing after a first entry still waits for the second.
        if (v.getId() != R.id.input_submit || password.length() == 0) {
            return;
        }
        // Cleared before the comparison, so each of the two entries is typed afresh.
        input.setText("");
        if (first == null) {
            first = password;
            hint.setText("请再次输入手势密码");
        } else if (!first.equals(password)) {
            first = null;
            hint.setText("两次输入不一致，请重新输入");
        } else {
            try {
                // The key carries the user's id; for example, user 42 is stored under
                // "gestureLock42".
                PreferenceUtil.getInstance(this).savePersistSys("gestureLock" + SeuMobileUtil.getCurrentUserId(),
                        new JSONObject().put("openClose", 1).put("password", password).toString());
            } catch (JSONException e) {
                SeuLogUtil.error(e);
            }
            PreferenceUtil.getInstance(this).savePersistSys("isOn", true);
            toast("手势密码设置成功");
            setResult(RESULT_OK, new Intent().putExtra("isOn", true));
            finish();
        }
    }
}
