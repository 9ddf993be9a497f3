/*
 * Shows the portal's help page: after the title and back button are set, the activity_forget_pwd
 * layout's web view pwd_view loads Urls.APP_HELP_URL, and nothing else happens on this screen.
 */
package com.minonix.iportal.my;

import com.minonix.iportal.R;
import com.minonix.iportal.SudyActivity;
import com.minonix.iportal.util.Urls;
import com.minonix.iportal.view.SeuWebView;

/**
 * 使用帮助: the portal's help page.
 */
public class AppUseHelperActivity extends SudyActivity {

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_forget_pwd);
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName("使用帮助");
        setTitleBack(true, 0);
        ((SeuWebView) findViewById(R.id.pwd_view)).loadUrl(Urls.APP_HELP_URL);
    }
}
