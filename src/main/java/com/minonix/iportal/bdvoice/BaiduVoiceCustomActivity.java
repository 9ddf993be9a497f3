/*
 * Runs a voice search screen. Opening the screen or tapping the button starts speech recognition,
 * and recognizer status and text arrive as Messages that handleMsg turns into chat bubbles. The
 * final recognized text starts searches for articles and apps, plus contacts when a user is logged
 * in and Urls.TargetType is not 901. Each search's onFinish sets its loaded flag and calls
 * isAllloaded, which acts once every expected search is done. It then either adds a failure bubble
 * and speaks an apology, or opens BaiduVoiceSearchResultActivity with the result lists.
 */
package com.minonix.iportal.bdvoice;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.minonix.iportal.MainActivity;
import com.minonix.iportal.R;
import com.minonix.iportal.SeuMobileApplication;
import com.minonix.iportal.SudyActivity;
import com.minonix.iportal.db.app.CacheApp;
import com.minonix.iportal.db.news.Article;
import com.minonix.iportal.db.user.User;
import com.minonix.iportal.http.SudyJsonHttpResponseHandler;
import com.minonix.iportal.search.SearchSimpleUser;
import com.minonix.iportal.util.JSONObjectUtil;
import com.minonix.iportal.util.SettingManager;
import com.minonix.iportal.util.SeuHttpClient;
import com.minonix.iportal.util.SeuLogUtil;
import com.minonix.iportal.util.SeuMobileUtil;
import com.minonix.iportal.util.Urls;
import com.minonix.iportal.view.GifMovieView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IStatus for its STATUS_ constants, which share the status field with the values 8001
 * and 10 that startVoice writes.
 */
public class BaiduVoiceCustomActivity extends SudyActivity implements IStatus {

    private static final String TAG = "ActivityRecog";
    protected Handler handler;
    // 识别控制器
    protected MyRecognizer myRecognizer;
    /**
     * Written both by startVoice and by handleMsg. initRecog sets it to STATUS_NONE, so the first
     * startVoice call starts recognition.
     */
    protected int status;
    // 是否支持离线识别
    protected boolean enableOffline = false;
    // 识别参数
    protected CommonRecogParams apiParams;
    private DialogAdapter adapter;

    private RecyclerView dialogRecyclerview;
    private List<DialogBean> dialogBeans;
    private GifMovieView startVoiceIv;

    private MediaPlayer startPlayer;// 开始播放
    private MediaPlayer searchOkPlayer;// 搜索成功
    /**
     * These three lists are filled by the search callbacks and cleared by searchAllData at the
     * start of each round. They are handed whole to the result screen as Serializable extras.
     */
    private List<SearchSimpleUser> searchUsers = new ArrayList<>();// 搜索到的联系人
    private List<Article> dataList = new ArrayList<>();//可能新闻
    private List<CacheApp> appRecyData = new ArrayList<>();
    /**
     * There is one flag per search, set in that search's onFinish and reset by isAllloaded once
     * the round is handled. loaded_con is only awaited when a contact search is actually sent.
     */
    private boolean loaded_con = false;
    private boolean loaded_art = false;
    private boolean loaded_app = false;
    private long pageIndex = 1L;// 分页页码
    private RequestHandle searchConHandler;
    private RequestHandle searchArtHandler;
    private RequestHandle searchAppHandler;


    /**
     * Holds the bubble for the current utterance. A "readied" message creates it, and partial and
     * final text are written into it.
     */
    private DialogBean dialogUserBean;
    private String myId;//自己的uid
    private String nextActivityKey;// 下一页传递的键
    private DialogBean dialogSearchingBean;// 搜索中的语音消息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isNeedToolbar = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baidu_voice_custom);
        initPermission();

