/*
 * Hosts a light app. It takes the CacheApp from the intent and hands its package name and app name
 * to a new LightAppFragment as arguments.
 */
package com.minonix.iportal;

import android.os.Bundle;

import com.minonix.iportal.app.LightAppFragment;
import com.minonix.iportal.db.app.CacheApp;

/** Shows a light app (extra "app", a CacheApp) in a LightAppFragment. */
public class WebAppActivity extends SudyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate, which reads it; the screen gets no title bar, and the
        // app name goes to the fragment instead.
        isNeedToolbar = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // On recreation the fragment manager restores the fragment, so adding it again would stack
        // a second one.
        if (savedInstanceState == null) {
            CacheApp app = (CacheApp) getIntent().getSerializableExtra("app");
            Bundle args = new Bundle();
            args.putString("packageName", app.getPackageName());
            args.putString("title", app.getAppName());
            LightAppFragment fragment = LightAppFragment.newInstance();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.main_content, fragment).commit();
        }
    }
}
