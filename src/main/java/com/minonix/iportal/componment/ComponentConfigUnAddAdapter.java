/*
 * Feeds a RecyclerView listing the components not yet added, with one header row at the top
 * followed by one row per ComponetApp. getItemViewType marks each adapter position as header or
 * content, and onCreateViewHolder inflates the matching layout. onBindViewHolder fills only
 * content rows and connects each row's add icon to an OnAddComListener. The adapter shifts adapter
 * positions by mHeaderCount to get list indices, so the listener receives a list index rather than
 * an adapter position. When the list is null or empty, the adapter reports no items, so the header
 * is hidden as well.
 */
package com.minonix.iportal.componment;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.minonix.iportal.R;
import com.minonix.iportal.SudyActivity;
import com.minonix.iportal.db.DBHelper;
import com.minonix.iportal.db.index.ComponetApp;

import java.util.ArrayList;
import java.util.List;

public class ComponentConfigUnAddAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ComponetApp> objs = new ArrayList<>();
    private SudyActivity mCtx;
    private LayoutInflater inflater;
    private DBHelper dbHelper;
    public static final int ITEM_TYPE_HEADER = 0;
    public static final int ITEM_TYPE_CONTENT = 1;
    /**
     * The count of header rows before the content; content at adapter position p maps to list
     * index p - mHeaderCount, so position 3 maps to objs index 2.
     */
    private int mHeaderCount = 1;
    private DisplayImageOptions options;

    /**
     * The list is kept by reference, the same as in the constructor of the added-components
     * adapter.
     */
    public ComponentConfigUnAddAdapter(List<ComponetApp> objs, SudyActivity ctx, DBHelper dbHelper) {
        this.objs = objs;
        this.mCtx = ctx;
        this.dbHelper = dbHelper;
        inflater = LayoutInflater.from(mCtx);
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.app_icon_bg)
                .showImageOnFail(R.drawable.app_icon_bg)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    /**
     * Creates the DBHelper singleton only when none was passed in.
     */
    private DBHelper getHelper() {
        if (dbHelper == null) {
            dbHelper = DBHelper.getInstance(mCtx);
        }
        return dbHelper;
    }

    public OnAddComListener onAddComListener;

    public void setOnAddComListener(OnAddComListener onAddComListener) {
        this.onAddComListener = onAddComListener;
    }

    @Override
    public int getItemViewType(int position) {
        // With mHeaderCount 1, only position 0 is the header; when mHeaderCount is 0, every
        // position is content.
        if (mHeaderCount != 0 && position < mHeaderCount) {//第一行头部view
            return ITEM_TYPE_HEADER;
        } else {
            return ITEM_TYPE_CONTENT;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch (viewType) {
            case ITEM_TYPE_HEADER:
                return new ComponentUnAddHeaderHolder(inflater.inflate(R.layout.componment_config_add_header_layout, parent, false));

            case ITEM_TYPE_CONTENT:
                return new ComponentUnAddHolder(inflater.inflate(R.layout.componment_unadd_item_layout, parent, false));
        }
        // Reached only for a viewType other than the two constants, and it falls back to the
        // header layout.
        return new ComponentUnAddHeaderHolder(inflater.inflate(R.layout.componment_config_add_header_layout, parent, false));
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder,  final int position) {
        // Header holders get no data bound, because their layout is static.
        if (holder instanceof ComponentUnAddHolder) {
            // Subtracting the header count maps the adapter position to the list index; position 1
            // reads objs.get(0).
            final ComponetApp appinfo = objs.get(position - mHeaderCount);
            ((ComponentUnAddHolder) holder).compTv.setText(appinfo.getComponetName());
            // A null icon URL leaves the recycled ImageView as it was; an http or https URL is
            // fetched, and any other value is passed as an empty URI.
            if (appinfo.getIconUrl() != null) {
                if(appinfo.getIconUrl().startsWith("http://")|| appinfo.getIconUrl().startsWith("https://")){
                    ImageLoader.getInstance().displayImage(appinfo.getIconUrl(), ((ComponentUnAddHolder) holder).compIv, options, null);
                }else{
                    ImageLoader.getInstance().displayImage("", ((ComponentUnAddHolder) holder).compIv, options);
                }
            }
            ((ComponentUnAddHolder) holder).comAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list index is computed from the position captured at bind time;
                    // setOnAddComListener must be called before any add icon is tapped.
                    onAddComListener.onAddComListener(position - mHeaderCount);
                }
            });
        }
    }

    /**
     * Holds the name, add icon and component icon views for one content row.
     */
    class ComponentUnAddHolder extends RecyclerView.ViewHolder {
        private final TextView compTv;
        private final ImageView comAdd;
        private final ImageView compIv;

        public ComponentUnAddHolder( View itemView) {
            super(itemView);
            compTv  = ((TextView) itemView.findViewById(R.id.componment_tv));
            comAdd  = (ImageView) itemView.findViewById(R.id.componment_add);
            compIv  = (ImageView) itemView.findViewById(R.id.componment_iv);
        }
    }

    /**
     * Holds no view references, because nothing in the header is bound.
     */
    class ComponentUnAddHeaderHolder extends RecyclerView.ViewHolder {


        public ComponentUnAddHeaderHolder( View itemView) {
            super(itemView);

        }
    }

    public interface OnAddComListener {
        void onAddComListener(int pst);
    }

    @Override
    public int getItemCount() {
        // The header is counted only when there is content: 5 apps give 6 items, while 0 apps give
        // 0 items rather than 1.
        return (objs == null || objs.size() == 0) ? 0 : (objs.size() + mHeaderCount);
    }
}
