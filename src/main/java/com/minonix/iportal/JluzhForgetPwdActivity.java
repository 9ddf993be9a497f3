/*
 * Shows the forgotten-password page in a SeuWebView: setRootView and initWidght supply the layout
 * and a titled back bar, and onCreate loads a page built from Urls.URL_APP_STORE once the view is
 * found.
 */
package com.minonix.iportal;

import android.os.Bundle;

import com.minonix.iportal.util.Urls;
import com.minonix.iportal.view.SeuWebView;

/**
 * 忘记密码
 */

public class JluzhForgetPwdActivity extends SudyActivity {

    private SeuWebView webView;

    private String forgetPwdUrl = Urls.URL_APP_STORE + "/mobile/getForgetPassURLForApk.mo";

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_forget_pwd);
    }

    @Override
    protected void initWidght() {
        super.initWidght();

        setTitleName("忘记密码");
        setTitleBack(true, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = (SeuWebView)findViewById(R.id.pwd_view);

        webView.loadUrl(forgetPwdUrl);
    }


}
