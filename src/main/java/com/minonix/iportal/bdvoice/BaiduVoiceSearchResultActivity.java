/*
 * Shows the contacts, apps and articles from a voice search in one list and opens whatever the
 * user taps. onCreate reads up to three serialized lists from the launching intent and appends
 * them to allDataList in the order users, apps, articles. It then speaks a short notice and
 * initView binds the list to a VoiceSearchResultAdapter whose click callback branches on each
 * item's runtime type. Tapped apps go through openApp, which may reach openCollectApp. If the app
 * carries a test-version id there, getDataFromNet fetches that app's details and opens it, using
 * the appId and testapp fields shared between these steps.
 */
package com.minonix.iportal.bdvoice;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.minonix.iportal.JluzhClassesActivity;
import com.minonix.iportal.R;
import com.minonix.iportal.SeuMobileApplication;
import com.minonix.iportal.SudyActivity;
import com.minonix.iportal.WebAppActivity;
import com.minonix.iportal.db.DBHelper;
import com.minonix.iportal.db.app.CacheApp;
import com.minonix.iportal.db.app.MicroApp;
import com.minonix.iportal.db.news.Article;
import com.minonix.iportal.http.SudyJsonHttpResponseHandler;
import com.minonix.iportal.msg.ContactUserDetailActivity;
import com.minonix.iportal.news.ArticleDetailNoExtraActivity;
import com.minonix.iportal.search.SearchSimpleUser;
import com.minonix.iportal.util.OpenLightAppUtil;
import com.minonix.iportal.util.JSONObjectUtil;
import com.minonix.iportal.util.SeuHttpClient;
import com.minonix.iportal.util.SeuLogUtil;
import com.minonix.iportal.util.SeuMobileUtil;
import com.minonix.iportal.util.Urls;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 包名: com.minonix.iportal.bdvoice<br>
 * 说明: 应用/成员/文章搜索结果页面
 */

