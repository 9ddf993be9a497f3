/*
 * Binds the user's micro apps to rows. For each row it looks up the matching MicroApp record
 * through the ORMLite DAO and shows its icon, name, a "new" badge and a test badge. The "new"
 * badge comes from a comma-separated id list kept in preferences. The delete icon's visibility
 * follows the global SeuMobileApplication.cleanMircroApp flag. A tap on it removes the user
 * record, drops the item from the caller's list, uninstalls the app and posts a
 * CleanUserMicroAppEvent on the bus.
 */
package com.minonix.iportal.my;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.minonix.iportal.R;
import com.minonix.iportal.SeuMobileApplication;
import com.minonix.iportal.db.DBHelper;
import com.minonix.iportal.db.app.MicroApp;
import com.minonix.iportal.db.app.UserMicroApp;
import com.minonix.iportal.event.BusProvider;
import com.minonix.iportal.event.CleanUserMicroAppEvent;
import com.minonix.iportal.util.AppOperationUtil;
import com.minonix.iportal.util.ImageUtil;
import com.minonix.iportal.util.PreferenceUtil;
import com.minonix.iportal.util.SeuLogUtil;
import com.minonix.iportal.util.SeuMobileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 轻应用列表适配器
 */

public class MicroAppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * The empty list is replaced by the constructor argument. Deleting then mutates the caller's
     * own list.
     */
    private List<UserMicroApp> listData = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    private DisplayImageOptions options;
    /**
     * The DAO is held statically but is fetched again from DBHelper on every bind and every delete
     * tap.
     */
    private static Dao<MicroApp, Long> appDao;
    /**
     * Holds the record from the most recent bind and is overwritten each time a row is bound.
     */
    private MicroApp microApp;
    private String appIds;

    public MicroAppListAdapter(Context context, List<UserMicroApp> listData){
        this.context=context;
        this.listData = listData;
        inflater=LayoutInflater.from(context);
        // The same background drawable is used while loading and on failure. Icons are cached both
        // in memory and on disk.
        options = new DisplayImageOptions.Builder()
               .showImageOnLoading(R.drawable.app_icon_bg)
               .showImageOnFail(R.drawable.app_icon_bg)
               .cacheInMemory(true)
               .cacheOnDisk(true)
               .displayer(new SimpleBitmapDisplayer())
               .build();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,int viewType){
        return new MiceoAppHolder(inflater.inflate(R.layout.item_user_micro_layout,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // onCreateViewHolder only ever creates MiceoAppHolder, so this check just guards the casts
        // below.
        if(holder instanceof MiceoAppHolder){

            final UserMicroApp item = listData.get(position);
            try {
                appDao = DBHelper.getInstance(SeuMobileUtil.getContext()).getMicroAppDao();
                // Matches the MicroApp "appId" column against the item's getAppVersionId.
                microApp = appDao.queryBuilder().where().eq("appId", item.getAppVersionId()).queryForFirst();
            } catch (Exception e) {
                SeuLogUtil.error(e);
            }
            // Commas are wrapped around both the stored list and the id, so only whole ids match.
            // For example, the stored "12,34" becomes ",12,34,". Id 3 looks for ",3," and is not
            // found, while a plain indexOf("3") would wrongly hit "34".
            appIds = "," + PreferenceUtil.getInstance(context).queryPersistSysString("NEW_APPS_IDS") + ",";
            if (microApp != null) {
                if (appIds.indexOf("," + microApp.getAppId() + ",") != -1) {
                    ((MiceoAppHolder)holder).newIconView.setVisibility(View.VISIBLE);
                } else {
                    ((MiceoAppHolder)holder).newIconView.setVisibility(View.GONE);
                }

                String iconUrl = microApp.getIconUrl();
                if (((MiceoAppHolder)holder).appIconView != null) {
                    if (iconUrl == null || iconUrl.length() == 0) {
                        ImageUtil.showNetWorkRoundImage("", ((MiceoAppHolder)holder).appIconView, options);
                    } else {
                        if (iconUrl.startsWith("http://") || iconUrl.startsWith("https://") ) {
                            ImageUtil.showNetWorkRoundImage(iconUrl, ((MiceoAppHolder)holder).appIconView, options);
                        }
                    }
                }
                if (((MiceoAppHolder)holder).appNameView != null) {
                    ((MiceoAppHolder)holder).appNameView.setText(microApp.getAppName());
                }
                //处理test的icon
                ((MiceoAppHolder)holder).testIconView.setVisibility(microApp.isTest() ? View.VISIBLE : View.GONE);
            }

            //是否显示删除图标
            if (SeuMobileApplication.cleanMircroApp) {
                ((MiceoAppHolder)holder).deleteIconView.setVisibility(View.VISIBLE);
            } else {
                ((MiceoAppHolder)holder).deleteIconView.setVisibility(View.GONE);
            }
            //点击事件
            ((MiceoAppHolder)holder).deleteIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Steps: delete the user record, drop the item from the list and refresh,
                        // look up the app by id, uninstall it. An exception at any step skips the
                        // steps after it.
                        AppOperationUtil.deleteUserMicroApp(item.getAppVersionId());
                        // Removing by object and not by index keeps this correct even after
                        // earlier deletions have shifted positions.
                        listData.remove(item);
                        notifyDataSetChanged();
                        appDao = DBHelper.getInstance(SeuMobileUtil.getContext()).getMicroAppDao();
                        // This lookup uses the "id" column and a local variable, so the microApp
                        // field used in binding is not touched.
                        MicroApp microApp = appDao.queryBuilder().where().eq("id", item.getAppVersionId()).queryForFirst();
                        AppOperationUtil.uninstallApp(microApp, context);
                    } catch (Exception e) {
                        e.printStackTrace();
                        SeuLogUtil.error(e);
                    }
                    //发送清理事件
                    CleanUserMicroAppEvent event = new CleanUserMicroAppEvent(1);
                    // The event is posted after the try block, so it goes out even when a step
                    // above threw.
                    BusProvider.getInstance().post(event);
                }
            });


        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows.
        return listData==null?0:listData.size();
    }

    /**
     * Caches the five views of item_user_micro_layout. The icon and name views are null-checked
     * when bound, while the badge and delete views are used directly.
     */
    class MiceoAppHolder extends RecyclerView.ViewHolder{
        private final ImageView appIconView;
        private final TextView appNameView;
        private final ImageView newIconView;
        private final ImageView testIconView;
        private final ImageView deleteIconView;

        public MiceoAppHolder(View itemView){
            super(itemView);
            appIconView=(ImageView) itemView.findViewById(R.id.item_app_icon_img);
            appNameView=(TextView) itemView.findViewById(R.id.item_app_name_text);
            newIconView=(ImageView) itemView.findViewById(R.id.item_app_new);
            testIconView=(ImageView) itemView.findViewById(R.id.test_signal_index);
            deleteIconView=(ImageView) itemView.findViewById(R.id.item_app_delete_img);
        }
    }

}
