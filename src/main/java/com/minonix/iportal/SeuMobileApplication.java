package com.minonix.iportal;

import android.app.Application;

import com.baidu.tts.client.SpeechSynthesizer;
import com.BV.LinearGradient.LinearGradientPackage;
import com.beefe.picker.PickerViewPackage;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.minonix.iportal.react.ReactNativePackage;

import com.minonix.iportal.util.FileUtil;
import com.minonix.iportal.util.SettingManager;
import com.minonix.iportal.util.SeuMobileUtil;
import com.minonix.iportal.util.Urls;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import fr.greweb.reactnativeviewshot.RNViewShotPackage;
import skin.support.utils.SkinPreference;

import java.util.Arrays;
import java.util.List;

/**
 * The application: sets up what the screens use before any of them starts.
 */
public class SeuMobileApplication extends Application {

    private static SeuMobileApplication instance;
    /** Says the voice screens' answers. */
    public static SpeechSynthesizer mSpeechSynthesizer;
    /** Whether the senior-clean screen's list of micro apps is in edit (delete) mode. */
    public static boolean cleanMircroApp = false;

    private final ReactNativeHost reactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            return Arrays.<ReactPackage>asList(new MainReactPackage(), new ReactNativePackage(),
                    new LinearGradientPackage(), new PickerViewPackage(), new RNViewShotPackage());
        }
    };

    public static SeuMobileApplication getInstance() {
        return instance;
    }

    /** The app's own React Native manager, with the app's packages (screens with no bundle of their own use it). */
    public ReactNativeHost getReactNativeHost() {
        return reactNativeHost;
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
        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        // A user stored at the last sign-in is still signed in.
        MainActivity.isLogin = SeuMobileUtil.getCurrentUser() != null;
    }
}