public class BaiduVoiceSearchResultActivity extends SudyActivity {
    /**
     * Mixes three unrelated types; the click handler picks an action with instanceof, so any new
     * item type needs its own branch there or taps on it do nothing.
     */
    private List<Object> allDataList = new ArrayList<>();
    private VoiceSearchResultAdapter resultAdapter;
    /**
     * Set only in onSuccess, either to the cached row for appId or to a new CacheApp; if the
     * database query throws, it keeps the value from the previous request.
     */
    private CacheApp testapp;//接收从网络加载的应用
    /**
     * Written by openCollectApp before the request. onSuccess reads the field again when the
     * response arrives, so it uses whatever id was stored last.
     */
    private long appId;
    private String key;
    private DBHelper dbHelper = null;
    private Dao<CacheApp, Long> cappDao = null;
    private RecyclerView resultRecyclerview;
    /**
     * Creates the helper on first use and reuses it afterwards.
     */
    private DBHelper getHelper() {
        if (dbHelper == null) {
            dbHelper = DBHelper.getInstance(this);
        }
        return dbHelper;
    }

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_baidu_voice_search_result);
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleBack(true,R.drawable.nav_back_black);
        setTitleName("搜索结果");
        setTitleNameColor(R.color.black_light);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Each extra may be absent; a null list is skipped. The addAll order below (users, then
        // apps, then articles) is the order shown on screen.
        List<SearchSimpleUser> uData= (List<SearchSimpleUser>) intent.getSerializableExtra("contact_data");
        List<Article> aData= (List<Article>) intent.getSerializableExtra("article_data");
        List<CacheApp> cData= (List<CacheApp>) intent.getSerializableExtra("app_data");
        key = intent.getStringExtra("key");
        if (uData!=null) {
            allDataList.addAll(uData);
        }
        if (cData!=null)
         {
            allDataList.addAll(cData);
        }
        if (aData!=null)
        {
            allDataList.addAll(aData);
        }
        // Uses the static synthesizer on the application class, so it must be set before this
        // activity starts, or this call throws a NullPointerException.
        SeuMobileApplication.mSpeechSynthesizer.speak("为你找到以下结果");
        initView();
    }

    private void initView() {
        resultRecyclerview = (RecyclerView) findViewById(R.id.result_recyclerview);
        resultRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        resultAdapter = new VoiceSearchResultAdapter(this,allDataList);
        resultRecyclerview.setAdapter(resultAdapter);
        // The keyword is set after the adapter is attached, so the following notifyDataSetChanged
        // rebinds the rows with it applied.
        resultAdapter.setKeyWord(key);
        resultAdapter.notifyDataSetChanged();
        resultAdapter.setOnItemClickLisntener(new VoiceSearchResultAdapter.OnItemClickLisntener() {
            @Override
            public void onItemClickListener(int position) {
                // The position indexes allDataList directly, so the adapter must show exactly this
                // list in this order, with no extra header rows.
                if (allDataList.get(position) instanceof SearchSimpleUser){
                    SearchSimpleUser con = (SearchSimpleUser) allDataList.get(position);
                    Intent intent = new Intent(BaiduVoiceSearchResultActivity.this, ContactUserDetailActivity.class);
                    intent.putExtra("fromType", "user");
                    intent.putExtra("haveSearchIcon",false);
                    intent.putExtra("fromActivity", "ContactActivity");
                    intent.putExtra("userName", con.userName);
                    intent.putExtra("user", Long.valueOf(con.userId));
                    startActivity(intent);
                }else if (allDataList.get(position) instanceof CacheApp){
                    CacheApp cacheApp = (CacheApp) allDataList.get(position);
                    openApp(cacheApp);
                }else if (allDataList.get(position) instanceof Article){
                    Article article = (Article) allDataList.get(position);
                    Intent intent = new Intent(BaiduVoiceSearchResultActivity.this.activity, ArticleDetailNoExtraActivity.class);
                    intent.putExtra("articleId", article.getId());
                    intent.putExtra("siteId", article.getSiteId());
                    intent.putExtra("articleUrl", article.getArticleUrl());
                    intent.putExtra("articleTitle", article.getTitle());
                    intent.putExtra("commentNeedConfirm", article.getCommentNeedConfirm());
                    intent.putExtra("commentState", article.getCommentState());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Apps with auth type 2, 3 or 5 open without a login check. Any other auth type first needs a
     * current user; without one, the login screen opens and the app does not, so the user must tap
     * again. On both paths, URL and local-HTML apps open in WebAppActivity. The exception is the
     * app named "学生课表" while Urls.TargetType is 320, which goes to JluzhClassesActivity. All other
     * app types go to openCollectApp.
     */
    private void openApp(CacheApp app) {
        //判断是否需要登录
        if (app.getAuthType() == 2 || app.getAuthType() == 5 || app.getAuthType() == 3) {
            if (app.getType() == MicroApp.AppType_URL || app.getType() == MicroApp.AppType_LocalHtml) {
                if (app.getAppName().equals("学生课表") && Urls.TargetType == 320) {
                    Intent i = new Intent(BaiduVoiceSearchResultActivity.this, JluzhClassesActivity.class);
                    i.putExtra("app", app);
                    startActivity(i);
                } else {
                    Intent i = new Intent(BaiduVoiceSearchResultActivity.this, WebAppActivity.class);
                    i.putExtra("app", app);
                    startActivity(i);
                }


            } else {
                openCollectApp(app);
            }
        } else {
            if (SeuMobileUtil.getCurrentUser() == null) {
                SeuMobileUtil.startLoginActivity(BaiduVoiceSearchResultActivity.this);
            } else if (app.getType() == MicroApp.AppType_URL || app.getType() == MicroApp.AppType_LocalHtml) {
                if (app.getAppName().equals("学生课表") && Urls.TargetType == 320) {
                    Intent i = new Intent(BaiduVoiceSearchResultActivity.this, JluzhClassesActivity.class);
                    i.putExtra("app", app);
                    startActivity(i);
                } else {
                    Intent i = new Intent(BaiduVoiceSearchResultActivity.this, WebAppActivity.class);
                    i.putExtra("app", app);
                    startActivity(i);
                }

            } else {
                openCollectApp(app);
            }
        }
    }

    /**
     * 将应用转换成测试版 测试版的jsonobject在cacheapp中
     * @param app 应用
     */
    private void openCollectApp(CacheApp app) {
        // A null app is ignored. The test-version text is parsed as JSON; unparsable text, or an
        // id that Long.parseLong rejects, is caught by the Exception handler and logged, and
        // nothing opens. For example, {"id":"42"} sets appId to 42 and starts the request, while
        // {} opens the app itself.
        if (app != null) {
            try {
                JSONObject obj = new JSONObject(app.getTestVersion());
                if (obj.has("id")) {
                    appId = Long.parseLong(obj.getString("id"));
                    getDataFromNet();
                } else {
                    //这里打开原版应用
                    OpenLightAppUtil util = OpenLightAppUtil.getInstance(BaiduVoiceSearchResultActivity.this);
                    util.open(app);
                    resultAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
                SeuLogUtil.error(e);
            }
        }
    }

    /**
     * 根据原版ID返回测试版应用 并重新缓存
     */
    private void getDataFromNet() {
        // Posts appId asynchronously. Nothing opens until onSuccess receives a response whose
        // result is "1".
        RequestParams params = new RequestParams();
        params.put("id", appId);
        SeuHttpClient.getClient().post(Urls.Query_AppDetails_URL, params, new SudyJsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (response != null) {
                    try {
                        // getString throws JSONException when "result" or "reason" is missing; the
                        // catch below only logs it, so no app opens.
                        if (response.getString("result").equals("1")) {
                            JSONObject object = response.getJSONObject("data");

                            // Looks up the cached app whose key equals the fetched id, so an
                            // existing row is reused and updated from data rather than replaced.
                            try {
                                dbHelper = getHelper();
                                cappDao = dbHelper.getCacheAppDao();
                                testapp = cappDao.queryForId(appId);
                            } catch (SQLException e) {
                                e.printStackTrace();
                                SeuLogUtil.error(e);
                            }
                            // With no cached row, or when the lookup threw before any earlier
                            // request, a fresh CacheApp receives the JSON.
                            if (testapp == null) {
                                testapp = new CacheApp();
                            }

                            JSONObjectUtil.setApp(object, testapp);
                            OpenLightAppUtil util = OpenLightAppUtil.getInstance(BaiduVoiceSearchResultActivity.this);
                            util.open(testapp);
                            resultAdapter.notifyDataSetChanged();
                        } else {
                            SeuLogUtil.error(TAG, response.getString("reason"));
                        }
                    } catch (JSONException e) {
                        SeuLogUtil.error(e);
                    }

                }
                // Called after the handling above, including when the response is null.
                super.onSuccess(statusCode, headers, response);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the shared ImageLoader so image loading continues if it was paused.
        ImageLoader.getInstance().resume();

    }
}
