/*
 * Backs a GridView of apps on the add-app page. In mode 0 every item gets a delete marker. In mode
 * 1 it gets a chosen mark if already collected, or an add marker otherwise. A tap on a marker
 * deletes or saves the app through AppCollectUtil and posts CollectAppEvent(1); the adapter's own
 * lists are left unchanged. Items whose isLast is true render as a blank placeholder cell. reorder
 * moves one item inside the caller's list and redraws, and the caller sees the new order because
 * the same list object is mutated.
 */
package com.minonix.iportal.adapter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.minonix.iportal.R;
import com.minonix.iportal.SudyActivity;
import com.minonix.iportal.app.ShtvuAddAppActivity;
import com.minonix.iportal.db.app.CacheApp;
import com.minonix.iportal.event.BusProvider;
import com.minonix.iportal.event.CollectAppEvent;
import com.minonix.iportal.util.AppCollectUtil;
import com.minonix.iportal.util.SettingManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShtvuGridViewAdapter extends BaseAdapter {
    private SudyActivity mCtx;
    private List<CacheApp> list;
    /**
     * Scratch list used only inside reorder and always emptied before reorder returns.
     */
    private List<CacheApp> listCache = new ArrayList<CacheApp>();
    private LayoutInflater inflater;
    private DisplayImageOptions options;
    private int type;//0:添加应用页面删除按钮;1.添加应用页面，添加按钮；
    private List<CacheApp> collectApps;//收藏应用

    public ShtvuGridViewAdapter(SudyActivity context, List<CacheApp> list, int type, List<CacheApp> collectApps) {
        this.mCtx = context;
        this.list = list;
        this.type = type;
        this.collectApps = collectApps;
        this.inflater = LayoutInflater.from(context);
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.app_icon_bg)
                .showImageOnFail(R.drawable.app_icon_bg).cacheOnDisk(true)
                .cacheInMemory(true).displayer(new SimpleBitmapDisplayer()).build();
    }

    @Override
    public int getCount() {
        // Unlike the recycler adapters, a null list here throws instead of giving zero items.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so after reorder the same id may refer to a different app.
        return position;
    }

    @SuppressLint({"InflateParams", "NewApi"})
    @Override
    public View getView(int viewposition, View view, ViewGroup parent) {
        final CacheApp item = (CacheApp) getItem(viewposition);
        String content = list.get(viewposition).getAppName();
        ViewHolder holder = new ViewHolder();
        // A fresh row is inflated on every call and the passed-in view is overwritten, so no row
        // is reused. The holder only groups this call's lookups, which is also why no listener
        // from an earlier row can linger.
        view = inflater.inflate(R.layout.grid_drag_layout, null);
        holder.textView = (TextView) view
                .findViewById(R.id.item_title_app_index);
        holder.des_text = (TextView) view
                .findViewById(R.id.des_text);
        holder.imageView = (ImageView) view
                .findViewById(R.id.item_icon_app_index);
        holder.deleView = (ImageView) view.findViewById(R.id.add_signal_app);
        holder.signView = (ImageView) view
                .findViewById(R.id.test_signal_index);
        holder.appLayout = (FrameLayout) view.findViewById(R.id.fragme_bk);

        // For any type other than 0 or 1, the marker keeps the layout's default image and gets no
        // click listener.
        if (type == 0) {
            holder.deleView.setImageDrawable(mCtx.getResources().getDrawable( R.drawable.delete_red));
            holder.deleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppCollectUtil.delete(item);
                    CollectAppEvent event = new CollectAppEvent(1);
                    BusProvider.getInstance().post(event);
                }
            });
        } else if(type==1){
            if(collectApps.contains(item)){
                // An already collected app gets the chosen image and no listener, so tapping it
                // does nothing.
                holder.deleView.setImageDrawable(mCtx.getResources().getDrawable( R.drawable.gench_app_choose));
            }else{
                holder.deleView.setImageDrawable(mCtx.getResources().getDrawable( R.drawable.app_add));
                holder.deleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppCollectUtil.save(item);
                        CollectAppEvent event = new CollectAppEvent(1);
                        BusProvider.getInstance().post(event);
                    }
                });
            }

        }

        // Default cell background, which the placeholder branch below may replace or hide.
        holder.appLayout.setBackgroundResource(R.drawable.item_shtvu_app_bg);

        // The hint shows only when collectApps holds exactly one entry. Sizes 0 and 2 both hide
        // it.
        if (collectApps.size() == 1) {
            holder.des_text.setText("选择下方应用添加");
            holder.des_text.setVisibility(View.VISIBLE);
        } else {
            holder.des_text.setVisibility(View.GONE);
        }
        // The placeholder cell clears its icon, title and marker. The static
        // ShtvuAddAppActivity.istwl flag then decides whether the whole frame is hidden or drawn
        // with the grid background.
        if (item.isLast()) {
            holder.imageView.setVisibility(View.INVISIBLE);
            holder.textView.setText("");
            holder.deleView.setVisibility(View.GONE);
            if (ShtvuAddAppActivity.istwl) {
                holder.appLayout.setVisibility(View.GONE);
            } else {
                holder.appLayout.setBackgroundResource(R.drawable.item_shtvu_grid);
            }
        } else {
            holder.deleView.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.VISIBLE);
            // Same local icon path as the category grid. An existing file is decoded synchronously
            // into the image view.
            String url = SettingManager.getSettingsManager(mCtx).getAppDirectory(item.getOrginAppId()) + "/res/icon/icon.png";
            File f = new File(url);
            if (f.exists()) {
                BitmapFactory.Options op = new BitmapFactory.Options();
                Bitmap bm = BitmapFactory.decodeFile(url, op);
                holder.imageView.setImageBitmap(bm);
            } else {
                // A non-empty URL that is neither http nor https loads nothing, leaving the image
                // the freshly inflated layout gives it.
                String iconUrl = item.getIconUrl();
                if (iconUrl == null || iconUrl.length() == 0) {
                    Glide.with(mCtx).load(R.drawable.app_icon_bg).into(holder.imageView);
                } else if (iconUrl.startsWith("http://") || iconUrl.startsWith("https://")) {
                    Glide.with(mCtx).load(iconUrl).placeholder(R.drawable.app_icon_bg).into(holder.imageView);
                }
            }
            holder.textView.setText(content);
        }
        // 测试图标显示
        if (item.isTest() || item.getTestVersion() != null && item.getTestVersion().length() > 3) {
            // Test badge rule: isTest() is true, or testVersion is longer than three characters.
            holder.signView.setVisibility(View.VISIBLE);
        } else {
            holder.signView.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * newPosition is applied after the removal. For [A,B,C,D], reorder(0, 2) removes A to give
     * [B,C,D], then inserts it to give [B,C,A,D]. Out-of-range positions throw from the List
     * calls. Equal positions change nothing and skip the refresh.
     */
    public void reorder(int oldPosition, int newPosition) {
        if (oldPosition != newPosition) {
            CacheApp temp = list.remove(oldPosition);
            list.add(newPosition, temp);
            // The copy out through listCache and back leaves the same contents in the same list
            // object, and listCache is cleared again for the next call.
            listCache.addAll(list);
            list.clear();
            list.addAll(listCache);
            listCache.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Plain field bag filled anew on each getView call; it is not stored on the row view.
     */
    class ViewHolder {
        public ImageView deleView;
        public TextView des_text;
        public ImageView imageView;
        public TextView textView;
        public ImageView signView;
        public FrameLayout appLayout;
    }
}
