/*
 * Backs a list view of the components already added: each row shows a component's name and icon
 * plus a delete icon whose tap is passed, with the row position, to an OnDeleteComListener. The
 * adapter keeps the caller's list by reference, so remove and insert change that same list and
 * then call notifyDataSetChanged to redraw. Icons load through the shared ImageLoader using one
 * set of display options built in the constructor. Rows are reused through a holder stored in each
 * view's tag.
 */
package com.minonix.iportal.componment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.minonix.iportal.R;
import com.minonix.iportal.SudyActivity;
import com.minonix.iportal.db.DBHelper;
import com.minonix.iportal.db.index.Component;

import java.util.ArrayList;
import java.util.List;

public class ComponentConfigAddedAdapter extends BaseAdapter {
    private List<Component> objs = new ArrayList<>();
    private SudyActivity mCtx;
    private LayoutInflater inflater;
    private DBHelper dbHelper;

    private DisplayImageOptions options;

    public ComponentConfigAddedAdapter(SudyActivity ctx, DBHelper dbHelper, List<Component> apps) {
        mCtx = ctx;
        this.dbHelper = dbHelper;
        // The list is assigned, not copied, so changes the caller makes to it appear here after
        // the next notifyDataSetChanged.
        this.objs = apps;
        inflater = LayoutInflater.from(mCtx);
        // The app_icon_bg drawable shows while an icon loads and when loading fails; loaded icons
        // are cached both in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.app_icon_bg)
                .showImageOnFail(R.drawable.app_icon_bg)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    /**
     * Falls back to the DBHelper.getInstance singleton only when no helper was passed to the
     * constructor.
     */
    private DBHelper getHelper() {
        if (dbHelper == null) {
            dbHelper = DBHelper.getInstance(mCtx);
        }
        return dbHelper;
    }

    /**
     * An index outside 0..size-1 throws IndexOutOfBoundsException; a null or empty list skips the
     * removal but still triggers a redraw.
     */
    public void remove(int i) {
        if (objs != null && objs.size() > 0) {
            objs.remove(i);
        }
        notifyDataSetChanged();
    }

    /**
     * Removes the first element equal to obj by its equals method; when nothing matches, the list
     * is unchanged.
     */
    public void remove(Object obj) {
        if (objs != null && objs.size() > 0) {
            objs.remove(obj);
        }
        notifyDataSetChanged();
    }

    /**
     * nId is the insert position, and later items shift down by one; with 3 items, nId 3 appends
     * and nId 4 throws IndexOutOfBoundsException.
     */
    public void insert(Component nApp, int nId) {
        if (objs != null) {
            objs.add(nId, nApp);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return objs == null ? 0 : objs.size();
    }

    @Override
    public Component getItem(int i) {
        return objs.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so ids shift after any remove or insert.
        return i;
    }

    /**
     * Caches the row's child views so a recycled row skips the findViewById lookups.
     */
    class ComponmentConfigHolder {
        private ImageView delIv, compIv;
        private TextView compTv;
        private ImageView orderIv;
    }

    public OnDeleteComListener mOnDeleteListener;

    @Override
    public View getView( final int position, View convertView, ViewGroup parent) {
        ComponmentConfigHolder holder;
        // A null convertView means there is no recycled row, so a fresh one is inflated and its
        // holder is attached as the tag for later reuse.
        if (convertView == null) {
            holder = new ComponmentConfigHolder();
            convertView = inflater.inflate(R.layout.componment_added_item_layout, parent, false);

            holder.delIv = (ImageView) convertView.findViewById(R.id.componment_del);
            holder.compIv = (ImageView) convertView.findViewById(R.id.componment_iv);
            holder.compTv = (TextView) convertView.findViewById(R.id.componment_tv);
            holder.orderIv = (ImageView) convertView.findViewById(R.id.comp_drag_img);


            convertView.setTag(holder);
        } else {
            holder = (ComponmentConfigHolder) convertView.getTag();
        }
        Component app = objs.get(position);
        if(app.getAppId()==0){

        }
        holder.compTv.setText(app.getName());
        // A null URL leaves the icon view untouched, so a recycled row keeps the image it last
        // showed; a non-http(s) URL is loaded as an empty URI and no remote fetch is made.
        if (app.getIconUrl() != null) {
            if(app.getIconUrl().startsWith("http://") || app.getIconUrl().startsWith("https://")){
                ImageLoader.getInstance().displayImage(app.getIconUrl(), holder.compIv, options,null);
            }else{
                ImageLoader.getInstance().displayImage("", holder.compIv, options);
            }
        }
        // The click handler captures the position at bind time and calls the listener directly, so
        // setOnDeleteListener must be called before any delete icon is tapped.
        holder.delIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnDeleteListener.onDeleListener(position);

            }
        });
        return convertView;
    }

    public void setOnDeleteListener(OnDeleteComListener mOnDeleteListener) {
        this.mOnDeleteListener = mOnDeleteListener;
    }

    public interface OnDeleteComListener {
        void onDeleListener(int pst);
    }


}
