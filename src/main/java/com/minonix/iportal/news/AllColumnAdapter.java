/*
 * Builds a two-row column-management screen in a RecyclerView, where each entry in listData picks
 * the row type. The row type is "canDrag" for the draggable grid of shown columns and anything
 * else for the grid of columns that can be added. The draggable row shows the static
 * navigationRssData and the add row shows the static rssOptionsDta, so both lists must be filled
 * before binding and are shared by every instance. Edit mode lives in the global
 * SeuMobileApplication.newsColumnEdit flag. Long press, edit and complete change it and call
 * notifyDataSetChanged, which rebinds both rows and rebuilds their grid adapters. Dragging marks
 * NewsFragment.RssColumnEdited and hands the reordered list to ReorderUtil.
 */
package com.minonix.iportal.news;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.minonix.iportal.R;
import com.minonix.iportal.SeuMobileApplication;
import com.minonix.iportal.SudyActivity;
import com.minonix.iportal.db.news.NavigationRss;
import com.minonix.iportal.db.news.RssOption;
import com.minonix.iportal.util.ReorderUtil;
import com.minonix.iportal.view.DragSortGenGridView;
import com.minonix.iportal.view.SkinCornerTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecycleView中的主体Adapter，其中所拥有的item有两种，一种为可以拖动栏目，一种为可以添加栏目的。数据以String传输，数据异构加载
 */
