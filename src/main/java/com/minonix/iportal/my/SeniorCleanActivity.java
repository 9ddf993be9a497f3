/*
 * Lists the user's installed micro apps and lets them uninstall all of them at once. onCreate
 * binds the adapter to listData and fills it through initData, which reloads the list from
 * AppOperationUtil.queryUserMicroApp. The choose and cancel buttons set the application-wide flag
 * SeuMobileApplication.cleanMircroApp, and initEditView switches which buttons show and redraws
 * the list. While resumed, the activity listens on the event bus and reloads when a
 * CleanUserMicroAppEvent of type 1 arrives; onDestroy clears the flag.
 */
package com.minonix.iportal.my;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.otto.Subscribe;
import com.minonix.iportal.R;
import com.minonix.iportal.SeuMobileApplication;
import com.minonix.iportal.SudyActivity;
import com.minonix.iportal.db.DBHelper;
import com.minonix.iportal.db.app.MicroApp;
import com.minonix.iportal.db.app.UserMicroApp;
import com.minonix.iportal.event.BusProvider;
import com.minonix.iportal.event.CleanUserMicroAppEvent;
import com.minonix.iportal.util.AppOperationUtil;
import com.minonix.iportal.util.SeuLogUtil;
import com.minonix.iportal.util.SeuMobileUtil;
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置-高级设置-清理
 */
public class SeniorCleanActivity extends SudyActivity {
    private ImageView back;

    private TextView choose;
    private TextView delete;
    private TextView cancle;
    private RecyclerView microAppRecyclerView;
    private MicroAppListAdapter microAppListAdapter;

    private Dao<MicroApp, Long> micappDao;
    /**
     * Static, so it is shared by every instance of this activity; deleteAllAppListener fetches it
     * again for each app before using it.
     */
    private static Dao<MicroApp, Long> appDao;
    //微应用列表数据源
    private List<UserMicroApp> listData = new ArrayList<UserMicroApp>();
    

    private DBHelper dbHelper = null;


    // 初始化db
    private DBHelper getHelper() {
        // Fetched on first use and then reused for the life of the activity.
        if (dbHelper == null) {
            dbHelper = DBHelper.getInstance(this);
        }
        return dbHelper;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value is already in place when the base class's
        // onCreate runs.
        isNeedToolbar = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_senior_clean);

        back = (ImageView) findViewById(R.id.title_back);

        choose = (TextView) findViewById(R.id.choose);
        delete= (TextView) findViewById(R.id.delete);
        cancle = (TextView) findViewById(R.id.cancle);

        microAppRecyclerView = (RecyclerView)findViewById(R.id.micro_app_recyclerview);


        back.setOnClickListener(this);


        choose.setOnClickListener(this);
        delete.setOnClickListener(this);
        cancle.setOnClickListener(this);


        //微应用显示控件初始化
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        microAppRecyclerView.setLayoutManager(layoutManager);
        microAppRecyclerView.addItemDecoration(new DefaultItemDecoration(Color.parseColor("#eeeeee")));
        microAppListAdapter = new MicroAppListAdapter(this, listData);
        microAppRecyclerView.setAdapter(microAppListAdapter);

        // Must run after the adapter is created, because initData calls notifyDataSetChanged on
        // it.
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                backListener();
                break;
            case R.id.choose:
                chooseListener();
                break;
            case R.id.cancle:
                cancelListener();
                break;
            case R.id.delete:
                deleteAllAppListener();
                break;
            default:
                break;
        }
    }
    private void cancelListener() {
        SeuMobileApplication.cleanMircroApp = false;
        initEditView();

    }

    /**
     * For each user micro app, the user record is deleted by its appVersionId, then the MicroApp
     * whose id equals that appVersionId is looked up and uninstalled. A failure on one app is
     * logged and the loop goes on to the next. The list is reloaded after every app, so three apps
     * cause three reloads; with no apps nothing is reloaded. Edit mode stays on afterwards.
     */
    private void deleteAllAppListener() {
        List<UserMicroApp> queryListApp = AppOperationUtil.queryUserMicroApp();
        for (UserMicroApp userApp : queryListApp) {
            AppOperationUtil.deleteUserMicroApp(userApp.getAppVersionId());

            try {
                appDao = DBHelper.getInstance(SeuMobileUtil.getContext()).getMicroAppDao();
                MicroApp microApp = appDao.queryBuilder().where().eq("id", userApp.getAppVersionId()).queryForFirst();
                AppOperationUtil.uninstallApp(microApp,activity);
            } catch (Exception e) {
                SeuLogUtil.error(e);
            }
            initData();
        }
    }


    private void chooseListener() {
        SeuMobileApplication.cleanMircroApp = true;
        initEditView();
    }

    /**
     * 返回上一页面
     */
    private void backListener() {
        finish();
    }

    /*初始化数据
    *
     */
    private void initData() {
        // The list is cleared before the query, so if the query throws, the screen is left with an
        // empty list.
        try {
            //读列表，放进去
            listData.clear();
            micappDao = getHelper().getMicroAppDao();//获取应用数据库
            List<UserMicroApp> queryListApp = AppOperationUtil.queryUserMicroApp();
            for (UserMicroApp userApp : queryListApp) {
                listData.add(userApp);
            }
            microAppListAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            SeuLogUtil.error(e);
        }
        
        

    }

    private void initEditView() {
        // Both branches refresh the list so its rows are redrawn after the mode change.
        if (SeuMobileApplication.cleanMircroApp) {
            microAppListAdapter.notifyDataSetChanged();
            choose.setVisibility(View.GONE);
            cancle.setVisibility(View.VISIBLE);
            delete.setVisibility(View.VISIBLE);
        } else {
            microAppListAdapter.notifyDataSetChanged();
            choose.setVisibility(View.VISIBLE);
            cancle.setVisibility(View.GONE);
            delete.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ImageLoader.getInstance().resume();
        // Registering here and unregistering in onPause keeps one registration at a time, and
        // events are only received while the screen is in the foreground.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ImageLoader.getInstance().pause();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onDestroy() {
        // The flag is application-wide, so it is reset here to keep edit mode from carrying over
        // once this screen is gone.
        SeuMobileApplication.cleanMircroApp = false;
        super.onDestroy();
    }
    @Subscribe
    public void onReciveChat(CleanUserMicroAppEvent event) {
        // Only type 1 triggers a reload; events of any other type are ignored.
        if (event.type == 1) {
            initData();

        }
    }

}
