/*
 * Lets the user manage which cards (Component rows) appear on the index screen, with a
 * drag-sortable list of added cards above a list of cards that can still be added. On creation it
 * fills the added list from the local database, then posts to the server for the app list,
 * rewrites t_m_componet_app from the response, and rebuilds the addable list from that table minus
 * anything already added. Deleting a card sets its state to 0, while adding either reactivates a
 * Component or opens the linked CacheApp; a RefreshAddCardEvent on the bus reloads the added list
 * while the activity is resumed. Dragging only reorders in memory, and sort values reach the
 * database only when save is pressed after a drag. Two loaded flags keep the empty-state view
 * hidden until both lists have finished loading.
 */
package com.minonix.iportal.componment;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.mobeta.android.dslv.DragSortListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.otto.Subscribe;
import com.minonix.iportal.MainActivity;
import com.minonix.iportal.R;
import com.minonix.iportal.SudyActivity;
import com.minonix.iportal.WebAppActivity;
import com.minonix.iportal.db.DBHelper;
import com.minonix.iportal.db.DBQueryUtil;
import com.minonix.iportal.db.app.CacheApp;
import com.minonix.iportal.db.app.MicroApp;
import com.minonix.iportal.db.index.Component;
import com.minonix.iportal.db.index.ComponetApp;
import com.minonix.iportal.db.index.UserComponent;
import com.minonix.iportal.event.BusProvider;
import com.minonix.iportal.event.RefreshAddCardEvent;
import com.minonix.iportal.http.SudyJsonHttpResponseHandler;
import com.minonix.iportal.ui.common.UICommonUtil;
import com.minonix.iportal.util.AlertDialogConfirmListener;
import com.minonix.iportal.util.AlertDialogUtil;
import com.minonix.iportal.util.AppOperationUtil;
import com.minonix.iportal.util.OpenLightAppUtil;
import com.minonix.iportal.util.JSONObjectUtil;
import com.minonix.iportal.util.SeuHttpClient;
import com.minonix.iportal.util.SeuLogUtil;
import com.minonix.iportal.util.SeuMobileUtil;
import com.minonix.iportal.util.Urls;
import com.minonix.iportal.util.WrapContentLinearLayoutManager;
import com.minonix.iportal.view.DragSortListViewWithScrollView;
import com.minonix.iportal.view.GifMovieView;
import com.minonix.iportal.view.RecyclerViewDivider;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComponentConfigActivity extends SudyActivity {
    /**
     * DAO for CacheApp rows; reassigned by getDataFromNet and insertAppToDb right before each use.
     */
    private Dao<CacheApp, Long> cappDao;
    private Dao<Component, Long> componmentDao;
    /**
     * Public and static, so the value is shared by every instance; getAddedDataFromLocal resets it
     * to 1 before reading it.
     */
    public static int mCompState = 1;
    private TextView cancelTv;
    private TextView saveTv;
    private RecyclerView mUnAddedRecyclerview;
    private ComponentConfigUnAddAdapter unAddAdapter;
    private ComponentConfigAddedAdapter addedAdapter;
    private DragSortListViewWithScrollView mAddedRecyclerview;
    private Dao<Component, Long> comDao;
    /**
     * Written with the name of the card being added before any database work in the add listener;
     * being static it outlives this activity.
     */
    public static String ComponetName = "";
    private DBHelper dbHelper = null;
    /**
     * Added cards; addedAdapter was built on this same list, so edits here appear after
     * notifyDataSetChanged, and sortComponent writes sort values in this list's order.
     */
    private List<Component> mData = new ArrayList<>();
    /**
     * Addable cards backing unAddAdapter; getComApp clears and rebuilds it from the
     * t_m_componet_app table.
     */
    private List<ComponetApp> cData = new ArrayList<>();
    private LinearLayout addedHeaderLayout;

    // 配置好的组件对应的老应用
    private Dao<ComponetApp, String> componetAppDao;
    /**
     * Set by the drop listener when a card actually moves; the save button writes sort values only
     * while this is true.
     */
    private boolean sortHasChange = false;
    private CacheApp testapp;
    /**
     * Handle of the latest app-list request, kept so cancel, save and back can cancel it; being
     * static it is shared across instances.
     */
    private static RequestHandle getAppComHandler;
    /**
     * Both loaded flags must be true before isShowNullDataLayout changes the empty-state view; the
     * failure path also sets this one so the loading view can go away.
     */
    private boolean isUnAddLoaded;
    private boolean isAddedLoaded;
    private LinearLayout emptyLayout;
    private GifMovieView emptyView;
    /**
     * CacheApp matched by orginAppId when adding a card that has no UserComponent; appId is parsed
     * from its testVersion JSON and sent by getDataFromNet.
     */
    private CacheApp app;
    private long appId;
    /**
     * Public static flag set to true on every add attempt and not reset anywhere here.
     */
    public static boolean isStartCompont = false;

    /**
     * Lazily caches the DBHelper singleton; the delete and add callbacks use the dbHelper field
     * directly, relying on initView having called this first.
     */
    private DBHelper getHelper() {
        if (dbHelper == null) {
            dbHelper = DBHelper.getInstance(this);
        }
        return dbHelper;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the value is already in place while the base class
        // runs its own onCreate.
        isNeedToolbar = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_component_config);
        // Besides binding views, initView starts both the local load and the network load.
        initView();
    }

    private void initView() {
        cancelTv = (TextView) findViewById(R.id.cancel_edit);
        saveTv = (TextView) findViewById(R.id.confirm_edit);
        saveTv.setOnClickListener(this);
        cancelTv.setOnClickListener(this);

        addedHeaderLayout = (LinearLayout) findViewById(R.id.added_header_layout);
        mAddedRecyclerview = (DragSortListViewWithScrollView) findViewById(R.id.added_componment_recy);
        // Single choice mode is needed because the drop listener moves the checked state along
        // with the dragged row.
        mAddedRecyclerview.setChoiceMode(DragSortListView.CHOICE_MODE_SINGLE);
        addedAdapter = new ComponentConfigAddedAdapter(this, getHelper(), mData);
        mAddedRecyclerview.setAdapter(addedAdapter);
        // onDrop is a field initializer, so it already exists when onCreate reaches this line.
        mAddedRecyclerview.setDropListener(onDrop);

        mUnAddedRecyclerview = (RecyclerView) findViewById(R.id.unadd_componment_recy);
        mUnAddedRecyclerview.setLayoutManager(new WrapContentLinearLayoutManager(this));
        mUnAddedRecyclerview.addItemDecoration(new RecyclerViewDivider().setDividerColor(Color.parseColor("#e3e3e3")).setDividerWith(UICommonUtil.px2dp(this, 1)));
        unAddAdapter = new ComponentConfigUnAddAdapter(cData, this, getHelper());
        mUnAddedRecyclerview.setAdapter(unAddAdapter);

        emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        emptyView = (GifMovieView) findViewById(R.id.empty_view);
        // 加一个正在加载
        emptyView.setMovieResource(R.drawable.iportal_loading);
        // The loading animation sits in the same layout later used for the empty tip;
        // isShowNullDataLayout hides it or swaps the image once both lists are loaded.
        emptyLayout.setVisibility(View.VISIBLE);
        // The local load runs synchronously first, so mData is filled before the network response
        // reaches getComApp, which filters cData against mData.
        getAddedDataFromLocal();
        getComponetAppFromNet();
        addedAdapter.setOnDeleteListener(new ComponentConfigAddedAdapter.OnDeleteComListener() {
            @Override
            public void onDeleListener(int position) {
                // Fixed cards are ignored without any dialog; other cards are only removed after
                // the user confirms.
                final Component component = mData.get(position);
                if (!AppOperationUtil.isComFixed(component.getComId()))
                    AlertDialogUtil.confirm(ComponentConfigActivity.this, new AlertDialogConfirmListener() {
                        @Override
                        public void onConfirm() {
                            try {
                                // State 0 takes the card off the index, and the matching
                                // UserComponent gets its index flag cleared, or a new one is built
                                // from the card when none exists.
                                component.setState(0);
                                dbHelper.getComponentDao().update(component);
                                UserComponent uCom;
                                uCom = AppOperationUtil.queryUserCom(component.getComId());
                                if (uCom == null) {
                                    uCom = new UserComponent(component);
                                } else {
                                    uCom.setIndex(false);
                                }
                                AppOperationUtil.createUserCom(uCom);
                                mData.remove(component);
                                addedAdapter.notifyDataSetChanged();
                                // With no added cards left, the header above the added list is
                                // hidden.
                                if (mData.size() == 0) {
                                    addedHeaderLayout.setVisibility(View.GONE);
                                }
                                // Reloading the app list lets the deleted card reappear as
                                // addable, because getComApp now filters against the shorter
                                // mData.
                                getComponetAppFromNet();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                SeuLogUtil.error(ex);
                            }
                        }
                    }, "正在删除卡片");
            }
        });

        unAddAdapter.setOnAddComListener(new ComponentConfigUnAddAdapter.OnAddComListener() {
            @Override
            public void onAddComListener(int position) {
                try {
                    // Both lookups use the position reported by the adapter, so cData must still
                    // match what unAddAdapter shows.
                    final ComponetApp item = cData.get(position);
                    UserComponent uCom;
                    ComponetName = item.getComponetName();
                    isStartCompont = true;
                    // Read before any insert, so a new non-fixed card lands after all existing
                    // ones; with a current maximum of 105 it gets 106.
                    int maxSort = AppOperationUtil.queryMaxSort();
                    // A card with appId 0 has no linked app, so a new Component is filled from the
                    // ComponetApp and a UserComponent is created from it, letting the lookup below
                    // find it.
                    if (item.getAppId() == 0l) {
                        Component component = new Component();
                        component.setComId(item.getComponentId());
                        component.setName(item.getComponetName());
                        component.setType(1);
                        component.setState(item.getIndex());
                        component.setMainUrl("");
                        // Component id 1 gets sort -2 and others maxSort + 1; the next statement
                        // then assigns the server sort in both cases.
                        if (item.getComponentId() == 1) {
                            component.setSort(-2);
                        } else {
                            component.setSort(maxSort + 1);
                        }
                        // 根据后台配置判断是否为这个位，并不判断他是不是首页
                        component.setSort(item.getSort());
                        // 根据后台配置判断是否为固定位
                        component.setFixed(item.getFixed());
                        AppOperationUtil.createUserCom(new UserComponent(component));
                    }

                    // A UserComponent means the card is a local component: its Component row is
                    // switched to state 1 and the UserComponent is marked as on the index.
                    uCom = AppOperationUtil.queryUserCom(item.getComponentId());
                    if (uCom != null) {
                        Dao<Component, Long> ComDao = getHelper().getComponentDao();
                        Component component = ComDao.queryForId(uCom.getComponentId());
                        // Component 1 only gets state and sort -2, while other cards also take the
                        // fixed flag and icon from the server entry.
                        if (item.getComponentId() == 1) {
                            component.setState(1);
                            component.setSort(-2);
                        } else {
                            component.setState(1);
                            component.setSort(maxSort + 1);
                            component.setFixed(item.getFixed());
                            component.setIconUrl(item.getIconUrl());
                        }
                        dbHelper.getComponentDao().update(component);
                        if (uCom == null) {
                            uCom = new UserComponent(component);
                        } else {
                            uCom.setIndex(true);
                        }
                        AppOperationUtil.createUserCom(uCom);
                        // Event type 1 reaches onReciveChat, which reloads the added list, but
                        // only while this activity is registered on the bus between onResume and
                        // onPause.
                        cData.remove(item);
                        RefreshAddCardEvent event = new RefreshAddCardEvent(1);
                        BusProvider.getInstance().post(event);
                    } else {
                        // Without a UserComponent the card is handled as an app: CacheApp rows
                        // whose orginAppId equals the card's appId are looked up, lowest sort
                        // first.
                        String sql3 = "select c.* from t_m_cacheapp c where  c.orginAppId=? order by c.sort";
                        List<CacheApp> cacheApps = DBQueryUtil.list(sql3, CacheApp.class, item.getAppId() + "");
                        // 查询老应用是否存在，存在就通过普通打开方式访问应用
                        if (cacheApps.size() > 0) {
                            app = cacheApps.get(0);
                        } else {
                            app = null;
                        }
                        // When no cached app matches, nothing is opened and the card stays in
                        // cData.
                        if (app != null) {
                            try {
                                // If testVersion holds an id, the app details are fetched first
                                // and the app opens when the response arrives; otherwise the
                                // cached app opens at once. A JSON parse failure is logged and the
                                // card stays in cData.
                                JSONObject obj = new JSONObject(app.getTestVersion());
                                if (obj.has("id")) {
                                    appId = Long.parseLong(obj.getString("id"));
                                    // 请求老应用，获取offlineUrl，调用 open（）
                                    getDataFromNet();
                                } else {
                                    Urls.SetCommponet = 1;
                                    open(app);
                                    unAddAdapter.notifyDataSetChanged();
                                }
                                // Removed right away, before the asynchronous detail request has
                                // finished.
                                cData.remove(item);
                            } catch (Exception e) {
                                e.printStackTrace();
                                SeuLogUtil.error(e);
                            }
                        }
                    }

                    // Refreshes the addable list after any of the branches above.
                    unAddAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    SeuLogUtil.error(e);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both buttons cancel the pending app-list request and close; only save writes the dragged
        // order, since deletes and adds were already stored when they happened.
        switch (v.getId()) {
            case R.id.cancel_edit:
                if (getAppComHandler != null)
                    getAppComHandler.cancel(true);
                finish();
                break;
            case R.id.confirm_edit:
                // 排序有变化时，对排序操作进行更新
                if (sortHasChange) {
                    sortComponent();
                }
                if (getAppComHandler != null)
                    getAppComHandler.cancel(true);
                finish();
                break;
            default:
                break;
        }
    }

    /** URL and local-HTML apps open in WebAppActivity; other types go through OpenLightAppUtil. */
    private void open(CacheApp app) {
        if (app.getType() == MicroApp.AppType_URL || app.getType() == MicroApp.AppType_LocalHtml)
            startActivity(new Intent(this, WebAppActivity.class).putExtra("app", app));
        else
            OpenLightAppUtil.getInstance(this).open(app);
    }

    /**
     * Posts appId to the app-details endpoint; on result "1" it loads the CacheApp with that id,
     * or starts a new one, overlays the response data on it and opens it. Other results are only
     * logged, and failures only reach the base handler.
     */
    private void getDataFromNet() {
        RequestParams params = new RequestParams();
        params.put("id", appId);
        SeuHttpClient.getClient().post(Urls.Query_AppDetails_URL, params, new SudyJsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (response != null) {
                    try {
                        if (response.getString("result").equals("1")) {
                            JSONObject object = response.getJSONObject("data");
                            try {
                                dbHelper = getHelper();
                                cappDao = dbHelper.getCacheAppDao();
                                // The row is looked up by the appId parsed from testVersion, not
                                // by the id of the cached app that supplied it.
                                testapp = cappDao.queryForId(appId);
                            } catch (SQLException e1) {
                                e1.printStackTrace();
                                SeuLogUtil.error(e1);
                            }

                            if (testapp == null) {
                                testapp = new CacheApp();
                            }

                            JSONObjectUtil.setApp(object, testapp);
                            // The same static flag is set before every open from this screen, in
                            // both the direct and the fetched path.
                            Urls.SetCommponet = 1;
                            open(testapp);
                            unAddAdapter.notifyDataSetChanged();
                        } else {
                            SeuLogUtil.error(TAG, Urls.Query_AppDetails_URL + response.getString("reason"));
                        }
                    } catch (JSONException e) {
                        SeuLogUtil.error(e);
                    }
                }

                // The base onSuccess runs even when the response is null.
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    // 获取所有的官方应用，包括可以配置的，也包括不可以配置的，挑选拉取到的组件，自定义的
    private void getComponetAppFromNet() {
        // No parameters are sent; only the login state decides which endpoint is called.
        RequestParams params = new RequestParams();
        String url;
        if (MainActivity.isLogin) {
            url = Urls.Component_App_URL;
        } else {
            url = Urls.Component_App_AnonymousApp_URL;
        }
        // The handle is stored so the cancel, save and back paths can stop this request.
        getAppComHandler = SeuHttpClient.getClient().post(url, params, new SudyJsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // Marks the addable list as loaded even though cData is not rebuilt, so the
                // empty-state check can still finish.
                isUnAddLoaded = true;
                isShowNullDataLayout();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (response != null) {
                    try {
                        String result = response.getString("result");
                        if (result.equals("1")) {
                            try {
                                // 删除未删除掉的会服对应内容
                                componetAppDao = getHelper().getComAppDao();
                                // The whole table is cleared before rebuilding, so cards the
                                // server no longer returns do not linger; this happens only when
                                // result is "1".
                                componetAppDao.executeRaw("delete from t_m_componet_app");
                            } catch (SQLException e) {
                                e.printStackTrace();
                                SeuLogUtil.error(e);
                            }
                            JSONArray data = response.getJSONArray("data");
                            List<CacheApp> list = new ArrayList<CacheApp>();
                            // Entries with id other than "0" become CacheApp rows saved in the
                            // background, and their widgets all become ComponetApp rows. Entries
                            // with id "0" only contribute widgets that match an existing local
                            // Component.
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject object = data.getJSONObject(i);
                                if (!object.getString("id").equals("0")) {
                                    CacheApp app = JSONObjectUtil.analysisCacheApp(object);
                                    list.add(app);
                                }
                                JSONObject obj = data.getJSONObject(i);
                                if (obj.getString("id").equals("0")) {
                                    JSONArray widgets = null;
                                    JSONObject widget;
                                    JSONObject componment;
                                    String icon = "";
                                    if (obj.has("component")) {
                                        componment = obj.getJSONObject("component");
                                        widgets = componment.getJSONArray("widget");
                                    }
                                    if (obj.has("iconUrl")) {
                                        icon = obj.getString("iconUrl");
                                    }
                                    ComponetApp comApp = null;
                                    if (widgets != null) {
                                        try {
                                            comDao = getHelper().getComponentDao();
                                        } catch (SQLException e1) {
                                            e1.printStackTrace();
                                            SeuLogUtil.error(e1);
                                        }
                                        // For id "0" entries a row is made only when a Component
                                        // with the widget id exists locally, and its name comes
                                        // from that Component.
                                        for (int j = 0; j < widgets.length(); j++) {
                                            widget = widgets.getJSONObject(j);
                                            try {
                                                Component com = comDao.queryForId(Long.parseLong(widget.getString("id")));
                                                // 包涵有现有原生的
                                                if (com != null) {
                                                    comApp = new ComponetApp();
                                                    // 原生，无appId，默认为0
                                                    if (obj.has("orginAppId")) {
                                                        comApp.setAppId(Integer.parseInt(obj.getString("orginAppId")));
                                                    }
                                                    // Missing fields default to index 0, sort 0 and
                                                    // fixed 1; the primary key is userId + "_" + widget
                                                    // id, so user 42 and widget 7 give "42_7", and
                                                    // createOrUpdate keeps only the last copy of a
                                                    // repeated widget.
                                                    comApp.setIndex(widget.has("index") ? Integer.parseInt(widget.getString("index")) : 0);
                                                    comApp.setSort(widget.has("sort") ? Integer.parseInt(widget.getString("sort")) : 0);
                                                    comApp.setFixed(widget.has("fixed") ? Integer.parseInt(widget.getString("fixed")) : 1);
                                                    comApp.setComponentId(Integer.parseInt(widget.getString("id")));
                                                    comApp.setId(SeuMobileUtil.getCurrentUserId() + "_" + Integer.parseInt(widget.getString("id")));
                                                    comApp.setComponetName(com.getName());
                                                    // The icon falls back to the entry's iconUrl, or to
                                                    // an empty string when the entry has none.
                                                    comApp.setIconUrl(widget.has("iconUrl") ? widget.getString("iconUrl") : icon);
                                                    comApp.setUserId(SeuMobileUtil.getCurrentUserId());
                                                    try {
                                                        componetAppDao.createOrUpdate(comApp);
                                                    } catch (SQLException e) {
                                                        e.printStackTrace();
                                                        SeuLogUtil.error(e);
                                                    }
                                                }
                                            } catch (NumberFormatException e) {
                                                e.printStackTrace();
                                                SeuLogUtil.error(e);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                SeuLogUtil.error(e);
                                            }
                                        }
                                    }
                                } else {
                                    // 自己写的原生应用，新老均有，把原生应用当作老应用对待，不过在打开的时候还是通过新原生应用打开，一个应用可包涵多个组件
                                    JSONArray widgets = null;
                                    JSONObject widget;
                                    JSONObject componment;
                                    String icon = "";
                                    if (obj.has("iconUrl")) {
                                        icon = obj.getString("iconUrl");
                                    }
                                    if (obj.has("component")) {
                                        componment = obj.getJSONObject("component");
                                        widgets = componment.getJSONArray("widget");
                                    }
                                    ComponetApp comApp = null;
                                    if (widgets != null) {
                                        // Every widget of such an entry becomes a row; a widget
                                        // without an id or name throws here, which lands in the
                                        // outer catch and skips the remaining entries, the
                                        // background insert and getComApp.
                                        for (int k = 0; k < widgets.length(); k++) {
                                            comApp = new ComponetApp();
                                            widget = widgets.getJSONObject(k);
                                            // 原生，无appId，默认为0
                                            if (obj.has("orginAppId")) {
                                                comApp.setAppId(Integer.parseInt(obj.getString("orginAppId")));
                                            }
                                            comApp.setIndex(widget.has("index") ? Integer.parseInt(widget.getString("index")) : 0);
                                            comApp.setSort(widget.has("sort") ? Integer.parseInt(widget.getString("sort")) : 0);
                                            comApp.setFixed(widget.has("fixed") ? Integer.parseInt(widget.getString("fixed")) : 1);
                                            comApp.setComponentId(Integer.parseInt(widget.getString("id")));
                                            comApp.setId(SeuMobileUtil.getCurrentUserId() + "_" + Integer.parseInt(widget.getString("id")));
                                            comApp.setComponetName(widget.getString("name"));
                                            comApp.setIconUrl(widget.has("iconUrl") ? widget.getString("iconUrl") : icon);
                                            comApp.setUserId(SeuMobileUtil.getCurrentUserId());
                                            try {
                                                componetAppDao.createOrUpdate(comApp);
                                            } catch (SQLException e) {
                                                e.printStackTrace();
                                                SeuLogUtil.error(e);
                                            }
                                        }
                                    }
                                }
                            }
                            // CacheApp rows are written on a background task; getComApp below
                            // reads only t_m_componet_app, so it does not wait for this task.
                            MyInsertDBTask task = new MyInsertDBTask();
                            task.execute(list);
                        } else {
                            // On any other result the table is left as it was, and getComApp still
                            // rebuilds cData from its current rows.
                            SeuLogUtil.error(TAG, Urls.Component_App_URL + response.getString("reason"));
                        }
                        getComApp();
                        super.onSuccess(statusCode, headers, response);
                    } catch (Exception e) {
                        e.printStackTrace();
                        SeuLogUtil.error(e);
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Reads the current user's ComponetApp rows by sort and keeps those with a nonzero appId that
     * have no index-flagged UserComponent joined to a Component, then drops any that match an
     * added card. Rows with appId 0 never become addable here.
     */
    private void getComApp() {
        cData.clear();
        List<ComponetApp> result = new ArrayList<ComponetApp>();
        String sql = "select a.* from t_m_componet_app a where a.userId=? order by a.sort;";
        result.addAll(DBQueryUtil.list(sql, ComponetApp.class, SeuMobileUtil.getCurrentUserId() + ""));
        // 找到既可配置还可以添加的卡
        for (ComponetApp comApp : result) {
            if (comApp.getAppId() != 0) {
                String sql2 = "select c.* from tbl_Component c, tbl_ComponentUser uc " + "where uc.componentId=c.comId and uc.isIndex=? and uc.componentId=? and uc.userId=? order by uc.sort";
                // isIndex is never changed in this class, so the query always asks for isIndex
                // "1".
                List<Component> coms = DBQueryUtil.list(sql2, Component.class, (isIndex ? "1" : "0"), comApp.getComponentId() + "", SeuMobileUtil.getCurrentUserId() + "");
                if (coms.size() <= 0) {
                    cData.add(comApp);
                }
            }
        }
        // 剔除已添加卡 根据componentId 和componentName 剔除
        Iterator<ComponetApp> iterator = cData.iterator();
        while (iterator.hasNext()) {
            ComponetApp cDatum = iterator.next();
            for (Component component : mData) {
                // A card counts as added when either its id or its name matches, so a different id
                // with the same name is removed too; break leaves the inner loop after the single
                // remove allowed per element.
                if (cDatum.getComponentId() == component.getComId() || cDatum.getComponetName().equals(component.getName())) {
                    iterator.remove();
                    unAddAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
        isUnAddLoaded = true;
        isShowNullDataLayout();
        unAddAdapter.notifyDataSetChanged();
    }

    // 配置页最下方空页面判断，如果两个列表都为空时，则显示空页面图
    // 已添加加未添加同时加载完的时候，在判断是否为空，加载过程中不显示
    private void isShowNullDataLayout() {
        // Does nothing until both lists have loaded; then the loading view is hidden, and if both
        // lists are empty the header is hidden and the same layout shows the card tip image.
        if (isUnAddLoaded && isAddedLoaded) {
            emptyLayout.setVisibility(View.GONE);
            if (cData.size() == 0 && mData.size() == 0) {
                addedHeaderLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                emptyView.setMovieResource(R.drawable.cardtip);
            }
        }
    }

    /**
     * 把网络请求得到的应用存数据库
     *
     * @param list
     */
    private void insertAppToDb(List<CacheApp> list) {
        // Runs on the background thread of MyInsertDBTask; a SQLException on one row stops the
        // remaining rows from being written.
        try {
            cappDao = getHelper().getCacheAppDao();
            for (CacheApp app : list) {
                cappDao.createOrUpdate(app);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            SeuLogUtil.error(e);
        }
    }

    /**
     * Takes the CacheApp list as its first argument with an unchecked cast; errors are only logged
     * and the returned list is not used after execution.
     */
    class MyInsertDBTask extends AsyncTask<Object, Integer, List<CacheApp>> {
        @Override
        protected List<CacheApp> doInBackground(Object... params) {
            @SuppressWarnings("unchecked") List<CacheApp> list = (List<CacheApp>) params[0];
            try {
                insertAppToDb(list); // 插入替换到数据库
            } catch (Exception e) {
                SeuLogUtil.error(e);
            }

            return list;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(List<CacheApp> result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Sets mCompState to 1, so the query asks for index components and the filtering branch always
     * runs.
     */
    private void getAddedDataFromLocal() {
        mCompState = 1;
        try {
            List<Component> rs = AppOperationUtil.queryComponent(mCompState == 1 ? true : false);
            MicroApp app;
            if (mCompState == 1) {
                mData.clear();
                for (Component comp : rs) {
                    // Components with appId 0 are left out, and component 2 only passes when
                    // Urls.NeedMsg is nonzero: with NeedMsg 0 it is skipped, with NeedMsg 1 it is
                    // kept.
                    if (comp.getAppId() != 0l && (Urls.NeedMsg != 0 || comp.getComId() != 2)) {
                        // 未登录时过滤掉没有opippda管理的应用
                        if (!MainActivity.isLogin) {
                            // 判断是否有原生应用
                            if (comp.getAppId() == 0l) {
                                mData.add(comp);
                            } else {
                                app = AppOperationUtil.load(comp.getAppId());
                                // When logged out, a component is kept only if its MicroApp has
                                // authType 2, 3 or 5; logged-in users keep every component that
                                // passed the check above.
                                if (app.getAuthType() == 2 || app.getAuthType() == 3 || app.getAuthType() == 5) {
                                    mData.add(comp);
                                }
                            }
                        } else {
                            mData.add(comp);
                        }
                    }
                }

                // Marks the added list as loaded and shows the header only when at least one card
                // is present.
                isAddedLoaded = true;
                if (mData.size() == 0) {
                    addedHeaderLayout.setVisibility(View.GONE);
                } else {
                    addedHeaderLayout.setVisibility(View.VISIBLE);
                }
                isShowNullDataLayout();
                addedAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
            SeuLogUtil.error(e);
        }
    }

    /**
     * Moves the dragged card within the adapter and carries its check state; dragging from 3 to 0
     * makes that card first. Dropping in place changes nothing and leaves sortHasChange untouched.
     */
    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {

            if (from != to) {
                sortHasChange = true;
                Component item = addedAdapter.getItem(from);
                addedAdapter.remove(item);
                addedAdapter.insert(item, to);
                mAddedRecyclerview.moveCheckState(from, to);
            }
        }
    };
    /**
     * Read only by getComApp to choose the isIndex value for the query.
     */
    boolean isIndex = true;

    /**
     * Only type 1 reloads the added list; other event types are just logged.
     */
    @Subscribe
    public void onReciveChat(RefreshAddCardEvent event) {
        Log.e("CardConfig", "onReciveChat: " + event.type);
        if (event.type == 1) {
            getAddedDataFromLocal();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Image loading and the bus subscription follow the resume and pause cycle, so refresh
        // events posted while this screen is paused are not handled here.
        ImageLoader.getInstance().resume();
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        ImageLoader.getInstance().pause();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen like cancel: the pending app-list request is cancelled and any
        // drag order is discarded.
        super.onBackPressed();
        if (getAppComHandler != null)
            getAppComHandler.cancel(true);
    }

    // 固定位与非固定为卡片可以排序
    private void sortComponent() {
        // Writes each added card's position offset by 101 into both its Component and its
        // UserComponent: index 0 gets 101 and index 2 gets 103. An exception stops the loop, and
        // rows already written keep their new values.
        try {
            componmentDao = getHelper().getComponentDao();
            UserComponent uCom;
            for (int i = 0; i < mData.size(); i++) {
                Component compoment = mData.get(i);
                compoment.setSort(i + 100 + 1);
                componmentDao.update(compoment);
                uCom = AppOperationUtil.queryUserCom(compoment.getComId());
                // A card with no UserComponent gets one built from the Component whose sort was
                // just set.
                if (uCom == null) {
                    uCom = new UserComponent(compoment);
                } else {
                    uCom.setSort(i + 100 + 1);
                }
                AppOperationUtil.createUserCom(uCom);
            }
        } catch (Exception e) {
            e.printStackTrace();
            SeuLogUtil.error(e);
        }
    }
}
