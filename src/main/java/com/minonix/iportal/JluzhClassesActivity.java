/*
 * Hosts the "classes" React Native screen, or opens a saved app instead when one is passed in the
 * "app" extra. Without the extra, the React view is shown and loadClasses starts it at once. With
 * it, openCollectApp reads JSON from the app's getTestVersion and either opens the app directly
 * or, when an "id" is present, fetches its details with getDataFromNet, merges them into the
 * locally cached record and opens that. A loading animation is shown meanwhile, and an
 * InitHtmlViewEvent carrying "1" switches to the React view. The ReactInstanceManager is forwarded
 * the host's resume, pause and destroy, and is rebuilt each time loadClasses runs.
 */
package com.minonix.iportal;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.BV.LinearGradient.LinearGradientPackage;
import com.beefe.picker.PickerViewPackage;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.shell.MainReactPackage;
import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.RequestParams;
import com.squareup.otto.Subscribe;
import com.minonix.iportal.db.DBHelper;
import com.minonix.iportal.db.app.CacheApp;
import com.minonix.iportal.event.BusProvider;
import com.minonix.iportal.event.InitHtmlViewEvent;
import com.minonix.iportal.http.SudyJsonHttpResponseHandler;
import com.minonix.iportal.react.ReactNativePackage;
import com.minonix.iportal.util.JSONObjectUtil;
import com.minonix.iportal.util.OpenLightAppUtil;
import com.minonix.iportal.util.SeuHttpClient;
import com.minonix.iportal.util.SeuLogUtil;
import com.minonix.iportal.util.Urls;
import com.minonix.iportal.view.GifMovieView;

import fr.greweb.reactnativeviewshot.RNViewShotPackage;

import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课表应用
 */

public class JluzhClassesActivity extends SudyActivity implements DefaultHardwareBackBtnHandler{

    private ReactRootView classesReactView;
    private ReactInstanceManager mReactInstanceManager;

    private LinearLayout emptyLayout;
    private GifMovieView emptyView;

    private CacheApp cacheApp;

    //收藏应用
    private long id;
    /**
     * DAO for cached apps, keyed by the id parsed from the app's JSON; that same id is posted as
     * the request parameter.
     */
    private Dao<CacheApp,Long> cappDao = null;
    private DBHelper dbHelper;

    /**
     * Cache record that is filled from the details response and then opened; a new CacheApp is
     * used when the lookup returns nothing.
     */
    private CacheApp testapp;

