/*
 * Adapts a list of colour strings into swatch views for an AdapterView, one swatch per entry.
 * getView reuses a recycled view and its SkinHolder tag when one is passed in; otherwise it
 * inflates skin_item_layout and stores a new holder as the tag. It then paints the swatch
 * background with a new rounded GradientDrawable filled with the parsed colour.
 */
package com.minonix.iportal.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.minonix.iportal.R;

import java.util.List;

import skin.support.utils.SkinPreference;

public class ChangeSkinAdapter extends BaseAdapter {
	private Context context;
	private List<String> skinColors;
	private LayoutInflater inflater;

	public ChangeSkinAdapter(Context context, List<String> skinColors) {
		super();
		this.context = context;
		this.skinColors = skinColors;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return skinColors == null ? 0 : skinColors.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the raw colour string, not the parsed int.
		return skinColors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SkinHolder holder;
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.skin_item_layout, null);
			holder = new SkinHolder();
			holder.skinIv = (ImageView)convertView.findViewById(R.id.skin_item_iv);
			convertView.setTag(holder);
		} else {
			holder = (SkinHolder)convertView.getTag();
		}
		SkinPreference.getInstance().getSkinName();
		String currColor = skinColors.get(position);
		// Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
		// IllegalArgumentException on anything it cannot parse, so every entry must be a valid
		// colour string.
		int color = Color.parseColor(currColor);
		GradientDrawable gd = new GradientDrawable();
		// The radius is in pixels, so the rounding looks smaller on denser screens.
		gd.setCornerRadius(10);
		gd.setColor(color);
		holder.skinIv.setBackgroundDrawable(gd);
		return convertView;
	}
	
	class SkinHolder {
		private ImageView skinIv;
	}
}
