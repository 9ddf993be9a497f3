/*
 * Shows app categories as a vertical list in which each row has a title and a four-column grid of
 * that category's apps, filled by AppShtvuInnerAdapter. The first row shows a separate first-title
 * view instead of the normal title. Only the last row shows a white filler view, sized from the
 * screen height, fixed title heights and that row's grid height. Taps in an inner grid use the
 * same launch rules as the recommend adapter. openCollectApp and getDataFromNet fetch an app's
 * details first when its test-version JSON has an id, passing that id through the shared appId
 * field. checkDeviceHasNavigationBar and getVirtualNavigationBarHeight add the navigation bar to
 * the screen height used for the filler.
 */
package com.minonix.iportal.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.RequestParams;
import com.minonix.iportal.JluzhClassesActivity;
import com.minonix.iportal.R;
import com.minonix.iportal.SudyActivity;
import com.minonix.iportal.WebAppActivity;
import com.minonix.iportal.db.DBHelper;
import com.minonix.iportal.db.app.AppCategory;
import com.minonix.iportal.db.app.CacheApp;
import com.minonix.iportal.db.app.MicroApp;
import com.minonix.iportal.http.SudyJsonHttpResponseHandler;
import com.minonix.iportal.ui.common.UICommonUtil;
import com.minonix.iportal.util.AppCollectUtil;
import com.minonix.iportal.util.DeviceInfo;
import com.minonix.iportal.util.JSONObjectUtil;
import com.minonix.iportal.util.SeuHttpClient;
import com.minonix.iportal.util.SeuLogUtil;
import com.minonix.iportal.util.SeuMobileUtil;
import com.minonix.iportal.util.Urls;
import com.minonix.iportal.view.RecyclerViewDivider;

