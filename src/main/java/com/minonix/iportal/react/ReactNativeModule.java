/*
 * Exposes native functions to the React Native JavaScript side: HTTP requests that return JSON
 * through a promise, opening native screens by key, reporting the logged-in user's profile and
 * theme color, sharing an image or link through the system, and launching micro-apps. Launching
 * first looks up the app in the local ORMLite cache by package name. On a miss or a database
 * error, it fetches the details from the server, caches them, and opens the app the same way.
 * Results come back to JavaScript asynchronously, through HTTP callbacks, promises or a callback.
 */
package com.minonix.iportal.react;

import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.RequestParams;
import com.minonix.iportal.JluzhClassesActivity;
import com.minonix.iportal.LoginActivity;
import com.minonix.iportal.R;
import com.minonix.iportal.RelativelyLoginActivity;
import com.minonix.iportal.WebAppActivity;
import com.minonix.iportal.db.DBHelper;
import com.minonix.iportal.db.app.CacheApp;
import com.minonix.iportal.db.app.MicroApp;
import com.minonix.iportal.db.user.User;
import com.minonix.iportal.http.SudyJsonHttpResponseHandler;
import com.minonix.iportal.my.AboutUsActivity;
import com.minonix.iportal.my.AppUseHelperActivity;
import com.minonix.iportal.my.EditUserDetailActivity;
import com.minonix.iportal.my.SettingActivity;
import com.minonix.iportal.my.ShareAppActivity;
import com.minonix.iportal.my.UserFeedBackActivity;
import com.minonix.iportal.util.AppOpenListener;
import com.minonix.iportal.util.ImageUtil;
import com.minonix.iportal.util.JSONObjectUtil;
import com.minonix.iportal.util.OpenLightAppUtil;
import com.minonix.iportal.util.PreferenceUtil;
import com.minonix.iportal.util.SeuHttpClient;
import com.minonix.iportal.util.SeuLogUtil;
import com.minonix.iportal.util.SeuMobileUtil;
import com.minonix.iportal.util.ToastUtil;
import com.minonix.iportal.util.Urls;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import skin.support.utils.SkinPreference;

public class ReactNativeModule  extends ReactContextBaseJavaModule {
	/**
	 * Created lazily by getHelper on first use, from the shared DBHelper instance.
	 */
	private DBHelper dbHelper;
	private Dao<CacheApp, Long> appDao;
	/**
	 * Reassigned by openAPP and by queryApp's success callback just before each use, so no earlier
	 * value is relied on.
	 */
	private Dao<CacheApp, Long> cappDao = null;
	
	/**
	 * JavaScript reaches this module as NativeModules.Iportal, so renaming it breaks every JS
	 * caller.
	 */
	@Override
	public String getName() {
		return "Iportal";
	}

	private DBHelper getHelper() {
		if (dbHelper == null) {
			dbHelper = DBHelper.getInstance(getReactApplicationContext());
		}
		return dbHelper;
	}

	public ReactNativeModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void changeWidgetHeight(ReadableMap map) {
    }

