/*
 * Reads the versionName of this app's own package from PackageManager and shows it in
 * about_version, prefixed with "版本 ".
 */
package com.minonix.iportal.my;

import android.content.pm.PackageManager;
import android.widget.TextView;

import com.minonix.iportal.R;
import com.minonix.iportal.SudyActivity;
import com.minonix.iportal.util.SeuLogUtil;

/**
 * 关于我们: the app's name and version.
 */
public class AboutUsActivity extends SudyActivity {

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_about_us);
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName("关于我们");
        setTitleBack(true, 0);
        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.about_version)).setText("版本 " + version);
        } catch (PackageManager.NameNotFoundException e) {
            SeuLogUtil.error(e);
        }
    }
}
