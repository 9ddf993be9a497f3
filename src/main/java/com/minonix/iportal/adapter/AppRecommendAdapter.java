/*
 * Shows at most eight cached apps as icons with titles and launches the one tapped. Binding takes
 * the icon from the app's local directory first, then from an http or https URL through Glide, and
 * otherwise uses a default drawable. A tap is routed by auth type, login state and app type either
 * to a web screen, to the class-schedule screen or to openCollectApp. openCollectApp may first ask
 * the server for the app's details, merge them into the cached record in the response callback,
 * and then open it. appId and testapp are fields shared by openCollectApp and that callback, so
 * appId must be set before getDataFromNet is called.
 */
package com.minonix.iportal.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.minonix.iportal.JluzhClassesActivity;
import com.minonix.iportal.R;
import com.minonix.iportal.SudyActivity;
import com.minonix.iportal.WebAppActivity;
import com.minonix.iportal.db.DBHelper;
import com.minonix.iportal.db.app.CacheApp;
import com.minonix.iportal.db.app.MicroApp;
import com.minonix.iportal.http.SudyJsonHttpResponseHandler;
import com.minonix.iportal.util.AppCollectUtil;
import com.minonix.iportal.util.JSONObjectUtil;
import com.minonix.iportal.util.SettingManager;
import com.minonix.iportal.util.SeuHttpClient;
import com.minonix.iportal.util.SeuLogUtil;
import com.minonix.iportal.util.SeuMobileUtil;
import com.minonix.iportal.util.Urls;