import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AppShtvuAdapter extends RecyclerView.Adapter<AppShtvuAdapter.AppHolder> {

    /**
     * Each inner adapter gets this list only when its row is bound, so a new list reaches a row
     * the next time that row binds.
     */
    public void setCollectApps(List<CacheApp> collectApps) {
        this.collectApps = collectApps;
    }

    public String TAG = this.toString();

    protected SudyActivity context;
    private List<AppCategory> appCategoryData;
    private List<CacheApp> collectApps;

    private Dao<CacheApp, Long> cappDao = null;
    private DBHelper dbHelper = null;
    private CacheApp testapp;
    private long appId;
    /**
     * Pixel height of the last category's grid, computed while binding the last row.
     */
    private int height;

    private DBHelper getHelper() {
        if (dbHelper == null) {
            dbHelper = DBHelper.getInstance(context);
        }
        return dbHelper;
    }

    /**
     * collectApps stays null until setCollectApps is called, and inner adapters created before
     * then receive null.
     */
    public AppShtvuAdapter(SudyActivity seuActivity, List<AppCategory> appData) {
        context = seuActivity;
        appCategoryData = appData;
    }

    @Override
    public AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.app_recycler_item, parent, false);
        return new AppHolder(view);
    }

    @Override
    public void onBindViewHolder(AppHolder holder, final int position) {
        AppCategory appCategory = appCategoryData.get(position);
        // final because the inner click callback reads this category's apps by their grid
        // position.
        final List<CacheApp> childrenApps = appCategory.getChildrenApps();//获取二级标题下的应用名称list
        // Both views are set on every bind because a recycled holder may have shown row 0 before.
        if (position == 0) {
            holder.titleTv.setVisibility(View.GONE);
            holder.firstTitleTv.setVisibility(View.VISIBLE);
        } else {
            holder.titleTv.setVisibility(View.VISIBLE);
            holder.firstTitleTv.setVisibility(View.GONE);
        }
        holder.titleTv.setText(appCategory.getName());//获取二级标题名称
        // A new inner adapter is created on every bind, so its click callback and collectApps
        // reference always match the current category.
        final AppShtvuInnerAdapter appShtvuInnerAdapter = new AppShtvuInnerAdapter(childrenApps, context, collectApps);
        holder.recyclerView.setAdapter(appShtvuInnerAdapter);
        // An empty category shows the no-data image in place of the grid.
        if (childrenApps.size() == 0) {
            holder.noDataIv.setVisibility(View.VISIBLE);
            holder.recyclerView.setVisibility(View.GONE);
        } else {
            holder.recyclerView.setVisibility(View.VISIBLE);
            holder.noDataIv.setVisibility(View.GONE);
        }
        // Worked example before dp conversion: the fixed titles add up to 50+50+45+45+25 = 215 dp.
        // With 9 apps there are 3 rows, so the grid takes 3 × (50+10) = 180 dp. The filler gets
        // the screen height minus both amounts.
        if (position == appCategoryData.size() - 1) {
            holder.whiteView.setVisibility(View.VISIBLE);
            // The virtual navigation bar height is added only when checkDeviceHasNavigationBar
            // reports that the device has one.
            int screenHeight = checkDeviceHasNavigationBar(context) ? DeviceInfo.screenHeight + getVirtualNavigationBarHeight() : DeviceInfo.screenHeight;

            //计算大标题的高度
            int bigTitleHeight = UICommonUtil.dp2px(context, 50) + UICommonUtil.dp2px(context, 50) + UICommonUtil.dp2px(context, 45) + UICommonUtil.dp2px(context, 45)
                    + UICommonUtil.dp2px(context, 25);
            //获取剩余空间的总高度
            int availableSpaceHeight = screenHeight - bigTitleHeight;
            // This is ceiling division by the 4 grid columns: 0 apps give 0 rows, 4 give 1, 5 give
            // 2 and 9 give 3.
            int rowCount = (childrenApps.size() + 3) / 4;
            height = UICommonUtil.dp2px(context, 50) * rowCount + UICommonUtil.dp2px(context, 10) * rowCount;
            // No lower bound is applied, so this is whatever remains after subtracting the grid
            // height.
            int whiteHeight = availableSpaceHeight - height;
            ViewGroup.LayoutParams layoutParams = holder.whiteView.getLayoutParams();
            layoutParams.height = whiteHeight;
            holder.whiteView.setLayoutParams(layoutParams);

        } else {
            // The filler must be hidden here because a recycled holder may last have been the last
            // row, when it was visible.
            holder.whiteView.setVisibility(View.GONE);
        }
        //recyclerview子item的点击事件
        appShtvuInnerAdapter.setOnItemClickCallBack(new AppShtvuInnerAdapter.OnItemClickCallBack() {
            @Override
            public void onItemClickCallBsck(int position) {
                // This position is the index inside the inner grid and hides the outer row
                // position.
                CacheApp app = childrenApps.get(position);
                // Uses the same launch rules as the recommend adapter. Auth types other than 2, 5
                // and 3 require a signed-in user, and 学生课表 opens its own screen only when
                // Urls.TargetType is 320.
                if (app.getAuthType() != 2 && app.getAuthType() != 5 && app.getAuthType() != 3) {
                    if (SeuMobileUtil.getCurrentUser() == null) {// 未登录
                        SeuMobileUtil.startLoginActivity(context);
                    } else {
                        if (app.getType() == MicroApp.AppType_URL || app.getType() == MicroApp.AppType_LocalHtml) {
                            if (app.getAppName().equals("学生课表") && Urls.TargetType == 320) {
                                Intent intent = new Intent(context, JluzhClassesActivity.class);
                                intent.putExtra("app", app);
                                context.startActivity(intent);
                            } else {
                                Intent intent = new Intent(context, WebAppActivity.class);
                                intent.putExtra("app", app);
                                context.startActivity(intent);
                            }
                        } else {
                            openCollectApp(app);
                        }
                    }
                } else {
                    if (app.getType() == MicroApp.AppType_URL || app.getType() == MicroApp.AppType_LocalHtml) {
                        if (app.getAppName().equals("学生课表") && Urls.TargetType == 320) {
                            Intent intent = new Intent(context, JluzhClassesActivity.class);
                            intent.putExtra("app", app);
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, WebAppActivity.class);
                            intent.putExtra("app", app);
                            context.startActivity(intent);
                        }
                    } else {
                        openCollectApp(app);
                    }
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return appCategoryData == null ? 0 : appCategoryData.size();
    }

    /**
     * A null app does nothing. If the test-version text is not a JSON object, or its id is not a
     * number, the exception is caught and logged, and nothing opens.
     */
    private void openCollectApp(CacheApp app) {
        if (app != null) {
            try {
                JSONObject obj = new JSONObject(app.getTestVersion());
                if(obj.has("id")){
                    // getDataFromNet takes no parameter and reads the id from this field, so it
                    // must be set first.
                    appId = Long.parseLong(obj.getString("id"));
                    getDataFromNet();
                }else {
                    AppCollectUtil.getInstance(context).open(app);
                    // Without an id, the cached app opens at once and all category rows are
                    // rebound.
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
        // The id is copied into a final local, so the response is matched to the id that was sent
        // even if appId changes before it arrives.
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
                                // queryForId returns null when no cached row exists, and the next
                                // step then creates a new record.
                                testapp = cappDao.queryForId(id);
                            } catch (SQLException e) {
                                e.printStackTrace();
                                SeuLogUtil.error(e);
                            }
                            if (testapp == null)
                                testapp = new CacheApp();
                            // The server's data is written over the loaded or new record before it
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
                // The base handler runs last, so it still runs after a JSON parse error has been
                // caught above.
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

    class AppHolder extends RecyclerView.ViewHolder {

        private final TextView titleTv;
        private final RecyclerView recyclerView;
        private final TextView firstTitleTv;
        private final ImageView noDataIv;
        private final View whiteView;

        public AppHolder(View itemView) {
            super(itemView);
            titleTv = (TextView) itemView.findViewById(R.id.title);
            firstTitleTv = (TextView) itemView.findViewById(R.id.title_first);
            whiteView = itemView.findViewById(R.id.whiteView);
            noDataIv = (ImageView) itemView.findViewById(R.id.no_data);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.app_inner_recyclerview);
            // The layout manager and divider are set once per holder at creation, so rebinding
            // does not stack extra decorations.
            recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
            recyclerView.addItemDecoration(new RecyclerViewDivider().setDividerColor(Color.WHITE).setDividerWith(UICommonUtil.dp2px(context, 10)));
        }
    }



    /**
     * Starts from the system resource config_showNavigationBar, which is skipped when
     * getIdentifier returns 0. The qemu.hw.mainkeys property then overrides it: "1" means no bar
     * and "0" means a bar. Any other value, or any reflection failure, keeps the resource's
     * answer.
     */
    public static boolean checkDeviceHasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            // SystemProperties is reached by reflection. get is static, so the receiver passed to
            // invoke is ignored.
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }

        } catch (Exception e) {

        }
        return hasNavigationBar;
    }

    private int getVirtualNavigationBarHeight() {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the resource does not exist, and getDimensionPixelSize then
        // throws Resources.NotFoundException. This is called only after
        // checkDeviceHasNavigationBar returns true.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);

    }


}
