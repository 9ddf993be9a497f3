/*
 * Fills one category's grid with app cells showing an icon, name, test badge and an add or remove
 * marker. The marker depends on whether collectApps contains the app. A click either deletes the
 * app through AppCollectUtil or saves it if fewer than 15 are stored. Either way it posts
 * CollectAppEvent(1) on the bus. Neither click handler changes childrenApps or collectApps, so the
 * cells change only when the grid is bound again. Icons come from a local file under the app's
 * directory when that file exists, otherwise from the app's icon URL through Glide.
 */
package com.minonix.iportal.adapter;

import android.content.Context;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.minonix.iportal.R;
import com.minonix.iportal.db.app.CacheApp;
import com.minonix.iportal.event.BusProvider;
import com.minonix.iportal.event.CollectAppEvent;
import com.minonix.iportal.util.AppCollectUtil;
import com.minonix.iportal.util.SettingManager;
import com.minonix.iportal.util.ToastUtil;

import java.io.File;
import java.util.List;

/**
 * RecyclerView的适配器s
 */
public class ShtvuAddAppInnerAdapter extends RecyclerView.Adapter<ShtvuAddAppInnerAdapter.AppInnerHolder> {
    private List<CacheApp> childrenApps;
    /**
     * Can be reached by onBindViewHolder only when non-null, since contains is called on it for
     * every cell.
     */
    private List<CacheApp> collectApps;
    private Context context;
    private DisplayImageOptions options;

    public ShtvuAddAppInnerAdapter(List<CacheApp> childrenApps, Context context,
                                   List<CacheApp> collectApps) {
        this.childrenApps = childrenApps;
        this.context = context;
        this.collectApps = collectApps;
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.app_icon_bg)
                .showImageOnFail(R.drawable.app_icon_bg).cacheOnDisk(true)
                .cacheInMemory(true).displayer(new SimpleBitmapDisplayer()).build();
    }

    @Override
    public AppInnerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.add_app_item_layout, parent, false);
        return new AppInnerHolder(view);
    }

    @Override
    public void onBindViewHolder(AppInnerHolder holder, int position) {
        final CacheApp cacheApp = childrenApps.get(position);
        // Membership uses List.contains and therefore CacheApp.equals. An equal but distinct
        // object still counts as collected.
        if (collectApps.contains(cacheApp)) {
            holder.deleView.setImageDrawable(context.getResources().getDrawable(R.drawable.delete_red));
            // The listener is replaced on every bind, so a recycled cell never keeps the action of
            // the app it showed before.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppCollectUtil.delete(cacheApp);
                    CollectAppEvent event = new CollectAppEvent(1);
                    BusProvider.getInstance().post(event);
                }
            });
        } else {
            holder.deleView.setImageDrawable(context.getResources().getDrawable(R.drawable.add_blue));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The limit is checked against the stored collection from AppCollectUtil, not
                    // the collectApps field. With 14 stored the app is saved, making 15, and with
                    // 15 stored only the toast appears.
                    List<CacheApp> storedCollectApps = AppCollectUtil.listCollect();
                    if (storedCollectApps.size() < 15) {
                        AppCollectUtil.save(cacheApp);
                        CollectAppEvent event = new CollectAppEvent(1);
                        BusProvider.getInstance().post(event);
                    }else {
                        ToastUtil.show("首页最多添加15个应用");
                    }
                }
            });
        }
        // The local icon lives at a fixed path under the directory SettingManager gives for the
        // app's origin id. When that file exists it is decoded synchronously during the bind.
        String url = SettingManager.getSettingsManager(context)
                .getAppDirectory(cacheApp.getOrginAppId()) + "/res/icon/icon.png";
        File f = new File(url);

        if (f.exists()) {
            BitmapFactory.Options op = new BitmapFactory.Options();
            Bitmap bm = BitmapFactory.decodeFile(url, op);
            // A load still pending from the holder's previous app is cancelled first.
            Glide.clear(holder.appIv);
            holder.appIv.setImageBitmap(bm);
        } else {
            String iconUrl = cacheApp.getIconUrl();
            // Only http and https URLs are loaded; any other URL shows the default background.
            if (iconUrl == null || iconUrl.length() == 0) {
                Glide.with(context).load(R.drawable.app_icon_bg).into(holder.appIv);
            } else if (iconUrl.startsWith("http://") || iconUrl.startsWith("https://")) {
                Glide.with(context).load(iconUrl).placeholder(R.drawable.app_icon_bg).into(holder.appIv);
            } else {
                Glide.with(context).load(R.drawable.app_icon_bg).into(holder.appIv);
            }
        }
        // 测试图标显示
        if (cacheApp.isTest()
                || cacheApp.getTestVersion() != null && cacheApp.getTestVersion().length() > 3) {
            // && binds tighter than ||, so the badge shows when isTest() is true or testVersion
            // has more than three characters. For example, "1.0" alone does not show it and
            // "1.0.1" does.
            holder.testIv.setVisibility(View.VISIBLE);
        } else {
            holder.testIv.setVisibility(View.GONE);
        }
        holder.titleTv.setText(cacheApp.getAppName());
        // Reset on every bind so the cell background never depends on what a recycled holder had.
        holder.appLayout.setBackgroundResource(R.drawable.item_shtvu_app_bg);
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty grid rather than an exception.
        return childrenApps == null ? 0 : childrenApps.size();
    }

    /**
     * Views are looked up once per holder and reused on every later bind.
     */
    class AppInnerHolder extends RecyclerView.ViewHolder {
        public ImageView appIv;
        public TextView titleTv;
        public ImageView testIv;
        public ImageView deleView;
        public FrameLayout appLayout;

        public AppInnerHolder(View itemView) {
            super(itemView);
            appIv = (ImageView) itemView.findViewById(R.id.item_icon_app_index);
            titleTv = (TextView) itemView.findViewById(R.id.item_title_app_index);
            testIv = (ImageView) itemView.findViewById(R.id.test_signal_index);
            deleView = (ImageView) itemView.findViewById(R.id.add_signal_app);
            appLayout = (FrameLayout) itemView.findViewById(R.id.fragme_bk);

        }
    }

}
