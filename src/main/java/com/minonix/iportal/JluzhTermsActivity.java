/*
 * Shows the service-terms page in a SeuWebView under a titled back bar, loading a page built from
 * Urls.URL_APP_STORE.
 */
package com.minonix.iportal;

import android.os.Bundle;

import com.minonix.iportal.util.Urls;
import com.minonix.iportal.view.SeuWebView;

/**
 * 服务条款
 */

public class JluzhTermsActivity extends SudyActivity {

    private SeuWebView webView;

    private String termsUrl = Urls.URL_APP_STORE + "/mobile/getServerTermURLForApk.mo";

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_jluzh_terms);
    }

    @Override
    protected void initWidght() {
        super.initWidght();

        setTitleBack(true, 0);
        setTitleName("服务条款");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // For target type 901 a fixed page replaces the store-built one; the choice is made before
        // loadUrl, so it decides which page appears.
        if(Urls.TargetType == 901)
            termsUrl = "http://mnews.school.example/2018/0302/c40a182242/pagem.htm";
        webView = (SeuWebView)findViewById(R.id.terms_view);

        webView.loadUrl(termsUrl);
    }


}