        // The handler must exist before initRecog runs, because initRecog passes it to the
        // recognizer listener. It is created on the main thread, so handleMsg runs there.
        handler = new Handler() {

            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                handleMsg(msg);
            }

        };


        initRecog();// 初始化recog
        startPlayer = MediaPlayer.create(this, R.raw.voice_start);//播放控制
        searchOkPlayer = MediaPlayer.create(this, R.raw.search_ok);//播放控制

        dialogBeans = new ArrayList<>();
        startVoiceIv = findViewById(R.id.start_voice);
        findViewById(R.id.close_voice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialogRecyclerview = findViewById(R.id.dialog_list);
        dialogRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DialogAdapter(this, dialogBeans);
        dialogRecyclerview.setAdapter(adapter);
        startVoiceIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startVoice();
            }
        });
        // Seeds the dialog with a tips bubble before any recognition happens.
        DialogBean dialogBean = new DialogBean("admin_tips", "");
        dialogBeans.add(dialogBean);

        // Starts recognition automatically: initRecog has just set status to STATUS_NONE, so this
        // call goes to start().
        startVoice();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
// 点击开始，停止，取消

    private void startVoice() {
        // Taps cycle through three steps. From STATUS_NONE it starts and marks 8001; from any
        // active status, including STATUS_FINISHED and 8001, it stops and marks 10; from 10 it
        // cancels and returns to STATUS_NONE. handleMsg can overwrite status in between. For
        // example, a STATUS_READY message after start makes the next tap a stop. Any value not
        // listed makes the tap do nothing.
        switch (status) {
            case STATUS_NONE:
                start();
                status = 8001;
                break;
            case STATUS_READY:
            case STATUS_SPEAKING:
            case STATUS_RECOGNITION:
            case STATUS_FINISHED:
            case 8001:
                stop();
                status = 10;
                break;

            case 10:
                cancel();
                status = STATUS_NONE;
                break;
        }
    }


    // 接受消息
    protected void handleMsg(Message msg) {
        // msg.obj is cast to the text the listener reported. The string tests below call methods
        // on it, so every message must carry a non-null String.
        String message = (String) msg.obj;
        // Only the five recognizer statuses are copied into status. Other what values leave it
        // unchanged, and only the text is processed.
        switch (msg.what) { // 处理MessageStatusRecogListener中的状态回调
            case STATUS_NONE:
            case STATUS_READY:
            case STATUS_SPEAKING:
            case STATUS_RECOGNITION:
                status = msg.what;
                updateBtnTextByStatus();
                break;
            case STATUS_FINISHED:
                status = msg.what;
                updateBtnTextByStatus();
                break;
        }

        // The text decides the dialog change. "readied" opens a new user bubble and starts the
        // animation and start sound. "error" adds a no-voice bubble, drops the user bubble and
        // speaks a prompt. "free" restores the idle animation. Text beginning with "message" is a
        // partial result. Any other text is the final result.
        if (message.equals("readied")) {

            // 录制时开启旋转
            dialogUserBean = new DialogBean("user", "");
            dialogBeans.add(dialogUserBean);
            startVoiceIv.setMovieResource(R.drawable.bd_voice);
            startPlayer.start();
        } else if (message.equals("error")) {// 错误
            DialogBean dialogBean = new DialogBean("admin_no_voice", "");
            dialogBeans.add(dialogBean);
            // 移除用户添加的内容
            dialogBeans.remove(dialogUserBean);
            SeuMobileApplication.mSpeechSynthesizer.speak("你好像没有说话");
        } else if (message.equals("stoped")) {
        } else if (message.equals("speaking")) {//录制中
        } else if (message.equals("free")) {// 空闲状态
            startVoiceIv.setMovieResource(R.drawable.voice);
        } else if (message.equals("current_over")) {// 当前识别完

        } else if (message.startsWith("message")) { // 语音识别解析过程中 表示
            // Strips the prefix, so "message今天天气" yields "今天天气", which replaces the bubble text on
            // each partial update. This branch and the final one write into dialogUserBean, so
            // they assume a "readied" message created it earlier in this round.
            String substring = message.substring("message".length());
            Log.e("zjj", "handleMsg: substring-->" + substring);
            dialogUserBean.setDialoginfo(substring);
        } else {
            /*   最终返回的message*/
            Log.e("zjj", "handleMsg: mesge-->" + message);
            // The final text becomes the user bubble text and a searching bubble appears. The same
            // text is kept as nextActivityKey for the result screen before the search round
            // starts.
            dialogUserBean.setDialoginfo(message);
            dialogSearchingBean = new DialogBean("admin_voice_searching", "");
            dialogBeans.add(dialogSearchingBean);
            nextActivityKey = message;
            searchAllData(message);
        }

        if (dialogBeans.size() != 0) {
            // 总是平滑移动到最后一个item的位置
            dialogRecyclerview.smoothScrollToPosition(dialogBeans.size());
        }
        // Refreshes after every message, so the list shows whatever bubbles were added or removed
        // above.
        adapter.notifyDataSetChanged();// 刷新数据
    }


    /**
     * Starts one search round. It clears the three result lists, sends the contact search only
     * under the login and TargetType test, then sends the article and app searches. The requests
     * run concurrently, and isAllloaded gathers their completions.
     */
    private void searchAllData(String message) {
        // A failed or refused search must not hand on the previous query's results.
        searchUsers.clear();
        dataList.clear();
        appRecyData.clear();
        if (SeuMobileUtil.getCurrentUser() != null) {
            User user = SeuMobileUtil.getCurrentUser();
            if (user == null) {
                finish();
                return;
            }
            // myId must be set before searchContact runs, because that search's callback uses it
            // to drop the current user from the results.
            myId = String.valueOf(user.getId());//自己的uid
            // This test must match the first branch of isAllloaded, which waits for loaded_con
            // under the same condition. If the two differ, a round either never completes or
            // completes without contacts.
            if (Urls.TargetType != 901) {
                searchContact(message);
            }
        }
        // 搜索文章
        searchArticle(message);
        // 搜索app
        searchApp(message);

    }

    // 查询app
    private void searchApp(String name) {
        // Logged-in users query Query_Apps_Like_URL and anonymous users query the Anony variant.
        // MainActivity.isLogin travels with the params as the need-login flag.
        RequestParams params = new RequestParams();

        String url;
        if (SeuMobileUtil.getCurrentUser() != null) {
            url = Urls.Query_Apps_Like_URL;
        } else {
            url = Urls.Query_Apps_Like_Anony_URL;
        }
        params.put("name", name);
        params.setNeedLogin(MainActivity.isLogin);
        searchAppHandler = SeuHttpClient.getClient().post(url, params, new SudyJsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (response != null) {
                    try {
                        // Only a result of "1" counts as success. Otherwise the server's reason is
                        // logged and appRecyData stays as searchAllData cleared it.
                        if (response.getString("result").equals("1")) { // 服务调用成功了
                            JSONArray data = response.getJSONArray("data");
                            List<CacheApp> apps = new ArrayList<>();
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject object = data.getJSONObject(i);
                                CacheApp app = JSONObjectUtil.analysisCacheApp(object);
                                apps.add(app);
                            }
                            // 先清理一遍
                            appRecyData.clear();
                            if (apps != null && apps.size() > 0) {
                                appRecyData.addAll(apps);
                            }
                        } else { // 调用失败
                            SeuLogUtil.error(TAG, response.getString("reason"));
                        }
                    } catch (JSONException e) {
                        // 解析失败
                        SeuLogUtil.error(e);
                    }
                }
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFinish() {
                // onFinish runs after success and after failure alike, so a failed request still
                // counts toward completing the round.
                loaded_app = true;
                isAllloaded();
                super.onFinish();
            }
        });
    }

    // 查询文章
    private void searchArticle(String keyword) {
        // Posts the keyword with pageIndex, which nothing here changes from 1, and
        // SettingManager.rowCount as rowCount.
        String url;
        url = Urls.SEARCH_ARTICLE_URL;
        RequestParams params = new RequestParams();
        params.put("pageIndex", pageIndex);
        params.put("rowCount", SettingManager.rowCount);
        params.put("keyword", keyword);
        searchArtHandler = SeuHttpClient.getClient().post(url, params, new SudyJsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                if (response != null) {
                    try {
                        if (response.getString("result").equals("1")) { // 服务调用成功了
                            // Articles sit under data.articles, whereas the app and contact
                            // responses use data as the array itself.
                            JSONArray articleArray = response.getJSONObject("data").getJSONArray("articles");
                            List<Article> articles = new ArrayList<>();
                            for (int i = 0; i < articleArray.length(); i++) {
                                Article article = new Article();
                                JSONObject object = articleArray.getJSONObject(i);
                                // id, publishTimestamp and rowId arrive as strings and are parsed
                                // to long.
                                article.setId(Long.parseLong(object.getString("id")));
                                article.setArticleUrl(object.getString("articleUrl"));
                                article.setFrom(object.getString("from"));
                                article.setIconUrls(object.getString("iconUrls"));
                                String titleOld = object.getString("title");
                                article.setKeyword(object.getString("keyword"));// 关键字
                                String title = new SeuMobileUtil().escapeCharacter(titleOld);
                                article.setTitle(title);
                                article.setPublishTimestamp(Long.parseLong(object.getString("publishTimestamp")));
                                article.setRowId(Long.parseLong(object.getString("rowId")));
                                // commentState and isNeedConfirm default to 0 when absent, and
                                // dateFormat falls back to yyyy-MM-dd HH:mm.
                                article.setCommentState(object.has("commentState") ? object.getInt("commentState") : 0);
                                article.setCommentNeedConfirm(object.has("isNeedConfirm") ? object.getInt("isNeedConfirm") : 0);
                                if (object.has("dateFormat"))
                                    article.setDateFormat(object.getString("dateFormat"));
                                else
                                    article.setDateFormat("yyyy-MM-dd HH:mm");
                                // iconUrls holds JSON array text, and each entry is appended to
                                // the article's icon list. A parse error here is caught per
                                // article, so the article is still added, just without icons.
                                String iconUrlArray = article.getIconUrls();
                                try {
                                    JSONArray array = new JSONArray(iconUrlArray);
                                    for (int j = 0; j < array.length(); j++) {
                                        article.getIconUrlList().add(array.get(j).toString());
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    SeuLogUtil.error(e);
                                }
                                articles.add(article);
                            }


                            // Reached only after every item has parsed, so one bad item leaves the
                            // list empty.
                            dataList.clear();
                            dataList.addAll(articles);
                        } else { // 调用失败
                            SeuLogUtil.error(TAG, response.getString("reason"));
                        }
                    } catch (JSONException e) {
                        // 解析失败
                        SeuLogUtil.error(e);
                    }
                }
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFinish() {
                // Like the app search, this marks the article search done whether it succeeded or
                // failed.
                loaded_art = true;
                isAllloaded();
                super.onFinish();
            }
        });
    }

    // 收索联系人
    private void searchContact(String keyword) {

        // The contact search always requests login, which matches searchAllData sending it only
        // when a current user exists.
        RequestParams params = new RequestParams();
        params.put("keyword", keyword);
        params.setNeedLogin(true);

        searchConHandler = SeuHttpClient.getClient().post(Urls.RemoteContactSearch, params, new SudyJsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (response != null) {
                    try {
                        if (response.getString("result").equals("1")) { // 服务调用成功了
                            searchUsers.clear();

                            JSONArray array = response.getJSONArray("data");
                            if (array != null) {
                                ArrayList<SearchSimpleUser> tmpUsers = new ArrayList<>();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject obj = array.getJSONObject(i);
                                    String uid = obj.getString("uid");
                                    String uname = obj.getString("uname");
                                    String oname = obj.getString("oname");
                                    SearchSimpleUser suser = new SearchSimpleUser();
                                    suser.userId = uid;
                                    // 排除自己
                                    if (!suser.userId.equals(myId)) {
                                        suser.userName = uname;
                                        suser.deptName = oname;
                                        tmpUsers.add(suser);
                                    }
                                }
                                searchUsers.addAll(tmpUsers);
                            }
                        } else { // 调用失败
                            SeuLogUtil.error(TAG, response.getString("reason"));
                        }
                    } catch (JSONException e) {
                        // 解析失败
                        SeuLogUtil.error(e);
                    }
                }
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFinish() {
                // Only this callback sets loaded_con, so the logged-in branch of isAllloaded
                // cannot finish unless this request was sent.
                loaded_con = true;
                isAllloaded();
                super.onFinish();
            }
        });
    }

    // 判断是否全部加载完毕
    private void isAllloaded() {
        // Called from every search's onFinish. It does nothing until all expected flags are set,
        // so the last search to finish triggers the outcome. The branch test repeats the one in
        // searchAllData that decides whether a contact search was sent.
        if (SeuMobileUtil.getCurrentUser() != null && Urls.TargetType != 901) {

            // 各种搜索完成
            if (loaded_app && loaded_art && loaded_con) {
                // The searching bubble is removed in both outcomes, before the failure bubble or
                // the result screen.
                if (dialogSearchingBean != null) {
                    dialogBeans.remove(dialogSearchingBean);
                    adapter.notifyDataSetChanged();
                }
                // If all three lists are empty, a failure bubble is added and an apology spoken.
                // Otherwise the success sound plays and the lists plus the recognized text go to
                // the result screen.
                if (searchUsers.size() == 0 && dataList.size() == 0 && appRecyData.size() == 0) { // 如果全是0 添加一个对话
                    DialogBean dialogBean = new DialogBean("admin_faile", "");
                    dialogBeans.add(dialogBean);
                    adapter.notifyDataSetChanged();
                    SeuMobileApplication.mSpeechSynthesizer.speak("抱歉，搜不到结果");
                } else {
                    // 否则 传参，跳转
                    searchOkPlayer.start();
                    Intent intent = new Intent(this, BaiduVoiceSearchResultActivity.class);
                    intent.putExtra("contact_data", (Serializable) searchUsers);
                    intent.putExtra("article_data", (Serializable) dataList);
                    intent.putExtra("app_data", (Serializable) appRecyData);
                    intent.putExtra("key", nextActivityKey);
                    startActivity(intent);
                }
                // Clears the flags so the next round waits for its own callbacks.
                loaded_con = false;// 恢复初始
                loaded_art = false;
                loaded_app = false;
            }
        } else {
            // Without a contact search, only articles and apps are awaited and the intent carries
            // no contact_data extra.
            if (loaded_app && loaded_art) {

                if (dialogSearchingBean != null) {
                    dialogBeans.remove(dialogSearchingBean);
                    adapter.notifyDataSetChanged();
                }
                if (dataList.size() == 0 && appRecyData.size() == 0) {
                    DialogBean dialogBean = new DialogBean("admin_faile", "");
                    dialogBeans.add(dialogBean);
                    adapter.notifyDataSetChanged();
                    SeuMobileApplication.mSpeechSynthesizer.speak("抱歉，搜不到结果");
                } else {
                    searchOkPlayer.start();
                    Intent intent = new Intent(this, BaiduVoiceSearchResultActivity.class);
                    intent.putExtra("article_data", (Serializable) dataList);
                    intent.putExtra("app_data", (Serializable) appRecyData);
                    intent.putExtra("key", nextActivityKey);
                    startActivity(intent);
                }
                loaded_art = false;
                loaded_app = false;
            }

        }
    }

    private void updateBtnTextByStatus() {
        // Every listed status enables the start button. STATUS_FINISHED and any other value leave
        // its state unchanged.
        switch (status) {
            case STATUS_NONE:
                startVoiceIv.setEnabled(true);
                break;
            case STATUS_READY:
            case STATUS_SPEAKING:
            case STATUS_RECOGNITION:
            case 8001:
                startVoiceIv.setEnabled(true);
                break;
            case 10:
                startVoiceIv.setEnabled(true);
                break;

        }
    }

    /**
     * 开始识别。
     */
    protected void start() {
        // Reads parameters from the default SharedPreferences through apiParams, which initRecog
        // builds.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        Map<String, Object> params = apiParams.fetch(sp);
        // 自动检测常规错误
        (new AutoCheck(getApplicationContext(), new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == 100) {
                    AutoCheck autoCheck = (AutoCheck) msg.obj;
                    synchronized (autoCheck) {
                        String message = autoCheck.obtainErrorMessage();
                        Log.e("zjj", "start-->handleMessage: " + message + "\n");
                    }
                }
            }
        }, enableOffline)).checkAsr(params);
        myRecognizer.start(params);
    }

    protected void startRough() {
        // Releases and replaces the recognizer. The new listener gets a null handler instead of
        // the activity's handler, and the only parameter passed is accept-audio-volume set to
        // false.
        myRecognizer.release();
        myRecognizer = null;
        // 初始化识别引擎
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("accept-audio-volume", false);
        StatusRecogListener listener = new CustomeMessageStatusRecogListener(null);
        myRecognizer = new MyRecognizer(this, listener);
        myRecognizer.start(params);
    }

    @Override
    protected void onDestroy() {
        // Cancels any searches still in flight, then releases both media players and the
        // recognizer.
        if (searchConHandler != null) searchConHandler.cancel(true);
        if (searchArtHandler != null) searchArtHandler.cancel(true);
        if (searchAppHandler != null) searchAppHandler.cancel(true);
        startPlayer.release();
        searchOkPlayer.release();
        myRecognizer.release();
        super.onDestroy();


    }

    /**
     * 停止录音。
     */
    private void stop() {
        myRecognizer.stop();
    }

    /**
     * 取消识别。
     */
    private void cancel() {
        myRecognizer.cancel();
    }

    protected void initRecog() {
        // 注册事件
        StatusRecogListener listener = new CustomeMessageStatusRecogListener(handler);
        // Uses the handler created in onCreate, so onCreate must call this only after building it.
        myRecognizer = new MyRecognizer(this, listener);
        apiParams = getApiParams();
        status = STATUS_NONE; // 引擎初始化成功，按钮可用。
        // enableOffline starts as false here, so the offline engine loads only if the flag is true
        // by the time this runs.
        if (enableOffline) {
            myRecognizer.loadOfflineEngine(OfflineRecogParams.fetchOfflineParams());
        }
    }

    /**
     * An overridable hook. This class supplies AllRecogParams, which start() reads through fetch.
     */
    protected CommonRecogParams getApiParams() {
        return new AllRecogParams(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }


    private void initPermission() {
        String permissions[] = {Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.INTERNET,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.WRITE_SETTINGS,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_STATE
        };

        // Collects only the permissions not yet granted and asks for them in one request with code
        // 123. If all are already granted, no request is made, and any answer arrives in
        // onRequestPermissionsResult.
        ArrayList<String> toApplyList = new ArrayList<String>();

        for (String perm : permissions) {
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, perm)) {
                toApplyList.add(perm);
                // 进入到这里代表没有权限.

            }
        }
        String tmpList[] = new String[toApplyList.size()];
        if (!toApplyList.isEmpty()) {
            ActivityCompat.requestPermissions(this, toApplyList.toArray(tmpList), 123);
        }

    }
}
