package com.minonix.iportal;

import android.os.Bundle;

/**
 * The main screen: the host of the app's fragments, switched by hide and show.
 */
public class MainActivity extends SudyActivity {

    /** Whether a user is signed in. */
    public static boolean isLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isNeedToolbar = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
