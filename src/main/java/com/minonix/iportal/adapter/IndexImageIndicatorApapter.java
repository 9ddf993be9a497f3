/*
 * Supplies the pages of a home-page image carousel. Each HomePageArticle becomes one inflated view
 * holding its image and title; instantiateItem adds that view to the ViewPager and destroyItem
 * removes it. getInstance keeps one shared adapter in a static field and rebuilds it only when the
 * context or the list object changes. Tapping a page writes a refresh flag and then, by the
 * article's URL scheme and link type, opens a mail chooser, opens one of two detail activities, or
 * does nothing.
 */
package com.minonix.iportal.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.minonix.iportal.db.homepage.HomePageArticle;
import com.minonix.iportal.news.ArticleDetailNoExtraActivity;
import com.minonix.iportal.news.OutLilnkArticleDetailActivity;
import com.minonix.iportal.util.PreferenceUtil;
import com.minonix.iportal.util.ToastUtil;
import com.minonix.iportal.util.Urls;

import java.util.ArrayList;
import java.util.List;

public class IndexImageIndicatorApapter extends PagerAdapter {

	private LayoutInflater inflater;
	/**
	 * Shared instance handed out by getInstance; it holds mCtx, so the last Context passed in
	 * stays referenced until a different one replaces it.
	 */
	private static IndexImageIndicatorApapter adapter;
	/**
	 * The constructor replaces this with the caller's list reference, so later changes the caller
	 * makes to that list show up in getCount.
	 */
	private List<HomePageArticle> articles = new ArrayList<HomePageArticle>();
	private DisplayImageOptions options;
	private Context mCtx;

	public IndexImageIndicatorApapter(Context ctx, List<HomePageArticle> articles) {
		super();
		mCtx = ctx;
		inflater = LayoutInflater.from(ctx);
		// One option set for every page: the same drawable shows while loading and on failure, and
		// images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.imgload_news_big)
				.showImageOnFail(R.drawable.imgload_news_big)
				.cacheOnDisk(true).cacheInMemory(true)
				.displayer(new SimpleBitmapDisplayer()).build();
		this.articles = articles;
	}

	/**
	 * The adapter is built again when ctx or articles differ from the last call's (a recreated
	 * screen); otherwise that same instance is returned.
	 */
	public static IndexImageIndicatorApapter getInstance(Context ctx, List<HomePageArticle> articles) {
		if (adapter == null || adapter.mCtx != ctx || adapter.articles != articles) {
			adapter = new IndexImageIndicatorApapter(ctx, articles);
		}
		return adapter;
	}

	@Override
	public int getCount() {
		return articles.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key, so an identity comparison is
		// enough here.
		return view == object;
	}

	@SuppressLint("InflateParams")
	@Override
	public Object instantiateItem(View view, int position) {
		View imageLayout = null;
		// Layouts are checked in order, so GalleryStyle 1 wins even when TargetType is 320. All
		// three layouts need index_all_photo_id and index_all_photo_title, because the two lookups
		// below use those ids whichever layout was inflated.
		if(Urls.GalleryStyle==1){
			imageLayout = inflater.inflate(R.layout.item_index_all_photo_jluzh, null);
		}else if (Urls.TargetType == 320) {
			imageLayout = inflater.inflate(R.layout.item_index_all_photo_jluzh2, null);
		}else{
			imageLayout = inflater.inflate(R.layout.item_index_all_photo, null);
		}
		ImageView imageView = (ImageView) imageLayout.findViewById(R.id.index_all_photo_id);
		final TextView textView = (TextView)imageLayout.findViewById(R.id.index_all_photo_title);

		final HomePageArticle article = articles.get(position);
		textView.setText(article.getTitle());
		if(!article.isDisplayTitle()){
			//隐藏标题
			textView.setVisibility(View.GONE);
		}else{
			//显示标题
			textView.setVisibility(View.VISIBLE);
		}
		String imgUrl = article.getIconUrl();
		if (imgUrl != null && imgUrl.length() != 0) {
			// Absolute URLs are unescaped, so "a?x=1&amp;y=2" becomes "a?x=1&y=2". Relative paths
			// get Urls.URL_MAKE_SERVER prepended with no unescaping.
			if (imgUrl.startsWith("http://") || imgUrl.startsWith("https://")) {
				imgUrl = imgUrl.replaceAll("&amp;", "&");
				ImageLoader.getInstance().displayImage(imgUrl, imageView,
						options);
			} else {
				ImageLoader.getInstance().displayImage(Urls.URL_MAKE_SERVER + imgUrl, imageView,
						options);
			}
		} else {
			// A null or empty icon URL still goes through the loader, as an empty string with the
			// same options.
			ImageLoader.getInstance().displayImage("", imageView, options);
		}

		((ViewPager) view).addView(imageLayout);

		// The listener captures the article read at instantiation, so a click acts on that article
		// even if the list reference is later replaced.
		imageLayout.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("DefaultLocale")
			@Override
			public void onClick(View v) {
				// With TargetType 317, clicks are ignored before the refresh flag is written.
				if(Urls.TargetType == 317){
					return ;
				}
				// 主页刷新
				PreferenceUtil.getInstance(mCtx).savePersistSys(
						"NEED_REFRESH_INDEX", false);
				if (article.getArticleUrl() != null) {
					// The URL is lowercased and trimmed only to test its scheme; the link-type
					// branches below pass the untouched getArticleUrl value. A mailto address,
					// however, is parsed from this lowercased copy.
					String url = article.getArticleUrl().toLowerCase()
							.trim();
					if (url.startsWith("#")
							|| url.startsWith("javascript:")) {
						return;
					} else if (url.startsWith("mailto:")) {
						Uri uri = Uri.parse(url);
						Intent Email = new Intent(Intent.ACTION_SENDTO, uri);
						if (Email.resolveActivity(mCtx.getPackageManager()) != null) {
							mCtx.startActivity(Intent.createChooser(Email,
									"Choose Email Client"));
						} else {
							ToastUtil.show(("请先安装邮件客户端"));
						}
						return;
					}
				}

				// A null article URL skips the scheme checks and comes straight here. Link type 1
				// sends only the URL; type 2 sends the ids, site, URL, title and comment settings;
				// any other type starts nothing.
				if (article.getLinkType() == 1) {
					Intent detailIntent = new Intent(mCtx,
							OutLilnkArticleDetailActivity.class);
					detailIntent.putExtra("articleUrl",
							article.getArticleUrl());
					mCtx.startActivity(detailIntent);
				} else if (article.getLinkType() == 2) {
					Intent detailIntent = new Intent(mCtx,
							ArticleDetailNoExtraActivity.class);
					detailIntent.putExtra("articleId",
							article.getArticleId());
					detailIntent.putExtra("siteId", article.getSiteId());
					detailIntent.putExtra("siteName",
							article.getSiteName());
					detailIntent.putExtra("articleUrl",
							article.getArticleUrl());
					detailIntent.putExtra("articleTitle",
							article.getTitle());
					detailIntent.putExtra("commentNeedConfirm",
							article.getCommentNeedConfirm());
					detailIntent.putExtra("commentState",
							article.getCommentState());
					mCtx.startActivity(detailIntent);
				} else if (article.getLinkType() == 3) {
				}
			}
		});
		return imageLayout;
	}

	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE makes the ViewPager treat every page as gone on
		// notifyDataSetChanged, so all pages are destroyed and built again from the current list.
		return POSITION_NONE;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

}
