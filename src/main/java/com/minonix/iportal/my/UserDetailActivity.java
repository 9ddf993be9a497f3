/*
 * Shows the signed-in user's name, account, groups, unit, phone and email as one multi-line text
 * under the title 账号管理; nothing here can be edited.
 */
package com.minonix.iportal.my;

import android.widget.TextView;

import com.minonix.iportal.R;
import com.minonix.iportal.SudyActivity;
import com.minonix.iportal.db.user.User;
import com.minonix.iportal.util.SeuMobileUtil;

/** Account: the signed-in user's details. */
public class UserDetailActivity extends SudyActivity {

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_user_detail);
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName("账号管理");
        setTitleBack(true, 0);
        // This screen needs a signed-in user: unlike the edit screen there is no null check, so
        // with no stored user the getters below would throw.
        User u = SeuMobileUtil.getCurrentUser();
        ((TextView) findViewById(R.id.user_detail)).setText("姓名：" + u.getUserName() + "\n账号：" + u.getLoginName()
                + "\n身份：" + u.getGroups() + "\n单位：" + u.getRemark() + "\n手机：" + u.getMobilePhone() + "\n邮箱：" + u.getEmail());
    }
}
