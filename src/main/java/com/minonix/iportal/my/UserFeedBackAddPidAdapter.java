package com.minonix.iportal.my;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.minonix.iportal.R;
import com.minonix.iportal.app.publicarticle.PublishArticleCreatePhoto;
import com.minonix.iportal.ui.common.UICommonUtil;

import java.util.List;

public class UserFeedBackAddPidAdapter extends BaseAdapter {

	private DisplayImageOptions options;
	private LayoutInflater inflater;
	private List<PublishArticleCreatePhoto> dataList;
	private int cellWidth;

	public UserFeedBackAddPidAdapter(Context mCtx, List<PublishArticleCreatePhoto> dataList,
									 DisplayImageOptions options) {
		this.options = options;
		inflater = LayoutInflater.from(mCtx);
		this.dataList = dataList;
		DisplayMetrics dm = mCtx.getResources().getDisplayMetrics();
		// Four cells share the screen width less 64 dp. For example, if dp2px gives 192 px on a
		// 1080 px wide screen, each cell is (1080 - 192) / 4 = 222 px.
		cellWidth = (dm.widthPixels - UICommonUtil.dp2px(mCtx, 64)) / 4;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids come from the items themselves, not from positions.
		return dataList.get(position).getId();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View covertView, ViewGroup arg2) {
		PublishArticleCreatePhoto item = (PublishArticleCreatePhoto) getItem(position);
		AppItemHolder holder;
		// A recycled cell brings its holder as its tag; a new one is inflated and gets a fresh
		// holder.
		if (covertView == null) {
			holder = new AppItemHolder();
			covertView = inflater.inflate(R.layout.item_app_feedback_add_pic, null);
			holder.imageView = (ImageView) covertView.findViewById(R.id.item_icon_app_feedback_add_pic);
		} else {
			holder = (AppItemHolder) covertView.getTag();
		}
		if (position == getCount() - 1
				&& dataList.get(position).getThumbUrl().equals("2130837977")) {
			ImageLoader.getInstance().displayImage(
					"drawable://" + item.getThumbUrl(), holder.imageView,
					options);
		} else {
			if (item.getThumbUrl().startsWith("http://")
					|| item.getThumbUrl().startsWith("https://")) {
				ImageLoader.getInstance().displayImage(item.getThumbUrl(),
						holder.imageView, options);
			} else {
				ImageLoader.getInstance().displayImage("file://" + item.getThumbUrl(),
						holder.imageView, options);
			}
		}
		// Width and height are both set to cellWidth, so each cell is square.
		ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
		params.height = cellWidth;
		params.width = cellWidth;
		holder.imageView.setLayoutParams(params);
		covertView.setTag(holder);
		return covertView;
	}

	class AppItemHolder {
		public ImageView imageView;
	}

	/**
	 * Swaps the backing list without a refresh, so the caller must call notifyDataSetChanged
	 * afterwards.
	 */
	public void setDataList(List<PublishArticleCreatePhoto> dataList) {
		this.dataList = dataList;
	}
}