    /**
     * Fetches the shared DBHelper on first use and keeps it in the field.
     */
    private DBHelper getHelper(){
        if (dbHelper == null) {
            dbHelper = DBHelper.getInstance(this);
        }
        return dbHelper;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isNeedToolbar = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jluzh_classes);
        // Null when no saved app was passed, which selects the direct React path below.
        cacheApp = (CacheApp) getIntent().getSerializableExtra("app");
        classesReactView = (ReactRootView) findViewById(R.id.classes_view);
        emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        emptyView = (GifMovieView) findViewById(R.id.empty_gif_view);
        emptyView.setMovieResource(R.drawable.loading);
        // Starts with the loading animation; the React view is revealed either right away below or
        // later by an InitHtmlViewEvent.
        classesReactView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Registered here as well as in onResume, so events posted during onCreate are received;
        // onPause unregisters.
        BusProvider.getInstance().register(this);
        OpenLightAppUtil.isOpening = false;
        if(cacheApp == null){
            emptyLayout.setVisibility(View.GONE);
            classesReactView.setVisibility(View.VISIBLE);
            loadClasses();
        }else
            openCollectApp();
    }

    @Subscribe
    public void onReciveChat(InitHtmlViewEvent event){
        // Each such event builds a new ReactInstanceManager (the earlier one is destroyed).
        // onHostResume is called because the manager may be created after onResume already ran.
        if(event.initView.equals("1")){
            // Any other initView value is ignored.
            emptyLayout.setVisibility(View.GONE);
            classesReactView.setVisibility(View.VISIBLE);
            loadClasses();
            if (mReactInstanceManager != null) {
                mReactInstanceManager.onHostResume(this, this);
            }
        }
    }

    private void loadClasses(){
        ArrayList<ReactPackage> packages = new ArrayList<ReactPackage>();
        packages.add(new MainReactPackage());
        packages.add(new ReactNativePackage());
        packages.add(new LinearGradientPackage());
        packages.add(new PickerViewPackage());
        packages.add(new RNViewShotPackage());
        // Releases the previous instance before building a new one, so repeated calls leave only
        // one live manager.
        if (mReactInstanceManager != null) {
            mReactInstanceManager.destroy();
        }
        // Loads the JS from the packaged "classes.bundle" asset with developer support off and
        // starts in the RESUMED state.
        mReactInstanceManager = ReactInstanceManager.builder()
                .setApplication(activity.getApplication())
                .setBundleAssetName("classes.bundle")
                .setJSMainModulePath("classes")
                .addPackages(packages)
                .setUseDeveloperSupport(false)
                .setInitialLifecycleState(LifecycleState.RESUMED)
                .build();
        // Mounts the component registered as "classes" with no initial properties.
        classesReactView.startReactApplication(mReactInstanceManager,"classes",null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostResume(this, this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mReactInstanceManager != null) {
            mReactInstanceManager.destroy();
        }
    }

    /**
     * React Native calls this when its JS side does not handle a back press; the body is empty, so
     * nothing happens on that path.
     */
    @Override
    public void invokeDefaultOnBackPressed() {
    }

    /**
     * 处理从收藏的应用打开的情况
     */
    private void openCollectApp(){
        if(cacheApp != null){
            try {
                // A string that is not valid JSON, or an "id" that is not a number, ends in the
                // catch below, and nothing is opened.
                JSONObject obj = new JSONObject(cacheApp.getTestVersion());
                if (obj.has("id")) {
                    id = Long.parseLong(obj.getString("id"));
                    getDataFromNet();
                } else {
                    OpenLightAppUtil util = OpenLightAppUtil.getInstance(this);
                    util.open(cacheApp);
                }
            } catch (Exception e) {
                e.printStackTrace();
                SeuLogUtil.error(e);
            }
        }
    }

    private void getDataFromNet() {
        RequestParams params = new RequestParams();
        // The id is posted to Query_AppDetails_URL; only onSuccess acts on the reply.
        params.put("id", id);
        SeuHttpClient.getClient().post(Urls.Query_AppDetails_URL, params,
                new SudyJsonHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        if (response != null) {
                            try {
                                // "1" in result means data holds the app details; any other value
                                // only logs the reason field.
                                if (response.getString("result").equals("1")) {
                                    JSONObject object = response.getJSONObject("data");

                                    try {
                                        // A failed query leaves testapp as it was, so on the first
                                        // call a fresh CacheApp is still created below.
                                        dbHelper = getHelper();
                                        cappDao = dbHelper.getCacheAppDao();
                                        testapp = cappDao.queryForId(id);
                                    } catch (SQLException e1) {
                                        e1.printStackTrace();
                                        SeuLogUtil.error(e1);
                                    }
                                    if (testapp == null) {
                                        testapp = new CacheApp();
                                    }

                                    // Copies the server's fields onto the cached or new record
                                    // before it is opened.
                                    JSONObjectUtil.setApp(object, testapp);

                                    OpenLightAppUtil util = OpenLightAppUtil.getInstance(JluzhClassesActivity.this);
                                    util.open(testapp);
                                } else {
                                    SeuLogUtil.error(TAG, response.getString("reason"));
                                }
                            } catch (JSONException e) {
                                SeuLogUtil.error(e);
                            }
                        }

                        // Called after the handling above, whether or not the response was usable.
                        super.onSuccess(statusCode, headers, response);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }



}