public class AllColumnAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private SudyActivity mCtx;
    private List<String> listData;
    private String curSelectId;//当前选择栏目的ID
    private LayoutInflater inflater;
    /**
     * View type codes; getItemViewType returns only these two and onCreateViewHolder checks for
     * them.
     */
    private int CanDragColumn = 1;
    private int AddColumn = 2;
    /**
     * Static, so each rebind and each adapter instance reads the same lists; AddColumnAdapter
     * removes tapped entries from rssOptionsDta itself.
     */
    public static List<NavigationRss> navigationRssData = new ArrayList<NavigationRss>();
    public static List<RssOption> rssOptionsDta = new ArrayList<RssOption>();

    public AllColumnAdapter(SudyActivity ctx, List<String> listData, String curSelectId) {
        this.mCtx = ctx;
        this.listData = listData;
        this.curSelectId = curSelectId;
        this.inflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the exact string "canDrag" gives the draggable row; any other value, e.g. "add",
        // gives the add row.
        if (listData.get(position).equals("canDrag")) {
            return CanDragColumn;
        } else {
            return AddColumn;
        }
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a type other than the two above, which getItemViewType never
        // returns.
        RecyclerView.ViewHolder holder = null;
        if (viewType == CanDragColumn) {
            holder = new CanDragViewHolder(inflater.inflate(R.layout.item_news_show_column, parent, false));
        } else if (viewType == AddColumn) {
            holder = new AddColumnViewHolder(inflater.inflate(R.layout.item_news_add_column, parent, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CanDragViewHolder) {
            // The static field keeps the position this row was last bound at.
            canPosition = position;
            //设置可自定义顺序的栏目
            final CanDragColumnAdapter canDragColumnAdapter = new CanDragColumnAdapter(mCtx, navigationRssData, curSelectId);
            ((CanDragViewHolder) holder).dragGrid.setAdapter(canDragColumnAdapter);
            ((CanDragViewHolder) holder).dragGrid.setOnReorderingListener(new SpecialOnReorderListener(canDragColumnAdapter, navigationRssData));
            //长按进入编辑状态
            ((CanDragViewHolder) holder).dragGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // Returning true consumes the long press, so no item click follows. Rebinding
                    // redraws the edit and complete buttons through the branch below.
                    SeuMobileApplication.newsColumnEdit = true;
                    notifyDataSetChanged();
                    return true;
                }
            });
            ((CanDragViewHolder) holder).dragGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (!SeuMobileApplication.newsColumnEdit) {
                    }
                }
            });
            // The buttons are set from the global flag on every bind, because the flag can change
            // by long press as well as by these buttons.
            if (SeuMobileApplication.newsColumnEdit) {
                ((CanDragViewHolder) holder).edit.setVisibility(View.GONE);
                ((CanDragViewHolder) holder).complete.setVisibility(View.VISIBLE);
            } else {
                ((CanDragViewHolder) holder).edit.setVisibility(View.VISIBLE);
                ((CanDragViewHolder) holder).complete.setVisibility(View.GONE);
            }
            ((CanDragViewHolder) holder).edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Visibility is switched at once for immediate feedback; the rebind that
                    // follows sets the same state again from the flag.
                    SeuMobileApplication.newsColumnEdit = true;
                    ((CanDragViewHolder) holder).edit.setVisibility(View.GONE);
                    ((CanDragViewHolder) holder).complete.setVisibility(View.VISIBLE);
                    notifyDataSetChanged();
                }
            });
            ((CanDragViewHolder) holder).complete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the flag and rebinding rebuilds the draggable grid in its normal,
                    // non-edit state.
                    SeuMobileApplication.newsColumnEdit = false;
                    ((CanDragViewHolder) holder).edit.setVisibility(View.VISIBLE);
                    ((CanDragViewHolder) holder).complete.setVisibility(View.GONE);
                    notifyDataSetChanged();
                }
            });
        } else if (holder instanceof AddColumnViewHolder) {
            // The static field keeps the position the add row was last bound at.
            draPosition = position;
            //添加用户所有栏目的界面
            AddColumnAdapter addColumnAdapter = new AddColumnAdapter(mCtx, rssOptionsDta);
            ((AddColumnViewHolder) holder).addGrid.setAdapter(addColumnAdapter);
            ((AddColumnViewHolder) holder).addGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                }
            });
        }
    }

    /**
     * Last bound positions of the two rows; onBindViewHolder overwrites them on each bind.
     */
    public static int canPosition;
    public static int draPosition;

    /**
     * 用于可拖动的栏目，包括栏目、标题
     */
    class CanDragViewHolder extends RecyclerView.ViewHolder {
        public TextView newsTitle, remind;
        public DragSortGenGridView dragGrid;
        public SkinCornerTextView edit, complete;

        public CanDragViewHolder(View itemView) {
            super(itemView);
            newsTitle = (TextView) itemView.findViewById(R.id.news_title);
            edit = (SkinCornerTextView) itemView.findViewById(R.id.edit);
            complete = (SkinCornerTextView) itemView.findViewById(R.id.edit_complete);
            dragGrid = (DragSortGenGridView) itemView.findViewById(R.id.drag_grid);
            remind = (TextView) itemView.findViewById(R.id.remind);
        }
    }

    /**
     * 用于不可拖动的栏目，包括可添加的所有栏目、标题
     */
    class AddColumnViewHolder extends RecyclerView.ViewHolder {
        public TextView newsTitleAdd, remindAdd;
        public GridView addGrid;

        AddColumnViewHolder(View itemView) {
            super(itemView);
            newsTitleAdd = (TextView) itemView.findViewById(R.id.news_title_add);
            addGrid = (GridView) itemView.findViewById(R.id.add_grid);
            remindAdd = (TextView) itemView.findViewById(R.id.remind_add);
        }
    }

    /**
     * 用于拖动时的顺序调整
     */
    class SpecialOnReorderListener implements DragSortGenGridView.OnReorderingListener {

        private CanDragColumnAdapter adapter;
        /**
         * The same static list object that the grid adapter was built from.
         */
        private List<NavigationRss> navigationRssData;

        public SpecialOnReorderListener(CanDragColumnAdapter adapter, List<NavigationRss> navigationRssData) {
            this.adapter = adapter;
            this.navigationRssData = navigationRssData;
        }

        @Override
        public void onReordering(int oldPosition, int newPosition) {
            //拖动后将dragGrid中数据依次保存
            NewsFragment.RssColumnEdited = true;
            // The grid adapter moves the item first. reorderNew then gets the list the adapter was
            // built from, so it sees the list after the move.
            this.adapter.reorder(oldPosition, newPosition);
            ReorderUtil.getInstance().reorderNew(navigationRssData);
        }
    }
}
