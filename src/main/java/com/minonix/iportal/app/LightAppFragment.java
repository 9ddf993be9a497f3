/*
 * Hosts a web light app in a fragment. On creation it finds the app named by the "packageName"
 * argument in the local CacheApp table, or fetches and caches it from the server, then hands it to
 * OpenLightAppUtil. Display settings and the URL arrive later as a LightAppFragmentEvent on the
 * Otto bus, which sets up the status bar, toolbar and right button and loads the page into
 * SeuWebView; a WebloadCompleteEvent then replaces the loading view with the web view. Toolbar
 * buttons run a script that dispatches a DOM event, and native code acts only on whether the page
 * cancelled it.
 */
package com.minonix.iportal.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.RequestParams;
import com.squareup.otto.Subscribe;
import com.minonix.iportal.R;
import com.minonix.iportal.SudyFragment;
import com.minonix.iportal.db.DBHelper;
import com.minonix.iportal.db.app.CacheApp;
import com.minonix.iportal.event.BusProvider;
import com.minonix.iportal.event.HtmlTitleEvent;
import com.minonix.iportal.event.LightAppFragmentEvent;
import com.minonix.iportal.event.WebloadCompleteEvent;
import com.minonix.iportal.http.SudyJsonHttpResponseHandler;
import com.minonix.iportal.service.js.JSAddress;
import com.minonix.iportal.service.js.JsInterface;
import com.minonix.iportal.skin.StatusBarBackground;
import com.minonix.iportal.util.FileUtil;
import com.minonix.iportal.util.ImageUtil;
import com.minonix.iportal.util.JSONObjectUtil;
import com.minonix.iportal.util.OpenLightAppUtil;
import com.minonix.iportal.util.PreferenceUtil;
import com.minonix.iportal.util.SeuHttpClient;
import com.minonix.iportal.util.SeuLogUtil;
import com.minonix.iportal.util.ToastUtil;
import com.minonix.iportal.util.Urls;
import com.minonix.iportal.view.CustomDialog;
import com.minonix.iportal.view.GifMovieView;
import com.minonix.iportal.view.SeuWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class LightAppFragment extends SudyFragment {

    public String mAppID;
    public String mAppUrl;
    /**
     * mAppName, mAppDisplayBar, mHideStatusBar and mHideBackButton start as placeholder strings
     * and are all overwritten by setLightAppResult; the flag fields are later compared against
     * "1".
     */
    public String mAppName = "appName";
    public String mTitle;
    public String mAppDisplayBar = "appDisplayBar";
    public String mHideStatusBar = "hideStatusBar";
    public String mOrientation;
    public String mNavBarColor;
    public String mRightButtonType;
    public String mHideBackButton = "hideBackButton";
    public int mHideCloseButton;
    private String title, urlParam;
    private View view;
    /**
     * Set on the first back press so the close button is set up at most once per fragment
     * instance.
     */
    private boolean hasShow;
    private ImageView backIv;
    private TextView titleNameTv, mCloseTv, rightTextView;
    private LinearLayout backLayout, loadingLayout, rightBtnLayout;
    private SeuWebView lightAppWebview;
    private Toolbar toolbar;
    private GifMovieView rightBtnGm, loadingView;
    private boolean mReceiverTag = false;
    private Dao<CacheApp, Long> cappDao;
    private String packageName;
    private CacheApp app;
    private CustomDialog mCustomDialog;
    private ArrayAdapter<String> adapter;
    private String imgurl;
    /**
     * Each script builds an HTML event (iPortalBack, iPortalRight or iPortalClose) and dispatches
     * it on window. It returns the string "true" only when a page listener set
     * event.cancelBehavior; a throwing dispatch is caught, so the result is then "false".
     */
    private static String BACK_EVENT_JS = "(function(){var event = document.createEvent('HTMLEvents');event.initEvent(\"iPortalBack\", false, false); event.cancelBehavior = false;try{window.dispatchEvent(event);}catch(e){} return event.cancelBehavior? \"true\":\"false\";})()";
    private static String RIGHT_EVENT_JS = "(function(){var event = document.createEvent('HTMLEvents');event.initEvent(\"iPortalRight\", false, false); event.cancelBehavior = false;try{window.dispatchEvent(event);}catch(e){} return event.cancelBehavior? \"true\":\"false\";})()";
    private static String CLOSE_EVENT_JS = "(function(){var event = document.createEvent('HTMLEvents');event.initEvent(\"iPortalClose\", false, false); event.cancelBehavior = false;try{window.dispatchEvent(event);}catch(e){} return event.cancelBehavior? \"true\":\"false\";})()";
    /**
     * Created on the thread that builds the fragment, so handleMessage updates the dialog adapter
     * there rather than on the decoding worker. Message 0 arrives after ImageUtil.decodeImage
     * finishes. When ImageUtil.isQR is set, the extra item lands at position 1, which is the case
     * showDialog's click handler opens as a URI.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (ImageUtil.isQR) {
                    adapter.add("识别二维码");
                }
                adapter.notifyDataSetChanged();
            }
        }

    };

    /**
     * onCreateView reads "packageName" and "title" from getArguments() without a null check, so
     * callers must set an arguments Bundle before the view is created.
     */
    public static LightAppFragment newInstance() {
        return new LightAppFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_light_app, container, false);
        // Subscribes before the open request below is issued, so events raised while the app opens
        // can reach this fragment.
        BusProvider.getInstance().register(this);
        packageName = (String) getArguments().get("packageName");
        Log.e("dbg", "onCreateView: " + packageName);
        title = (String) getArguments().get("title");
        toolbar = (Toolbar) view.findViewById(R.id.toolbar_light_app);
        titleNameTv = (TextView) view.findViewById(R.id.title_name);
        backLayout = (LinearLayout) view.findViewById(R.id.back_linear);
        backIv = (ImageView) view.findViewById(R.id.back);
        mCloseTv = (TextView) view.findViewById(R.id.close_btn);
        rightBtnLayout = (LinearLayout) view.findViewById(R.id.right_actionbar_base);
        rightBtnGm = (GifMovieView) view.findViewById(R.id.right_btn);
        rightTextView = (TextView) view.findViewById(R.id.right_actionbar_text_base);
        loadingView = (GifMovieView) view.findViewById(R.id.empty_gif_view);
        loadingView.setMovieResource(R.drawable.loading);
        loadingLayout = (LinearLayout) view.findViewById(R.id.empty_layout);
        lightAppWebview = (SeuWebView) view.findViewById(R.id.light_app_webview);

        loadingLayout.setVisibility(View.VISIBLE);
        lightAppWebview.setVisibility(View.GONE);

        rightBtnLayout.setOnClickListener(rightListener);

        // Clears the shared static flag OpenLightAppUtil.isOpening as soon as this screen is
        // built.
        OpenLightAppUtil.isOpening = false;
        lightAppWebview.setmCallBack(new SeuWebView.LongClickCallBack() {
            @Override
            public void onLongClickCallBack(final String imgUrl) {
                // Decoding runs off the UI thread; imgurl is also kept in the field that SaveImage
                // later downloads from. The dialog appears at once with only the save item, and
                // the handler adds the second item when decoding ends.
                new Thread() {
                    @Override
                    public void run() {
                        imgurl = imgUrl;
                        ImageUtil.decodeImage(imgurl);
                        handler.sendEmptyMessage(0);
                    }
                }.start();
                showDialog();
            }
        });
        // Without a packageName argument nothing is opened, and the loading view stays visible.
        if (packageName != null) {
            try {
                cappDao = DBHelper.getInstance(getContext()).getCacheAppDao();
                List<CacheApp> apps = cappDao.queryForEq("packageName", packageName);
                // The first cached row with this package name is used. If there is none, or the
                // DAO throws, the app is requested from the server instead.
                if (apps != null && apps.size() > 0) {
                    app = apps.get(0);
                    // URL parameters are stored under the key "PARAMS_" plus the package name, so
                    // they are tied to this app.
                    if (urlParam != null && urlParam.length() > 0) {
                        PreferenceUtil.getInstance(getContext()).saveCacheSys("PARAMS_" + app.getPackageName(), urlParam);
                    }
                    open(getContext(), app);
                } else {
                    queryApp(getContext(), packageName, urlParam);
                }
            } catch (Exception e) {
                SeuLogUtil.error(e);
                queryApp(getContext(), packageName, urlParam);
            }
        }
        return view;
    }

    @Subscribe
    public void onReciveChat(LightAppFragmentEvent event) {
        // Events with mRNFlag "1" are ignored here; any other value configures this fragment and
        // loads its page.
        if (!event.mRNFlag.equals("1")) {
            setLightAppResult(event);
        }

    }

    @Subscribe
    public void onReciveChat(HtmlTitleEvent event) {
        if (event.htmlTitle == null || event.htmlTitle.length() <= 0 || Urls.TargetType != 901) {
            titleNameTv.setText(event.htmlTitle);
        } else {
            titleNameTv.setText(event.htmlTitle);
        }
    }

    @Subscribe
    public void onReciveChat(WebloadCompleteEvent event) {
        // Replaces the loading animation with the page once loading completes; until then the web
        // view stays GONE.
        loadingLayout.setVisibility(View.GONE);
        lightAppWebview.setVisibility(View.VISIBLE);
    }

    /**
     * Copies every display option from the event into the public fields, then applies them. mTitle
     * falls back to the app name, and a null or empty orientation becomes "portrait". The toolbar
     * and status colour must be set before the page loads, because the web view receives the title
     * view and default title here.
     */
    private void setLightAppResult(LightAppFragmentEvent event) {
        mTitle = event.getmTitle() == null ? event.getmAppName()
                : event.getmTitle();
        mAppID = event.getmAppID();
        mAppUrl = event.getmAppUrl();
        mAppName = event.getmAppName();
        mAppDisplayBar = event.getmAppDisplayBar();
        mHideStatusBar = event.getmHideStatusBar();
        mHideCloseButton = event.getmHideCloseButton();
        mHideBackButton = event.getmHideBackButton();
        mRightButtonType = event.getmRightButtonType();
        mOrientation = event.getmOrientation() == null || event.getmOrientation().equals("") ? "portrait"
                : event.getmOrientation();
        mNavBarColor = event.getmNavBarColor();
        // A value of "1" sets FLAG_FULLSCREEN on the whole activity window, not just on this
        // fragment.
        if (mHideStatusBar.equals("1")) {
            getActivity().getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // With "1" the toolbar is hidden, and the status bar is tinted only for TargetType 901
        // with a non-empty colour other than the placeholder "navBarColor" or "#ffffff". Otherwise
        // the toolbar is filled and setStatusColor applies its own checks.
        if (mAppDisplayBar.equals("1")) {
            toolbar.setVisibility(View.GONE);
            if (Urls.TargetType == 901) {
                if (!mNavBarColor.equals("navBarColor") && mNavBarColor.length() > 0) {
                    if (!mNavBarColor.equalsIgnoreCase("#ffffff")) {
                        setStatusColor();
                    }
                }
            }
        } else {
            loadToolbar();
            setStatusColor();
        }
        lightAppWebview.setTitleView(titleNameTv);
        lightAppWebview.setDefaultTitle(mTitle);

        // With no URL nothing loads. With an app id, a JSAddress built from "a" and the id is
        // passed as the second loadUrl argument.
        if (mAppUrl != null) {
            if (mAppID == null) {
                lightAppWebview.loadUrl(mAppUrl);
            } else {
                JSAddress address = new JSAddress("a", mAppID);
                lightAppWebview.loadUrl(mAppUrl, address.toString());
            }
        }

    }

    /**
     * "addButton", "settingButton" and "moreButton" each get an icon. Any other non-empty value is
     * shown as black text over the app_bg drawable. A null or empty type leaves the right button
     * untouched. The back arrow is shown and wired unless mHideBackButton is "1".
     */
    private void loadToolbar() {
        if (mRightButtonType != null && !mRightButtonType.equals("")) {
            if (mRightButtonType.equals("addButton")) {
                rightBtnGm.setBackground(getResources().getDrawable(R.drawable.app_html_addbutton));
                rightBtnGm.setOnClickListener(rightListener);
            } else if (mRightButtonType.equals("settingButton")) {
                rightBtnGm.setBackground(getResources().getDrawable(R.drawable.app_html_settingbutton));
                rightBtnGm.setOnClickListener(rightListener);
            } else if (mRightButtonType.equals("moreButton")) {
                rightBtnGm.setBackground(getResources().getDrawable(R.drawable.app_html_morebutton));
                rightBtnGm.setOnClickListener(rightListener);
            } else {
                rightBtnGm.setBackground(getResources().getDrawable(R.drawable.app_bg));
                rightBtnGm.setOnClickListener(rightListener);
                rightTextView.setText(mRightButtonType);
                rightTextView.setTextColor(getResources().getColor(R.color.black_bg));
            }
        }
        if (!mHideBackButton.equals("1")) {
            backLayout.setVisibility(View.VISIBLE);
            backLayout.setOnClickListener(backListener);
        }
        titleNameTv.setText(mTitle);
    }

    /**
     * Shared by the right button view and its container (see onCreateView); it only dispatches
     * iPortalRight to the page.
     */
    private View.OnClickListener rightListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            lightAppWebview.callJs(RIGHT_EVENT_JS,
                    new JsInterface.JsReceiver() {
                        @Override
                        public void onResult(String result) {
                            if ("true".equals(result)) {
                            }
                        }
                    });
        }
    };

    /**
     * Unless mHideCloseButton is 1, the first press schedules the close label to appear 500 ms
     * later, and hasShow prevents a second scheduling. Every press then asks the page, and goBack
     * runs only when the page does not cancel.
     */
    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mHideCloseButton != 1) {
                if (!hasShow) {
                    hasShow = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mCloseTv != null) {
                                mCloseTv.setVisibility(View.VISIBLE);
                                mCloseTv.setText("关闭");
                                mCloseTv.setTextColor(getResources().getColor(R.color.white_bg));
                                mCloseTv.setOnClickListener(closeListener);
                            }
                        }
                    }, 500);
                }
            }
            lightAppWebview.callJs(BACK_EVENT_JS, new JsInterface.JsReceiver() {
                @Override
                public void onResult(String result) {
                    // the page cancels the default back navigation by returning "true"
                    if (!"true".equals(result)) {
                        goBack();
                    }
                }
            });
        }
    };

    /**
     * Dispatches iPortalClose to the page when the close label is tapped; this listener is
     * attached only by backListener's delayed task.
     */
    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            lightAppWebview.callJs(CLOSE_EVENT_JS,
                    new JsInterface.JsReceiver() {
                        @Override
                        public void onResult(String result) {
                            if ("true".equals(result)) {
                            }
                        }
                    });
        }
    };


    /**
     * Tints only when TargetType is 901, the colour is non-empty and not "#ffffff", and the API
     * level is at least KITKAT. Color.parseColor throws IllegalArgumentException on an unparsable
     * value such as "blue1". For "#3366cc", the status bar and toolbar take that colour.
     */
    @SuppressWarnings("deprecation")
    private void setStatusColor() {
        if (Urls.TargetType == 901 && mNavBarColor != null && mNavBarColor.length() > 0 &&
                !(mNavBarColor.equalsIgnoreCase("#ffffff"))) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                StatusBarBackground statusBarBackground = new StatusBarBackground(getActivity(), Color.parseColor("" + mNavBarColor));
                statusBarBackground.setStatusBarbackColor();
                toolbar.setBackgroundColor(Color.parseColor(mNavBarColor));
                // White, for contrast on the coloured bar.
                titleNameTv.setTextColor(Color.WHITE);
                rightTextView.setTextColor(Color.WHITE);
            }
        }
    }

    /**
     * Registration here is paired with unregistering in onPause, so bus events are not delivered
     * while the fragment is paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Posts the package name to Query_AppDetails_URL. On result "1" the "data" object is copied
     * into a new CacheApp, upserted, and opened. Any other result only logs "reason", and
     * transport failures are left to the base handler, so nothing opens in either case.
     */
    private void queryApp(final Context context, String packageName, final String urlParam) {
        RequestParams params = new RequestParams();
        params.put("packageName", packageName);
        SeuHttpClient.getClient().post(Urls.Query_AppDetails_URL,
                params, new SudyJsonHttpResponseHandler() {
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
                                    cappDao = DBHelper.getInstance(context).getCacheAppDao();
                                    app = new CacheApp();
                                    JSONObjectUtil.setApp(object, app);
                                    cappDao.createOrUpdate(app);

                                    if (urlParam != null && urlParam.length() > 0) {
                                        PreferenceUtil.getInstance(context).saveCacheSys("PARAMS_"+app.getPackageName(), urlParam);
                                    }
                                    open(context, app);
                                } else {
                                    SeuLogUtil.error("LightAppFragment", response.getString("reason"));
                                }
                            } catch (Exception e) {
                                SeuLogUtil.error(e);
                            }
                        }
                        super.onSuccess(statusCode, headers, response);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });

    }

    /**
     * The context is cast to Activity, so it must be the hosting activity, as getContext() is in
     * every call here.
     */
    private void open(Context context, CacheApp app) {
        OpenLightAppUtil.getInstance((Activity) context).open(app);
    }

    /**
     * A null URL means nothing happens. On the bundled error page the view moves two history
     * entries back, and only if two exist. On any other page it moves back one entry when
     * possible.
     */
    private void goBack() {
        String currentUrl = lightAppWebview.getUrl();
        if (currentUrl != null) {
            if (currentUrl.startsWith("file:///android_asset/www/error_app.html")) {
                if (lightAppWebview.canGoBackOrForward(-2)) {
                    lightAppWebview.goBackOrForward(-2);
                }
            } else {
                if (lightAppWebview.canGoBack()) {
                    lightAppWebview.goBack();
                }
            }
        }
    }

    /**
     * Each call builds a fresh adapter holding only the save item at position 0; position 1 exists
     * only after the decode handler adds it.
     */
    private void showDialog() {
        adapter = new ArrayAdapter<String>(getContext(), R.layout.item_dialog1);
        adapter.add("保存图片");
        mCustomDialog = new CustomDialog(getContext(), R.layout.custom_dialog) {
            @Override
            public void initViews() {
                ListView mListView = (ListView) findViewById(R.id.lv_dialog);
                mListView.setAdapter(adapter);
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        switch (position) {
                            case 0:
                                new SaveImage().execute();
                                closeDialog();
                                break;
                            case 1:
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                // ImageUtil.result is turned into a URI and opened with
                                // ACTION_VIEW in whatever activity handles it.
                                intent.setData(Uri.parse(ImageUtil.result.toString()));
                                startActivity(intent);
                                closeDialog();
                                break;
                            default:
                                break;
                        }

                    }
                });
            }
        };
        mCustomDialog.show();
    }

    /**
     * Downloads imgurl into FileUtil.WEBVIEW_PICTURE_SOURCE and creates the folder if needed. It
     * returns the saved file's path, or null when the server answers other than 200 or an
     * exception is logged; only a saved image is reported to the user.
     */
    public class SaveImage extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            try {
                File dir = new File(FileUtil.WEBVIEW_PICTURE_SOURCE);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // The file name is the current time in milliseconds plus ".jpg".
                File file = new File(FileUtil.WEBVIEW_PICTURE_SOURCE + "/"
                        + new Date().getTime() + ".jpg");
                InputStream inStream = null;
                URL url = new URL(imgurl);
                HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection();
                conn.setRequestMethod("GET");
                // Only the connect phase is limited to 20 s, and only a 200 response opens the
                // input stream and writes the file.
                conn.setConnectTimeout(20 * 1000);
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    inStream = conn.getInputStream();
                } else {
                    conn.disconnect();
                    return null;
                }

                // Copies in 4 KB chunks until read returns -1. The finally block closes both
                // streams and disconnects even when a write fails.
                byte[] buffer = new byte[1024 * 4];
                int len = 0;
                FileOutputStream outStream = new FileOutputStream(file);
                try {
                    while ((len = inStream.read(buffer)) != -1) {
                        outStream.write(buffer, 0, len);
                    }
                } finally {
                    outStream.close();
                    inStream.close();
                    conn.disconnect();
                }
                return file.getPath();
            } catch (Exception e) {
                SeuLogUtil.error(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String value) {
            if (value != null) {
                ToastUtil.show("图片已保存到手机");
            }
        }
    }
}
