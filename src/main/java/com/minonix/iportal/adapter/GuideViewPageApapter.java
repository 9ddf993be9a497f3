/*
 * Pages through guide images in a ViewPager. Each entry of ids is a drawable resource id written
 * as a decimal string. instantiateItem inflates a page, sets its background from that id and adds
 * it to the container, and destroyItem removes it again. Only the last page shows its title view;
 * clicking it runs InitUtil.upgradeAdvert for the hosting activity and sets the static
 * GuideActivity.hasScroll flag.
 */
package com.minonix.iportal.adapter;

import android.annotation.SuppressLint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.minonix.iportal.GuideActivity;
import com.minonix.iportal.R;
import com.minonix.iportal.SudyActivity;
import com.minonix.iportal.util.InitUtil;

import java.util.ArrayList;
import java.util.List;

public class GuideViewPageApapter extends PagerAdapter {
	private SudyActivity mCtx;
	private LayoutInflater inflater;
	/**
	 * The constructor replaces this empty list with the caller's, and a null list makes getCount
	 * throw.
	 */
	private List<String> ids=new ArrayList<String>();

	public GuideViewPageApapter(SudyActivity ctx,List<String> ids) {
		super();
		mCtx = ctx;
		inflater = LayoutInflater.from(ctx);
		this.ids=ids;
	}

	@Override
	public int getCount() {
		return ids.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@SuppressLint("InflateParams") @Override
	public Object instantiateItem(View container, int position) {
		View view = inflater.inflate(R.layout.item_guide_view_pager, null);

		ImageView imageView = (ImageView) view.findViewById(R.id.index_guide_image_id);
		TextView titleView = (TextView) view.findViewById(R.id.index_guide_image_title);
		
		String resId=ids.get(position);  
		
		// Integer.parseInt throws NumberFormatException if the entry is not a whole number, so
		// each id must be the numeric resource value.
		imageView.setBackgroundResource(Integer.parseInt(resId));
		

		// With three ids, only position 2 passes this check and gets the clickable title.
		if (position == getCount() - 1) {
			titleView.setVisibility(View.VISIBLE);
			titleView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					InitUtil init = new InitUtil(mCtx);
					init.upgradeAdvert();
					GuideActivity.hasScroll=true;
				}
			});
		} else {
			titleView.setVisibility(View.GONE);
		}

		((ViewPager) container).addView(view);

		return view;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}
}
