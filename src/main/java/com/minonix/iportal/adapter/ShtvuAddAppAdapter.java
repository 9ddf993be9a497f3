/*
 * Lists app categories as rows, each holding a title, a nested four-column grid of that category's
 * apps, an empty-state image and a filler view. Each bind builds a fresh ShtvuAddAppInnerAdapter
 * from the category's children and the collectApps list, so setCollectApps should be called before
 * rows are bound, because the inner adapter calls contains on that list. The first row uses a
 * separate title view. Only the last row shows the filler, sized from the screen height minus
 * fixed dp heights, the collected-apps area and its own grid rows.
 */
package com.minonix.iportal.adapter;

import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.minonix.iportal.R;
import com.minonix.iportal.SudyActivity;
import com.minonix.iportal.db.app.AppCategory;
import com.minonix.iportal.db.app.CacheApp;
import com.minonix.iportal.ui.common.UICommonUtil;
import com.minonix.iportal.util.DeviceInfo;
import com.minonix.iportal.view.RecyclerViewDivider;

import java.util.List;

/**
 * 按分类列出可添加的应用，每个分类内部用四列网格展示
 */
public class ShtvuAddAppAdapter extends RecyclerView.Adapter<ShtvuAddAppAdapter.AppHolder> {
    public String TAG = toString();
    protected SudyActivity context;
    private List<AppCategory> appCategoryData;
    private int height;
    /**
     * Used only to count the rows of the collected-apps area when sizing the last row's filler.
     */
    private List<CacheApp> shtvuCollectApps;
    /**
     * Handed to every inner adapter, where it decides whether each cell is marked for removal or
     * for adding.
     */
    private List<CacheApp> collectApps;

    public ShtvuAddAppAdapter(SudyActivity context, List<AppCategory> appCategories
            , List<CacheApp> shtvu_collectApps
    ) {
        this.context = context;
        this.appCategoryData = appCategories;
        this.shtvuCollectApps = shtvu_collectApps;
    }

    /**
     * Affects only rows bound after the call, because each inner adapter keeps the list it was
     * given when its row was bound.
     */
    public void setCollectApps(List<CacheApp> collectApps) {
        this.collectApps = collectApps;
    }

    @Override
    public AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.app_recycler_item, parent, false);
        return new AppHolder(view);
    }

    @Override
    public void onBindViewHolder(AppHolder holder, final int position) {

        AppCategory appCategory = appCategoryData.get(position);
        List<CacheApp> childrenApps = appCategory.getChildrenApps();
        // Both branches set both views because holders are recycled, so a holder first bound at
        // position 0 can later show another category.
        if (position == 0) {
            holder.titleTv.setVisibility(View.GONE);
            holder.firstTitleTv.setVisibility(View.VISIBLE);
        } else {
            holder.titleTv.setVisibility(View.VISIBLE);
            holder.firstTitleTv.setVisibility(View.GONE);
        }
        // A new inner adapter replaces the previous one on every bind, so a recycled holder never
        // shows the apps of its old category.
        ShtvuAddAppInnerAdapter shtvuAddAppInnerAdapter =
                new ShtvuAddAppInnerAdapter(childrenApps, context, collectApps);
        holder.recyclerView.setAdapter(shtvuAddAppInnerAdapter);
        holder.titleTv.setText(appCategory.getName());
        // An empty category shows the no-data image in place of the grid.
        if (childrenApps.size() == 0) {
            holder.noDataIv.setVisibility(View.VISIBLE);
            holder.recyclerView.setVisibility(View.GONE);
        } else {
            holder.recyclerView.setVisibility(View.VISIBLE);
            holder.noDataIv.setVisibility(View.GONE);
        }
        if (position == appCategoryData.size() - 1) {
            // 最后一个分类下方补白，高度为屏幕剩余空间
            holder.whiteView.setVisibility(View.VISIBLE);
            // (n + 3) / 4 is n / 4 rounded up: 5 apps give 2 rows, 4 give 1 and 0 give 0.
            int collectRows = (shtvuCollectApps.size() + 3) / 4;
            int rows = (childrenApps.size() + 3) / 4;
            // Rows of 49 dp, a 10 dp gap between rows and 10 dp extra. For 6 collected apps (2
            // rows) this is 98 + 10 + 10 = 118 dp. For 0 rows the gap term is -10 dp and cancels
            // the extra, giving 0.
            int collectHeight =
                    UICommonUtil.dp2px(context, 49) * collectRows + (collectRows - 1) *
                            UICommonUtil.dp2px(context, 10) + UICommonUtil.dp2px(context, 10);
            // Each row of this category costs 53 dp plus 10 dp. Each dp value is converted to
            // pixels on its own before subtracting from the pixel screen height.
            int whiteHeight = DeviceInfo.screenHeight -
                    UICommonUtil.dp2px(context, 75) - UICommonUtil.dp2px(context, 48) - collectHeight -
                    UICommonUtil.dp2px(context, 8) - UICommonUtil.dp2px(context, 45) - UICommonUtil.dp2px(context, 45) -
                    (UICommonUtil.dp2px(context, 53) * rows) -
                    (UICommonUtil.dp2px(context, 10) * rows)
                    + 0;

            ViewGroup.LayoutParams layoutParams = holder.whiteView.getLayoutParams();
            layoutParams.height = whiteHeight;
            holder.whiteView.setLayoutParams(layoutParams);
            Log.e("dev heigt", "DeviceInfo.screenHeight:"+DeviceInfo.screenHeight+"collectHeight:"+collectHeight+"collectRows；"+collectRows
                    +"rows："+rows+"whiteHeight:"+whiteHeight+"单位10："+UICommonUtil.dp2px(context,10));
        } else {
            holder.whiteView.setVisibility(View.GONE);
        }


    }

    @Override
    public int getItemCount() {
        return appCategoryData == null ? 0 : appCategoryData.size();
    }

    class AppHolder extends RecyclerView.ViewHolder {
        private final TextView titleTv;
        private final TextView firstTitleTv;
        private final RecyclerView recyclerView;
        private final ImageView noDataIv;
        private final View whiteView;

        public AppHolder(View itemView) {
            super(itemView);
            titleTv = (TextView) itemView.findViewById(R.id.title);
            firstTitleTv = (TextView) itemView.findViewById(R.id.title_first);
            whiteView = itemView.findViewById(R.id.whiteView);
            noDataIv = (ImageView) itemView.findViewById(R.id.no_data);
            recyclerView =
                    (RecyclerView) itemView.findViewById(R.id.app_inner_recyclerview);
            // The layout manager and divider are set once per holder, so rebinding never stacks
            // extra decorations on the same grid.
            recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
            recyclerView.addItemDecoration(new RecyclerViewDivider().setDividerColor(Color.WHITE)
                    .setDividerWith(UICommonUtil.dp2px(context, 10)));

        }
    }

}
