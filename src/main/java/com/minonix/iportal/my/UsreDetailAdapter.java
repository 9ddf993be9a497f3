/*
 * Lists a user's detail rows from ContactSomeOneItem entries, each row showing a name, a content
 * value, a permission icon and an arrow. getView fills recycled rows through a ViewHolder and
 * chooses each row's click action from its item. Editable rows get no click handler, non-empty
 * contact rows open CallMsgPopupWindow, non-empty mail rows open a mail chooser, and all other
 * rows get a handler that does nothing. Contact content is displayed as reformatted by
 * SeuUtil.getMobileStyle, while the click uses the raw content.
 */
package com.minonix.iportal.my;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minonix.iportal.R;
import com.minonix.iportal.app.contact.CallMsgPopupWindow;
import com.minonix.iportal.app.contact.ContactSomeOneItem;
import com.minonix.iportal.util.SeuUtil;
import com.minonix.iportal.util.ToastUtil;
import com.minonix.iportal.util.Urls;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class UsreDetailAdapter extends BaseAdapter {
	private ArrayList<ContactSomeOneItem> list;
	private LayoutInflater inflater;
	private Context ctx;

	public UsreDetailAdapter(Context context,
			ArrayList<ContactSomeOneItem> list) {

		this.ctx = context;
		this.list = list;
		inflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Rows have no own id, so the position serves as one.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ContactSomeOneItem item = (ContactSomeOneItem) getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_my_userdetail_phone,
					null);
			holder = new ViewHolder();
			holder.contentView = (TextView) convertView
					.findViewById(R.id.phone_content_text);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.phone_name_text);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.phone_edit_icon_img);
			holder.arrowView = (ImageView) convertView
					.findViewById(R.id.cotact_arrow);

			// Outside the 901 mode the name gets a fixed width of four times the text size plus
			// one. For example, a text size of 42.0 px gives (int) 43.0 * 4 = 172 px. This is set
			// only on fresh inflation and kept by recycled rows.
			if(Urls.TargetType != 901) {
				holder.nameView.setLayoutParams(new LinearLayout.LayoutParams((int)(holder.nameView.getTextSize()+1)*4, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

	
		holder.contentView.setText(item.getContent());
		holder.nameView.setText(item.getName());

		// Made visible first because the "a" branch hides the icon, and a recycled row would
		// otherwise stay hidden.
		holder.iconView.setVisibility(View.VISIBLE);
		if (item.getPermission() == null || item.getPermission().size() == 0) {
			// 不设置权限，表示全隐藏
			holder.iconView.setImageResource(R.drawable.limit_totally_close);
		} else if (item.getPermission().size() == 1
				&& "p".equals(item.getPermission().get(0)
						.getId())) {
			// 只隐藏 p
			holder.iconView.setImageResource(R.drawable.limit_totally_close);
		} else if (item.getPermission().size() == 1
				&& "a".equals(item.getPermission().get(0)
						.getId())) {
			// 只显示 a
			holder.iconView.setVisibility(View.INVISIBLE);
		} else {
			// 其他情况则是隐藏部分
			holder.iconView.setImageResource(R.drawable.limit_some_open);
		}

		// Only the displayed text is reformatted; the click handler below reads the unformatted
		// content.
		if (item.getType().equals("联系方式") &&item.getContent() != null && !"".equals(item.getContent())) {
			String content = SeuUtil.getMobileStyle(item.getContent());
			holder.contentView.setText(content);
		}

		if (item.isCanEdit()) {
			holder.arrowView.setVisibility(View.VISIBLE);
			// A recycled row may still hold a call or mail handler.
			convertView.setOnClickListener(null);
		} else {
			if (item.getType().equals("联系方式")
					&& item.getContent() != null
					&& !"".equals(item.getContent())) {
				holder.arrowView.setVisibility(View.VISIBLE);
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						String phoneNum = item.getContent();
						boolean isManyNumber;
						Intent intent = new Intent(ctx,
								CallMsgPopupWindow.class);

						// Nothing happens on tablets or when the content is blank.
						if (!SeuUtil.isTablet(ctx) && phoneNum != null
								&& !"".equals(phoneNum.trim())) {
							final String name = item.getName();
							isManyNumber = false;
							// Numbers may be separated by a comma, a pipe or a full-width comma.
							// For example, "123,456" splits into two parts, so isManyNumber is
							// true.
							Pattern p = Pattern.compile("(\\,)|(\\|)|(\\，)");

							String[] tmp = p.split(phoneNum);
							if (tmp.length > 1) {
								isManyNumber = true;
							}
							intent.putExtra("isManyNumber",
									isManyNumber);
							boolean isMobile = false;
							// A row counts as a mobile number when an extra item is named 手机, or
							// when any other item has the id mobilePhone in any letter case.
							if (item.isExtra()) {
								if (name != null && name.equals("手机")) {
									isMobile = true;
								}
							} else {
								if ("mobilePhone"
										.equalsIgnoreCase(item.getId())) {
									isMobile = true;
								}
							}
							// Mobile numbers open the popup in callMsg mode; other numbers open it
							// in call mode.
							if (isMobile) {
								intent.putExtra("type", "callMsg");
								intent.putExtra("phoneNum",
										phoneNum.trim());
								ctx.startActivity(intent);
							} else {
								intent.putExtra("type", "call");
								intent.putExtra("phoneNum",
										phoneNum.trim());

								ctx.startActivity(intent);
							}

						}

					}
				});
			} else if (item.getType().equals("邮箱")
					&& item.getContent() != null
					&& !"".equals(item.getContent())) {
				holder.arrowView.setVisibility(View.VISIBLE);
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Builds a mailto URI from the trimmed address for an ACTION_SENDTO
						// intent.
						final Uri uri = Uri.parse("mailto:"+item.getContent().trim());
						final Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
				        intent.setComponent(null);
				        intent.setSelector(null);
				        // If no activity can handle the intent, a toast is shown instead of
				        // starting the chooser.
				        if (intent.resolveActivity(ctx.getPackageManager()) != null) {
				        	ctx.startActivity(Intent.createChooser(intent, "Choose Email Client"));
				        } else {
				            ToastUtil.show("请先安装邮件客户端");
				        }
					}
				});
			} else {
				holder.arrowView.setVisibility(View.INVISIBLE);
				// Replaces any handler left on a recycled row with one that does nothing.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {

					}
				});
			}
		}

		// The holder is stored again on every call, for both new and recycled rows.
		convertView.setTag(holder);

		return convertView;
	}

	private class ViewHolder {
		private TextView nameView;
		private TextView contentView;
		private ImageView iconView;
		private ImageView arrowView;
	}
}
