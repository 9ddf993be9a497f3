/*
 * Fills three inputs from the stored user and, on the title's "保存", posts their trimmed text to
 * the update URL under the matching keys. A "1" answer replaces the stored user with the returned
 * data and closes the screen; any other answer shows the reason. KEYS, FIELDS and the values array
 * in initWidght are read by the same index, so the three must keep one order.
 */
package com.minonix.iportal.my;

import android.view.View;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.minonix.iportal.R;
import com.minonix.iportal.SudyActivity;
import com.minonix.iportal.db.user.User;
import com.minonix.iportal.http.SudyJsonHttpResponseHandler;
import com.minonix.iportal.util.SeuHttpClient;
import com.minonix.iportal.util.SeuLogUtil;
import com.minonix.iportal.util.SeuMobileUtil;
import com.minonix.iportal.util.Urls;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 编辑资料: the signed-in user's editable fields; "保存" sends them to the portal, and the profile
 * it answers becomes the stored user.
 */
public class EditUserDetailActivity extends SudyActivity {

    /** The profile fields a user may change, and their inputs. */
    private static final String[] KEYS = {"mobilePhone", "email", "dormitoryAddr"};
    /**
     * Parallel to KEYS: FIELDS[i] is the input whose text is sent under KEYS[i], so index 1 sends
     * edit_email's text as "email".
     */
    private static final int[] FIELDS = {R.id.edit_mobile_phone, R.id.edit_email, R.id.edit_dormitory};

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_edit_user_detail);
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName("编辑资料");
        setTitleBack(true, 0);
        setTitleRightText("保存");
        User user = SeuMobileUtil.getCurrentUser();
        // Without a stored user there is nothing to fill, so login is opened and this screen
        // closes; the return keeps the getters below from running on null.
        if (user == null) {
            SeuMobileUtil.startLoginActivity(this);
            finish();
            return;
        }
        // In KEYS order: phone, email, dormitory address, so each value lands in the input at the
        // same index.
        String[] values = {user.getMobilePhone(), user.getEmail(), user.getDormitoryAddr()};
        for (int i = 0; i < FIELDS.length; i++) {
            ((EditText) findViewById(FIELDS[i])).setText(values[i]);
        }
    }

    @Override
    public void onClick(View v) {
        // title_rightTv is the "保存" text set in initWidght; it is checked before the base class so
        // saving is handled here and every other click goes to the base.
        if (v.getId() == R.id.title_rightTv) {
            save();
        } else {
            super.onClick(v);
        }
    }

    private void save() {
        RequestParams params = new RequestParams();
        for (int i = 0; i < FIELDS.length; i++) {
            params.put(KEYS[i], ((EditText) findViewById(FIELDS[i])).getText().toString().trim());
        }
        params.setNeedLogin(true);
        SeuHttpClient.getClient().post(Urls.Update_User_URL, params, new SudyJsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if ("1".equals(response.optString("result"))) {
                        // The answer's data becomes the stored user, so later getCurrentUser calls
                        // see the saved values; getJSONObject throws when data is missing, which
                        // lands in the catch without a toast and leaves the screen open.
                        SeuMobileUtil.saveUser(activity, response.getJSONObject("data"));
                        toast("保存成功");
                        finish();
                    } else {
                        toast(response.optString("reason"));
                    }
                } catch (Exception e) {
                    // Errors while reading the answer or saving the user are only logged; the user
                    // is told nothing and can press save again.
                    SeuLogUtil.error(e);
                }
            }
        });
    }
}