import java.io.File;
import java.sql.SQLException;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AppRecommendAdapter extends RecyclerView.Adapter<AppRecommendAdapter.RecommendHolder> {
    /**
     * The default toString includes the instance hash, so log entries identify this adapter
     * instance and not just the class.
     */
    private final String TAG = this.toString();

    private SudyActivity context;
    /**
     * When the caller's list is longer than eight, this is a subList view backed by that list, not
     * a copy.
     */
    private List<CacheApp> shtvuCollectApps;
    private DisplayImageOptions options;
    /**
     * Parsed from the app's test-version JSON by openCollectApp and read once by getDataFromNet.
     */
    private long appId;
    private Dao<CacheApp, Long> cappDao = null;
    private DBHelper dbHelper = null;
    /**
     * The record that the details callback loads or creates, fills from the server data and then
     * opens.
     */
    private CacheApp testapp;

    public AppRecommendAdapter(SudyActivity seuActivity, List<CacheApp> shtvuCollectApps) {
        context = seuActivity;
        // Calls size() on the argument, so the list must not be null. A list of 12 apps keeps its
        // first 8, while a list of 5 is kept whole.
        this.shtvuCollectApps = shtvuCollectApps.size() >8?shtvuCollectApps.subList(0, 8):shtvuCollectApps;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.app_icon_bg)
                .showImageOnFail(R.drawable.app_icon_bg)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    /**
     * Looks up the shared DBHelper on first use and keeps it for later calls.
     */
    private DBHelper getHelper() {
        if (dbHelper == null) {
            dbHelper = DBHelper.getInstance(context);
        }
        return dbHelper;
    }

    @Override
    public RecommendHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.app_item_layout, parent, false);
        return new RecommendHolder(view);
    }


    @Override
    public void onBindViewHolder(RecommendHolder holder, final int position) {
        // position is final because the click listener below captures it and reads the list again
        // at click time.
        CacheApp item = shtvuCollectApps.get(position);
        //主页显示图标
        String iconPath = SettingManager.getSettingsManager(context).getAppDirectory(item.getOrginAppId()) + "/res/icon/icon.png";
        File iconFile = new File(iconPath);
        Bitmap iconBitmap;
        // Order of choice: an existing local icon file, then the default for a null or empty URL,
        // then Glide with a placeholder for an http(s) URL. Any other string, such as a relative
        // path, also gets the default.
        if (iconFile.exists()) {
            BitmapFactory.Options op = new BitmapFactory.Options();
            // The file is decoded at full size with default options. If decoding fails the bitmap
            // is null, and no icon is shown.
            iconBitmap = BitmapFactory.decodeFile(iconPath, op);
            holder.appIv.setImageBitmap(iconBitmap);
        } else if (item.getIconUrl() == null || item.getIconUrl().length() == 0) {
            Glide.with(context).load(R.drawable.app_icon_bg).into(holder.appIv);
        } else if(item.getIconUrl().startsWith("http://") || item.getIconUrl().startsWith("https://")){
            Glide.with(context).load(item.getIconUrl()).placeholder(R.drawable.app_icon_bg).into(holder.appIv);
        } else {
            Glide.with(context).load(R.drawable.app_icon_bg).into(holder.appIv);
        }
        // Both branches set visibility because holders are recycled, and a holder last used for a
        // test app would otherwise keep the badge.
        if (item.isTest()) {
            holder.testIv.setVisibility(View.VISIBLE);
        } else {
            holder.testIv.setVisibility(View.GONE);
        }
        holder.titleTv.setText(item.getAppName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    CacheApp app = shtvuCollectApps.get(position);
                    // Apps whose auth type is anything other than 2, 5 or 3 need a signed-in user;
                    // without one, only the login screen opens. URL and local HTML apps open in
                    // WebAppActivity. The exception is the app named 学生课表, which opens
                    // JluzhClassesActivity when Urls.TargetType is 320. Other app types go through
                    // openCollectApp.
                    if(app.getAuthType() != 2 && app.getAuthType() != 5 && app.getAuthType() != 3){
                        if (SeuMobileUtil.getCurrentUser() == null) {// 未登录
                            SeuMobileUtil.startLoginActivity(context);
                        }else{
                            if (app.getType() == MicroApp.AppType_URL || app.getType() == MicroApp.AppType_LocalHtml) {
                                if(app.getAppName().equals("学生课表") && Urls.TargetType == 320){
                                    Intent intent = new Intent(context, JluzhClassesActivity.class);
                                    intent.putExtra("app", app);
                                    context.startActivity(intent);
                                }else{
                                    Intent intent = new Intent(context, WebAppActivity.class);
                                    intent.putExtra("app", app);
                                    context.startActivity(intent);
                                }
                            }else{
                                openCollectApp(app);
                            }
                        }
                    }else{
                        if (app.getType() == MicroApp.AppType_URL || app.getType() == MicroApp.AppType_LocalHtml) {
                            if(app.getAppName().equals("学生课表") && Urls.TargetType == 320){
                                Intent intent = new Intent(context, JluzhClassesActivity.class);
                                intent.putExtra("app", app);
                                context.startActivity(intent);
                            }else{
                                Intent intent = new Intent(context, WebAppActivity.class);
                                intent.putExtra("app", app);
                                context.startActivity(intent);
                            }
                        }else{
                            openCollectApp(app);
                        }
                    }
            }
        });
    }

    @Override
    public int getItemCount() {
        return shtvuCollectApps == null ? 0 : shtvuCollectApps.size();
    }

    /**
     * A null app does nothing. If the test-version text is not a JSON object, or its id is not a
     * number, the exception is caught and logged, and nothing opens.
     */
    private void openCollectApp(CacheApp app) {
        if (app != null) {
            try {
                JSONObject obj = new JSONObject(app.getTestVersion());
                // With an id, opening waits for the server's details. Without one, the cached app
                // opens at once and every item is rebound.
                if(obj.has("id")){
                    // getDataFromNet reads the id from this field, not from a parameter, when it
                    // sends the request.
                    appId = Long.parseLong(obj.getString("id"));
                    getDataFromNet();
                }else {
                    AppCollectUtil.getInstance(context).open(app);
                    notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
                SeuLogUtil.error(e);
            }

        }
    }

    /*
    * 获取该应用详细信息
    * */
    private void getDataFromNet() {
        // The id is copied into a final local, so the callback uses the id this request was sent
        // with even if a later tap changes appId first.
        final long id = appId;
        RequestParams param = new RequestParams();
        param.put("id",id );//应用id
        SeuHttpClient.getClient().post(Urls.Query_AppDetails_URL, param, new SudyJsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                    JSONObject response) {
                try {
                    if (response != null) {
                        // Only the result "1" counts as success. Any other value logs the server's
                        // reason and opens nothing.
                        if (response.getString("result").equals("1")) {
                            JSONObject data = response.getJSONObject("data");
                            try {
                                dbHelper = getHelper();
                                cappDao = dbHelper.getCacheAppDao();
                                // queryForId returns null when no cached row has this id, and the
                                // next step then creates a new record.
                                testapp = cappDao.queryForId(id);
                            } catch (SQLException e) {
                                e.printStackTrace();
                                SeuLogUtil.error(e);
                            }
                            if (testapp == null)
                                testapp = new CacheApp();
                            // The server's data is written over the cached or new record before it
                            // is opened.
                            JSONObjectUtil.setApp(data, testapp);
                            AppCollectUtil.getInstance(context).open(testapp);
                            notifyDataSetChanged();
                        } else {
                            SeuLogUtil.error(TAG,response.getString("reason"));
                        }
                    }
                } catch (JSONException e) {
                    SeuLogUtil.error(e);
                }
                // The base handler is called last, so it still runs after a JSON parse error has
                // been caught and logged above.
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * The views are looked up once when the item is inflated, and each bind reuses them.
     */
    class RecommendHolder extends RecyclerView.ViewHolder {

        private final ImageView appIv;
        private final TextView titleTv;
        private final ImageView testIv;
        private final FrameLayout appLayout;

        public RecommendHolder(View itemView) {
            super(itemView);
            appIv = (ImageView) itemView.findViewById(R.id.item_icon_app_index);
            titleTv = (TextView) itemView.findViewById(R.id.item_title_app_index);
            testIv = (ImageView) itemView.findViewById(R.id.test_signal_index);
            appLayout = (FrameLayout) itemView.findViewById(R.id.fragme_bk);
        }
    }


    /**
     * Replaces the list with at most the first eight entries of the new one and rebinds every
     * item. Like any RecyclerView notification, it must run on the main thread.
     */
    public void notifyDataSizeChanged(List<CacheApp> collectApps) {
        this.shtvuCollectApps = collectApps.size() >8?collectApps.subList(0, 8):collectApps;
        notifyDataSetChanged();
    }
}
