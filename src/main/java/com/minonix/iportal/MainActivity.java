package com.minonix.iportal;

import android.os.Bundle;

import com.minonix.iportal.my.OwnerFragment;

/**
 * The main screen: the host of the app's fragments (the owner page), switched by hide and show.
 */
public class MainActivity extends SudyActivity {

    /** Whether a user is signed in. */
    public static boolean isLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isNeedToolbar = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.main_content, OwnerFragment.newInstance()).commit();
        }
    }
}
