package com.minonix.iportal;

import android.app.Application;

import com.minonix.iportal.util.FileUtil;
import com.minonix.iportal.util.SettingManager;
import com.minonix.iportal.util.SeuMobileUtil;
import com.minonix.iportal.util.Urls;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import skin.support.utils.SkinPreference;

/**
 * The application: sets up what the screens use before any of them starts.
 */
public class SeuMobileApplication extends Application {

    private static SeuMobileApplication instance;
    /** Whether the senior-clean screen's list of micro apps is in edit (delete) mode. */
    public static boolean cleanMircroApp = false;

    public static SeuMobileApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Urls.init(this);
        SettingManager.init(this);
        SkinPreference.init(this);
        FileUtil.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // A user stored at the last sign-in is still signed in.
        MainActivity.isLogin = SeuMobileUtil.getCurrentUser() != null;
    }
}
