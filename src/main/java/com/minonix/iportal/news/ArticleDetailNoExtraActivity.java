package com.minonix.iportal.news;

import com.minonix.iportal.R;
import com.minonix.iportal.SudyActivity;
import com.minonix.iportal.view.SeuWebView;

/**
 * An article's page, from the extras of its opener: "articleUrl" is shown in the web view under the
 * title "articleTitle".
 */
public class ArticleDetailNoExtraActivity extends SudyActivity {

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_forget_pwd);
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(getIntent().getStringExtra("articleTitle"));
        setTitleBack(true, 0);
        ((SeuWebView) findViewById(R.id.pwd_view)).loadUrl(getIntent().getStringExtra("articleUrl"));
    }
}
