/*
 * Shows a ViewPager carousel of Article images with their titles. Tapping a page opens
 * ArticleDetailNoExtraActivity with that article's id, site id, URL, title and comment settings as
 * intent extras. Images load through the Universal Image Loader singleton with options that cache
 * in memory and on disk and show the big news placeholder while loading or on failure.
 * getItemPosition always returns POSITION_NONE, so notifyDataSetChanged makes the pager drop and
 * rebuild every page.
 */
package com.minonix.iportal.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.minonix.iportal.R;
import com.minonix.iportal.db.news.Article;
import com.minonix.iportal.news.ArticleDetailNoExtraActivity;
import com.minonix.iportal.util.Urls;

import java.util.ArrayList;
import java.util.List;

public class ImageIndicatorApapter extends PagerAdapter {
	private Context mCtx;
	private LayoutInflater inflater;
	/**
	 * The constructor replaces this empty list with the caller's, and getCount reads the caller's
	 * list directly.
	 */
	private List<Article> articles = new ArrayList<Article>();
	private DisplayImageOptions options;
	public ImageIndicatorApapter(Context ctx, List<Article> articles) {
		super();
		mCtx = ctx;
		inflater = LayoutInflater.from(ctx);
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)
				// 设置下载的图片是否缓存在SD卡中
				.showImageOnLoading(R.drawable.imgload_news_big)
				// 设置图片在下载期间显示的图片
				.showImageOnFail(R.drawable.imgload_news_big)
				// 设置图片加载或解码失败时显示的图片
				.displayer(new SimpleBitmapDisplayer()).build();
		this.articles = articles;
	}
	
	@Override
	public int getCount() {
		return articles.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		View view = inflater.inflate(R.layout.item_index_all_photo, null);

		ImageView imageView = (ImageView) view
				.findViewById(R.id.index_all_photo_id);
		TextView titleView = (TextView) view
				.findViewById(R.id.index_all_photo_title);
		// Declared final so the click listener below can capture the article shown on this page.
		final Article article = articles.get(position);
		titleView.setText(article.getTitle());
		
		String iconUrl="";
		// Only the first icon URL is used, and an empty list leaves iconUrl as "". getIconUrlList
		// must not return null.
		if(article.getIconUrlList().size()>0){
			iconUrl=article.getIconUrlList().get(0);
		}
		
		// A missing URL is still passed to the loader as an empty string, so the view goes through
		// the same loader and options rather than being left with a stale image.
		if (iconUrl == null || iconUrl.length() == 0)
			ImageLoader.getInstance().displayImage("", imageView, options);
		else {
			if(iconUrl.startsWith("http://")||iconUrl.startsWith("https://")){
				// Absolute URLs may arrive HTML-escaped, so &amp; is turned back into & to keep
				// query parameters, e.g. a?x=1&amp;y=2 becomes a?x=1&y=2.
				iconUrl=iconUrl.replaceAll("&amp;", "&");
				ImageLoader.getInstance().displayImage(iconUrl, imageView, options);
			}else{
				// A relative path is prefixed with Urls.URL_MAKE_SERVER, e.g. "/img/a.jpg" becomes
				// that base followed by "/img/a.jpg". Unlike the absolute branch, no &amp;
				// replacement is done here.
				ImageLoader.getInstance().displayImage(Urls.URL_MAKE_SERVER + iconUrl, imageView, options);	
			}
		}

		((ViewPager) container).addView(view);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(mCtx,ArticleDetailNoExtraActivity.class);
				intent.putExtra("articleId", article.getId());
				intent.putExtra("siteId", article.getSiteId());
				intent.putExtra("articleUrl", article.getArticleUrl());
				intent.putExtra("articleTitle", article.getTitle());
				intent.putExtra("commentNeedConfirm", article.getCommentNeedConfirm());
				intent.putExtra("commentState", article.getCommentState());
				mCtx.startActivity(intent);
			}
		});
		// The returned view is the key object: isViewFromObject matches it by identity, and
		// destroyItem removes it from the pager.
		return view;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}
	
	@Override
	public int getItemPosition(Object object) {
		// Reporting every page as gone trades rebuild cost for always showing the current article
		// list after a data change.
		return POSITION_NONE;
	}
}
