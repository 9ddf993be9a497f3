/*
 * Shows a titled screen with a black back icon, whose web view loads the
 * Urls.Jluzh_Change_Password page.
 */
package com.minonix.iportal.my;

import android.os.Bundle;

import com.minonix.iportal.R;
import com.minonix.iportal.SudyActivity;
import com.minonix.iportal.util.Urls;
import com.minonix.iportal.view.SeuWebView;

public class JluzhChangePwdActivity extends SudyActivity {

    private SeuWebView changePwdWebView;

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_jluzh_change_pwd);
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName("修改密码");
        setTitleBack(true,R.drawable.nav_back_black);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        changePwdWebView = (SeuWebView)findViewById(R.id.web_view);
        // The lookup comes after super.onCreate. The layout must contain R.id.web_view, or loadUrl
        // is called on null.
        changePwdWebView.loadUrl(Urls.Jluzh_Change_Password);
    }
}
