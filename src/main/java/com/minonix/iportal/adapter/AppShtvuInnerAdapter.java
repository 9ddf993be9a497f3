/*
 * Binds a list of CacheApp entries to a RecyclerView of icon tiles, each showing the app name, an
 * icon and a test badge. onCreateViewHolder inflates a tile, and AppInnerHolder looks up its views
 * once. onBindViewHolder then chooses the icon source: an icon.png stored under the app's local
 * directory if that file exists, otherwise a Glide load of an http(s) icon URL or the default
 * background drawable. Tile clicks are passed on by adapter position through the
 * OnItemClickCallBack given to setOnItemClickCallBack, so that callback must be set before any
 * tile is clicked.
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
import com.minonix.iportal.util.SettingManager;

import java.io.File;
import java.util.List;

public class AppShtvuInnerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<CacheApp> childrenApps;
    private List<CacheApp> collectApps;
    private Context context;
    private DisplayImageOptions options;
    /**
     * The host implements this to learn which adapter position was tapped; the position is the one
     * captured at bind time.
     */
    public interface OnItemClickCallBack{
            public  void onItemClickCallBsck(int position);
    }
    public OnItemClickCallBack onItemClickCallBack;

    public void setOnItemClickCallBack(OnItemClickCallBack onItemClickCallBack){
        this.onItemClickCallBack = onItemClickCallBack;
    }

    /**
     * Only the list reference is stored, so later changes to the caller's childrenApps show up
     * once the adapter is notified.
     */
    public AppShtvuInnerAdapter(List<CacheApp> childrenApps, Context context, List<CacheApp> collectApps) {
        this.childrenApps = childrenApps;
        this.context = context;
        this.collectApps = collectApps;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.app_icon_bg)    		//设置图片下载期间显示的图片
                .showImageOnFail(R.drawable.app_icon_bg) 			//设置图片获取或解码失败显示的图片
                .cacheOnDisk(true)											//设置下载的图片是否缓存在SD卡中
                .cacheInMemory(true)
                .displayer(new SimpleBitmapDisplayer())

                .build();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.app_item_layout, parent, false);
        return new AppInnerHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof AppInnerHolder){
            CacheApp cacheApp = childrenApps.get(position);
            // The local icon path is the app directory from SettingManager plus a fixed suffix,
            // e.g. a directory "<dir>" gives "<dir>/res/icon/icon.png".
            String iconLocalUrl = SettingManager.getSettingsManager(context).getAppDirectory(cacheApp.getOrginAppId()) + "/res/icon/icon.png";
            File icon = new File(iconLocalUrl);
            if (icon.exists()) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // The file is decoded at full size because opts is left at its defaults; if
                // decoding fails, BitmapFactory returns null and the image view is cleared.
                Bitmap bitmap = BitmapFactory.decodeFile(iconLocalUrl, opts);
                // A load still pending from the holder's previous app is cancelled first.
                Glide.clear(((AppInnerHolder) holder).appIv);
                ((AppInnerHolder) holder).appIv.setImageBitmap(bitmap);
            } else {
                String iconUrl = cacheApp.getIconUrl();
                // A null or empty URL, or one that is not http(s), loads the default background
                // drawable instead of making a request.
                if (iconUrl == null || iconUrl.length() == 0)
                    Glide.with(context).load(R.drawable.app_icon_bg).into(((AppInnerHolder) holder).appIv);
                else {
                    // 仅加载网络地址的图标
                    if (iconUrl.startsWith("http://") || iconUrl.startsWith("https://"))
                        Glide.with(context).load(iconUrl).placeholder(R.drawable.app_icon_bg).into(((AppInnerHolder) holder).appIv);
                    else
                        Glide.with(context).load(R.drawable.app_icon_bg).into(((AppInnerHolder) holder).appIv);
                }
            }
            // The badge shows when the app is flagged as a test app or its test version string is
            // longer than three characters, e.g. "1.0.1" shows it but "1.0" does not;
            // getTestVersion must not return null here.
            if (cacheApp.isTest() || cacheApp.getTestVersion().length() > 3) ((AppInnerHolder) holder).testIv.setVisibility(View.VISIBLE);
            else ((AppInnerHolder) holder).testIv.setVisibility(View.GONE);
            ((AppInnerHolder) holder).titleTv.setText(cacheApp.getAppName());
            ((AppInnerHolder) holder).appLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    onItemClickCallBack.onItemClickCallBsck(position);
                }
            });
        }


    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so the RecyclerView shows nothing rather than failing.
        return childrenApps == null ? 0 : childrenApps.size();
    }

    /**
     * Caches the four child views of app_item_layout so binding does not repeat findViewById;
     * appLayout is the frame that receives clicks.
     */
    class AppInnerHolder extends RecyclerView.ViewHolder {
        public ImageView appIv, testIv;
        public TextView titleTv;
        public FrameLayout appLayout;

        public AppInnerHolder(View itemView) {
            super(itemView);
            appIv = (ImageView) itemView.findViewById(R.id.item_icon_app_index);
            titleTv = (TextView) itemView.findViewById(R.id.item_title_app_index);
            testIv = (ImageView) itemView.findViewById(R.id.test_signal_index);
            appLayout = (FrameLayout) itemView.findViewById(R.id.fragme_bk);
        }
    }

}
