/*
 * Lists the news columns not yet shown in the navigation bar in a grid, one title and one tap
 * target per entry. Tapping an entry's icon removes it from the list, saves it as a shown
 * navigation column at the end of the current user's sort order, redraws the grid and posts a
 * NewsFreshEvent on the event bus. The adapter removes entries from the list it was given, so
 * whoever passed that list sees the removals.
 */
package com.minonix.iportal.news;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.minonix.iportal.R;
import com.minonix.iportal.SudyActivity;
import com.minonix.iportal.db.DBHelper;
import com.minonix.iportal.db.news.NavigationRss;
import com.minonix.iportal.db.news.RssOption;
import com.minonix.iportal.event.BusProvider;
import com.minonix.iportal.event.NewsFreshEvent;
import com.minonix.iportal.util.SeuLogUtil;
import com.minonix.iportal.util.SeuMobileUtil;

import java.sql.SQLException;
import java.util.List;

public class AddColumnAdapter extends BaseAdapter {

	private int type;
	private SudyActivity mCtx;
	private LayoutInflater inflater;
	/**
	 * The list passed in, not a copy; the click handler in getView removes entries from it
	 * directly.
	 */
	private List<RssOption> list;
	private Dao<NavigationRss, Long> navRssDao;

	public AddColumnAdapter(SudyActivity ctx, List<RssOption> list) {
		this.mCtx = ctx;
		this.list = list;
		this.inflater = LayoutInflater.from(ctx);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "InflateParams", "NewApi" })
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		final RssOption item = (RssOption) getItem(position);
		String content = list.get(position).getColumnName();
		// Views are inflated and looked up only when there is no recycled view; a recycled view
		// carries its ViewHolder in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.grid_news_add, null);
			holder.textView = (TextView) convertView
					.findViewById(R.id.item_title_news);
			holder.addView = (ImageView) convertView
					.findViewById(R.id.remove_column);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The listener is set again on every bind, so it always holds the item now shown at this
		// position, not one from an earlier use of the recycled view.
		holder.addView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Removing before notifyDataSetChanged means the redraw no longer shows the tapped
				// column.
				list.remove(item);
				addNviaRss(item);
				notifyDataSetChanged();
				NewsFreshEvent event = new NewsFreshEvent(1);
				BusProvider.getInstance().post(event);
			}
		});
		holder.textView.setText(content);
		return convertView;
	}

	// 给导航框添加栏目
	public void addNviaRss(RssOption rssOption) {
		try {
			navRssDao = DBHelper.getInstance(SeuMobileUtil.getContext())
					.getNavRssDao();
			NavigationRss navi = new NavigationRss();
			String id = rssOption.getId();
			// The id must contain an underscore; the text before the first one becomes the numeric
			// key, e.g. "12_3" gives 12.
			String shortId = id.substring(0, id.indexOf("_"));
			navi.setId(Long.parseLong(shortId));
			navi.setName(rssOption.getColumnName());
			navi.setQueryType(rssOption.getColumnType());
			navi.setColumnId(rssOption.getColumnId());
			navi.setSiteId(rssOption.getSiteId());
			navi.setUserId(SeuMobileUtil.getCurrentUserId());
			navi.setIsShowNav(1);
			// The new column goes after the current user's last column: a maximum sort of 4 gives
			// sort 5, and a failed query returns 0, giving 1.
			int sort = queryMaxSort();
			navi.setSort(sort + 1);
			// createOrUpdate overwrites a row with the same id, so adding the same column twice
			// keeps one row.
			navRssDao.createOrUpdate(navi);
		} catch (SQLException e) {
			e.printStackTrace();
			SeuLogUtil.error(e);
		}

	}

	// 查询当前用户排序列的最大值
	public int queryMaxSort() {
		try {
			navRssDao = DBHelper.getInstance(SeuMobileUtil.getContext())
					.getNavRssDao();
			String sql = "select max(sort) from t_m_navigationrss where userId=?";
			// The user id is passed as text to fill the single placeholder.
			return (int) navRssDao.queryRawValue(sql,
					SeuMobileUtil.getCurrentUserId() + "");
		} catch (SQLException e) {
			e.printStackTrace();
			SeuLogUtil.error(e);
		}
		return 0;

	}

	class ViewHolder {
		ImageView addView;
		TextView textView;
	}

}