    /**
     * Sends a POST despite the name. The only form field is "week", added when "param" is present
     * and non-empty: for example, {url: u, param: "5"} posts week=5 to u.
     */
    @ReactMethod
    public void getRequestWithCallBack(ReadableMap map, final Promise promise) {
        String param = null;

        RequestParams params = new RequestParams();

        if (map.hasKey("param")) {
            param = map.getString("param");
            if (param.equals("") == false)
                params.add("week", param);
        }

        String url = null;

        if (map.hasKey("url")) url = map.getString("url");

        // The handler runs after the request completes, so the promise settles asynchronously. In
        // each callback the base handler runs before the promise is settled.
        SeuHttpClient.getClient().post(url, params, new SudyJsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                promise.reject(throwable);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // A successful body reaches JS as a JSON string, not a map, so the caller must
                // parse it.
                if (response != null) promise.resolve(response.toString());
            }
        });
    }

    /**
     * Keys are matched exactly and case-sensitively, and an unknown key starts nothing. Every
     * intent sets FLAG_ACTIVITY_NEW_TASK because it is started from the application context, which
     * Android requires for activities launched outside an activity.
     */
    @ReactMethod
    public void gotoViewController(String activityname) {

        if (activityname.equals("SetVC")) {
            Intent intent = new Intent(this.getReactApplicationContext(), SettingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            this.getReactApplicationContext().startActivity(intent);
        }
        else if (activityname.equals("LoginVC")) {
            // A value of 1 selects the dialog-style login screen; any other value uses
            // LoginActivity. The SuggestVC branch repeats the same choice.
            if (Urls.IsUseDialogStyleLogin == 1) {
                Intent intent = new Intent(this.getReactApplicationContext(), RelativelyLoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                this.getReactApplicationContext().startActivity(intent);

            } else {
                Intent intent = new Intent(this.getReactApplicationContext(), LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.getReactApplicationContext().startActivity(intent);
            }
        }
        else if (activityname.equals("UserVC")) {
            Intent intent = new Intent(this.getReactApplicationContext(), EditUserDetailActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            this.getReactApplicationContext().startActivity(intent);
        }
        else if (activityname.equals("AboutVC")) {
            Intent intent = new Intent(this.getReactApplicationContext(), AboutUsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            this.getReactApplicationContext().startActivity(intent);
        }
        else if (activityname.equals("HelpVC")) {
            Intent intent = new Intent(this.getReactApplicationContext(), AppUseHelperActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            this.getReactApplicationContext().startActivity(intent);
        }
        else if (activityname.equals("SuggestVC")) {
            // Feedback needs a signed-in user. Otherwise the login screen is shown instead, chosen
            // by the same flag as LoginVC.
            if(SeuMobileUtil.getCurrentUser() != null){
                //用户已经登录，进入意见反馈页面

                Intent intent = new Intent(this.getReactApplicationContext(), UserFeedBackActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                this.getReactApplicationContext().startActivity(intent);
            }else{
                //用户未登录，进入登陆页面

                if (Urls.IsUseDialogStyleLogin == 1) {
                    Intent intent = new Intent(this.getReactApplicationContext(), RelativelyLoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    this.getReactApplicationContext().startActivity(intent);

                } else {
                    Intent intent = new Intent(this.getReactApplicationContext(), LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.getReactApplicationContext().startActivity(intent);
                }
            }
        }
        else if (activityname.equals("ShareVC")) {
            Intent intent = new Intent(this.getReactApplicationContext(), ShareAppActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            this.getReactApplicationContext().startActivity(intent);
        } else if(activityname.equals("score")){
            Intent intent = new Intent(this.getReactApplicationContext(), JluzhClassesActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            this.getReactApplicationContext().startActivity(intent);
        }

    }

    /**
     * Returns data through a one-shot callback rather than a promise. The map always carries
     * themeColor and app_store_url, and it carries the user fields only when someone is logged in.
     */
    @ReactMethod
    public void getUserCallbackEvent(final com.facebook.react.bridge.Callback callback) {
        String themeColor = "";

        // An active skin's name is passed on as the theme value unchanged. With no skin, the
        // default action bar color is formatted instead.
        if (SkinPreference.getInstance().getSkinName().length() != 0) {
            themeColor = SkinPreference.getInstance().getSkinName();
        } else {
            int color = this.getReactApplicationContext().getResources().getColor(R.color.actionbar_default);

            // For an opaque color such as 0xFF3F51B5, toHexString gives "ff3f51b5" and
            // substring(2) drops the two alpha digits, giving "#3f51b5".
            themeColor = "#" + Integer.toHexString(color).substring(2);
        }

        String receiveConfig = null;
        // receiveConfig comes from the persisted login_user JSON. It stays null when that record
        // is missing or empty, is not valid JSON, or lacks the key; the last two cases throw
        // JSONException, which is caught and logged.
        String config = PreferenceUtil.getInstance(this.getReactApplicationContext()).queryPersistSysString("login_user");

        if (config != null && config.length() > 0) {
            try {
                JSONObject json = new JSONObject(config);
                receiveConfig = json.getString("receiveConfig");
            } catch (JSONException e) {
                e.printStackTrace();
                SeuLogUtil.error(e);
            }
        }

        WritableNativeMap data = new WritableNativeMap();

        if (SeuMobileUtil.getCurrentUser() != null) {
            User u = SeuMobileUtil.getCurrentUser();

            // Integer.parseInt throws NumberFormatException unless the stored sex is a decimal
            // string such as "1".
            data.putInt("sex", Integer.parseInt(u.getSex()));
            data.putString("loginName", u.getLoginName());
            data.putInt("hasPhoto", u.isHasPhoto() ? 1 : 0);
            // Narrowing the long id to int keeps only its low 32 bits.
            data.putInt("userId", (int) SeuMobileUtil.getCurrentUserId());
            data.putString("groups", u.getGroups());
            data.putString("remark", u.getRemark());
            data.putString("Field4", u.getField4());
            // The dormitory address is sent under both "dormitory" and "Field21", and
            // "mobilePhoto" carries the mobile phone number.
            data.putString("dormitory", u.getDormitoryAddr());
            data.putString("Field21", u.getDormitoryAddr());
            data.putString("mobilePhoto", u.getMobilePhone());
            data.putInt("identity", u.getIdentity());
            data.putString("uxid", u.getUxid());
            data.putString("departmentId", String.valueOf(u.getOrgId()));
            data.putString("email", u.getEmail());
            data.putString("receiveConfig", receiveConfig);
            data.putString("username", u.getUserName());
            data.putInt("isActivated", u.isActivated() ? 1 : 0);
            data.putString("device", u.getDevice());
            data.putString("themeColor", themeColor);
            data.putString("app_store_url", Urls.URL_APP_STORE);
            // The A/B server URL is included only for a logged-in user.
            data.putString("ab_server_url", Urls.URL_AB_SERVER);

        } else {
            data.putString("themeColor", themeColor);
            data.putString("app_store_url", Urls.URL_APP_STORE);
        }

        callback.invoke(data);
    }

    /**
     * Builds an ACTION_SEND intent. A non-empty image takes precedence over url. The promise is
     * resolved once the intent is started, or rejected when the image cannot be stored.
     */
    @ReactMethod
    public void share(ReadableMap map, final Promise promise) {
        String image = null;
        String url = null;
        // plain-text sharing is switched off
        int textShareEnabled = 0;
        String text = null;

        if (map.hasKey("url")) {
            url = map.getString("url");
        }

        if (map.hasKey("image")) {
            image = map.getString("image");
        }

        if (map.hasKey("text")) {
            map.getString("text");
        }

        Intent sendIntent = new Intent();

        sendIntent.setAction(Intent.ACTION_SEND);

        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The image is expected as a data URI, and the text between the first and second comma is
        // decoded: "data:image/png;base64,iVBO..." yields "iVBO...". A value with no comma makes
        // array[1] throw ArrayIndexOutOfBoundsException.
        if (image != null && image.length() > 0) {

            String[] array = image.split(",");
            String imagebase_cut = array[1];

            // The wrapper serves only to reach the content resolver for the MediaStore insert.
            ContextWrapper cw = new ContextWrapper(this.getReactApplicationContext());

            Bitmap bitmapimage = ImageUtil.base64ToBitmap(imagebase_cut, "", "");

            // insertImage saves the bitmap to the shared image library and returns its content URI
            // as a string, or null when the insert fails, which is handled just below.
            String inserted = MediaStore.Images.Media.insertImage(cw.getContentResolver(), bitmapimage, null, null);
            if (inserted == null) {
                promise.reject(new IllegalStateException("image not saved"));
                return;
            }
            Uri uri = Uri.parse(inserted);

            sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
            sendIntent.setType("image/*");
        } else if (url != null && url.length() > 0) {
            sendIntent.putExtra(Intent.EXTRA_TEXT, url);
            sendIntent.setType("text/plain");
        } else if (textShareEnabled != 0 && text.length() > 0) {
            sendIntent.putExtra(Intent.EXTRA_TEXT, text);
            sendIntent.setType("text/plain");
        }

        // No chooser is wrapped around the intent. When neither image nor url is set, the intent
        // is still started, with no type or extra. The promise resolves as soon as the activity
        // starts, not when sharing finishes.
        this.getReactApplicationContext().startActivity(sendIntent);
        promise.resolve(null);
    }

    /**
     * Launches a micro-app by package name, preferring the cached record. An optional "param" is
     * stored in the persistent cache under "PARAMS_" plus the package name (for example
     * "PARAMS_com.x.demo") before the app is opened.
     */
    @ReactMethod
    public void openAPP(ReadableMap map) {
        String packageName = null;
        String param = null;
        if (map.hasKey("packageName")) {
            packageName = map.getString("packageName");
        }
        if (map.hasKey("param")) {
            param = map.getString("param");
        }

        try {
            cappDao = DBHelper.getInstance(this.getReactApplicationContext()).getCacheAppDao();

            // When several cached rows share the package name, only the first is used. An empty
            // result falls through to the server lookup.
            List<CacheApp> ca = cappDao.queryForEq("packageName", packageName);
            if(ca != null && ca.size()>0){

                CacheApp myapp = ca.get(0);

                if (param != null && param.length() > 0)
                {
                    PreferenceUtil.getInstance(this.getReactApplicationContext()).saveCacheSys("PARAMS_" + myapp.getPackageName(), param);
                }

                open(this.getReactApplicationContext(), myapp);
            }else{
                queryApp(this.getReactApplicationContext(),packageName,param);
            }
        } catch (Exception e) {
            SeuLogUtil.error(e);
            queryApp(this.getReactApplicationContext(),packageName,param);
        }
    }

    /**
     * Fetches app details from the server by package name. On success the record is cached with
     * createOrUpdate, so a later openAPP finds it locally, and the app is then opened as in the
     * cached path.
     */
    private void queryApp(final ReactApplicationContext context, String packageName, final String param){
        RequestParams params = new RequestParams();
        params.put("packageName", packageName);

        SeuHttpClient.getClient().post(Urls.Query_AppDetails_URL, params, new SudyJsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);

                // A network or HTTP failure only shows a toast; nothing is cached or opened.
                ToastUtil.show("应用安装失败");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                if (response != null) {
                    JSONObject obj;
                    try {
                        // A result of "1" means success, with the app in "data". Any other result
                        // logs the server's "reason" and opens nothing. A missing key throws and
                        // is logged by the catch below.
                        if (response.getString("result").equals("1")) {
                            obj = response.getJSONObject("data");

                            cappDao = DBHelper.getInstance(context).getCacheAppDao();
                            CacheApp app = new CacheApp();



                            // setApp copies the JSON fields into the new entity before it is
                            // written, so the stored row and the opened app match.
                            JSONObjectUtil.setApp(obj, app);
                            cappDao.createOrUpdate(app);
                            if (param != null && param.length() > 0)
                            {
                                PreferenceUtil.getInstance(context).saveCacheSys("PARAMS_" + app.getPackageName(), param);
                            }
                            open(context, app);
                        } else {
                            SeuLogUtil.error("AppCall", response.getString("reason"));
                        }
                    } catch (Exception e) {
                        SeuLogUtil.error(e);
                    }
                }
                // Here the base handler runs after the app is handled, whereas in onFailure it
                // runs first.
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFinish() {
                super.onFinish();

            }
        });

    }
    /**
     * URL and local-HTML apps open in WebAppActivity with the app passed as an extra; every other
     * type goes through OpenLightAppUtil.
     */
    private void open(ReactApplicationContext context,CacheApp app){



        // web-based apps open in WebAppActivity, all others go through OpenLightAppUtil
        if (app.getType() == MicroApp.AppType_URL || app.getType() == MicroApp.AppType_LocalHtml)
        {

            // The whole CacheApp travels in the "app" extra, which the Intent API accepts only
            // because CacheApp is Serializable or Parcelable.
            Intent intent = new Intent(context, WebAppActivity.class);
            intent.putExtra("app", app);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        } else {

            // The opener gets the current foreground activity rather than the application context.
            // The listener is set before open(app) so that it is already in place when opening
            // runs.
            OpenLightAppUtil opener = OpenLightAppUtil.getInstance(getCurrentActivity());
            opener.setOpenListener(new AppOpenListener() {

                @Override
                public void onOpenFailure() {
                    ToastUtil.show("应用打开失败");
                }

                @Override
                public void onDelete() {
                    ToastUtil.show("应用已经被删除，打开失败");
                }
            });

            opener.open(app);
        }

    }
}
