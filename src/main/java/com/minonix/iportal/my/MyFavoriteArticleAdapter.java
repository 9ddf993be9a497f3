/*
 * Binds MyFavorite items to rows that show the title, an optional source and the save date, with a
 * delete icon that appears only in edit mode. It reads the list passed to its constructor
 * directly, so the owner changes rows by editing that list and calling a notify method. Row taps
 * and delete taps go to two listeners that the owner must set before they can fire.
 */
package com.minonix.iportal.my;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minonix.iportal.R;
import com.minonix.iportal.db.news.MyFavorite;
import com.minonix.iportal.listeners.OnItemClickListener;
import com.minonix.iportal.util.DateUtil;

import java.util.List;

public class MyFavoriteArticleAdapter extends RecyclerView.Adapter<MyFavoriteArticleAdapter.MyFavoriteHolder> {
    OnItemClickListener<MyFavorite> mDeleteItemClickListener;

    // 定义接口
    public interface OnItemClickCallBack {
        void mOnItemClickListener(int position);
    }

    /**
     * Must be set before any row is tapped, because each row click calls it without a null check.
     */
    public OnItemClickCallBack itemClickListener;

    private List<MyFavorite> favorites;
    boolean isShow = false;// 是否显示删除图标
    private Context mCtx;
    private LayoutInflater inflater;

    public MyFavoriteArticleAdapter(Context context, List<MyFavorite> favorites) {
        mCtx = context;
        inflater = LayoutInflater.from(context);
        // The same list reference is kept, not a copy, so changes the owner makes appear on the
        // next redraw.
        this.favorites = favorites;
    }

    /**
     * Only stores the flag. Rows change once the owner calls a notify method.
     */
    public void setShow(boolean isShow) {
        this.isShow = isShow;
    }

    public void setItemClickListener(OnItemClickCallBack itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public MyFavoriteHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyFavoriteHolder(inflater.inflate(R.layout.item_myfavorite, parent, false));
    }

    @Override
    public void onBindViewHolder(MyFavoriteHolder holder, final int position) {
        final MyFavorite fav = favorites.get(position);
        holder.titleView.setText(fav.getArticleTitle());
        // A null or empty source hides the line instead of showing the bare 来自 prefix.
        if (fav.getFrom() != null && fav.getFrom().length() != 0) {
            holder.fromView.setText("来自  " + fav.getFrom());
            holder.fromView.setVisibility(View.VISIBLE);
        } else {
            holder.fromView.setVisibility(View.GONE);
        }

        holder.timeView.setText("收藏于 " + DateUtil.convertLongToDateStringDd(fav.getFavTime()));
        // The delete listener is attached only while the icon is visible, and it must be set by
        // then. It receives the item and position captured at bind time.
        if (isShow) {
            holder.deleteView.setVisibility(View.VISIBLE);

            holder.deleteView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    mDeleteItemClickListener.onClick(fav, position);
                }
            });

        } else {
            holder.deleteView.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reports the position captured when this row was last bound.
                itemClickListener.mOnItemClickListener(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return favorites.size();
    }

    public void setmDeleteItemClickListener(OnItemClickListener<MyFavorite> listener) {
        this.mDeleteItemClickListener = listener;
    }

    /**
     * Looks up the row's views once at creation, so each bind only sets their content.
     */
    class MyFavoriteHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView fromView;
        TextView timeView;
        ImageView deleteView;
        LinearLayout deleteLayout;

        public MyFavoriteHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.content_title_mf);
            fromView = (TextView) itemView.findViewById(R.id.from_mf);
            timeView = (TextView) itemView.findViewById(R.id.time_mf);
            deleteView = (ImageView) itemView.findViewById(R.id.item_delete_myfavor);
        }
    }
}
