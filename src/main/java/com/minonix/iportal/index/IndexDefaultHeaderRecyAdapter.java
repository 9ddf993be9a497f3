/*
 * Builds the home screen as a RecyclerView adapter, with one card per Component. Each card's view
 * type comes from the component's comId or its type, and each type has its own ViewHolder and bind
 * routine. The app data lives in public static lists (apps, collectData, recomendData, dummyapps,
 * indexArticles, defaultData) that every instance shares and that this adapter reads and changes
 * in place. URL and local HTML cards load a WebView with signed parameters, sometimes only after a
 * valid code is fetched asynchronously. Deleting an app, or failing to open one, removes its
 * components and rebinds every card through notifyDataSetChanged.
 */
package com.minonix.iportal.index;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.RequestParams;
import com.minonix.iportal.R;
import com.minonix.iportal.SeuMobileApplication;
import com.minonix.iportal.SudyActivity;
import com.minonix.iportal.SudyFragment;
import com.minonix.iportal.adapter.IndexAppAdapter;
import com.minonix.iportal.adapter.IndexAppPagerAdapter;
import com.minonix.iportal.adapter.IndexImageIndicatorApapter;
import com.minonix.iportal.app.AppAddActivity;
import com.minonix.iportal.app.ShtvuAddAppActivity;
import com.minonix.iportal.db.DBHelper;
import com.minonix.iportal.db.app.CacheApp;
import com.minonix.iportal.db.app.DummyApp;
import com.minonix.iportal.db.app.MicroApp;
import com.minonix.iportal.db.app.UpdateApp;
import com.minonix.iportal.db.homepage.HomePageArticle;
import com.minonix.iportal.db.index.Component;
import com.minonix.iportal.db.user.User;
import com.minonix.iportal.event.AppUpdateEvent;
import com.minonix.iportal.event.BusProvider;
import com.minonix.iportal.event.CollectAppEvent;
import com.minonix.iportal.http.SudyJsonHttpResponseHandler;
import com.minonix.iportal.service.js.JSAddress;
import com.minonix.iportal.service.net.WifiService;
import com.minonix.iportal.service.xmpp.ParameterMap;
import com.minonix.iportal.ui.common.UICommonUtil;
import com.minonix.iportal.util.AlertDialogConfirmListener;
import com.minonix.iportal.util.AlertDialogUtil;
import com.minonix.iportal.util.AppCollectUtil;
import com.minonix.iportal.util.AppInstallListener;
import com.minonix.iportal.util.AppOpenListener;
import com.minonix.iportal.util.AppOperationUtil;
import com.minonix.iportal.util.AutoScrollUtil;
import com.minonix.iportal.util.DateUtil;
import com.minonix.iportal.util.IntentPath;
import com.minonix.iportal.util.JSONObjectUtil;
import com.minonix.iportal.util.NetWorkUtil;
import com.minonix.iportal.util.PreferenceUtil;
import com.minonix.iportal.util.ReorderUtil;
import com.minonix.iportal.util.SettingManager;
import com.minonix.iportal.util.SeuHttpClient;
import com.minonix.iportal.util.SeuLogUtil;
import com.minonix.iportal.util.SeuMobileUtil;
import com.minonix.iportal.util.SignuatureUtil;
import com.minonix.iportal.util.ToastUtil;
import com.minonix.iportal.util.Urls;
import com.minonix.iportal.util.UserUtil;
import com.minonix.iportal.view.DragSortGridView;
import com.minonix.iportal.view.IndexViewPager;
import com.minonix.iportal.view.ItemIndexUpdateLayout;
import com.minonix.iportal.view.SeuWebView;
import com.minonix.iportal.view.SpringIndicator;
import com.viewpagerindicator.RoundCirclePageIndicator;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Several bind routines change their layout depending on the static Urls.TargetType and
 * Urls.HasRange flags, so the same component list can render differently per deployment.
 */
public class IndexDefaultHeaderRecyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	
	/**
	 * View-type codes returned by getItemViewType and matched in onCreateViewHolder. They must
	 * stay distinct and nonzero, because 0 is the code for a component that matches no card.
	 */
	private static final int Type_News = 1;  
	private static final int Type_Index = 9;
	private static final int Type_App = 2;  
	private static final int Type_Pending = 3;  
	private static final int Type_URL = 4;  
	private static final int Type_LocalHtml = 6;
	private static final int Type_Collect_App = 7; 
	private static final int Type_Recomend_App = 8; 
	/**
	 * Static, so all adapter instances share it; collectSortListener reorders through it.
	 */
	public static IndexAppAdapter<CacheApp> collectAdapter;
	/**
	 * Articles for the news card's image pager. Its size also sets the pager's offscreen limit and
	 * decides whether auto-scroll runs.
	 */
	public static List<HomePageArticle> indexArticles = new  ArrayList<HomePageArticle>();
	/**
	 * Apps shown in the news card's grid, used only when TargetType is 311.
	 */
	public static List<MicroApp> defaultData = new ArrayList<MicroApp>();
	/**
	 * Cached department name for the news card. Null or empty means it has not been queried yet,
	 * and it is then loaded once for the current user.
	 */
	public static String orgName = "";
	/** 微应用列表 */
	public static List<MicroApp> apps = new ArrayList<MicroApp>();
	/** 收藏应用列表 */
	public static List<CacheApp> collectData = new ArrayList<CacheApp>();
	/** 推荐应用列表 */
	public static List<CacheApp> recomendData = new ArrayList<CacheApp>();
	/**
	 * Entries for the index card's grid, wrapped by IndexFirstAdapter in setIndexData.
	 */
	public static List<DummyApp> dummyapps = new ArrayList<DummyApp>();
	/**
	 * Static toggle for showMoreLayoutClick. True means the next click expands appsShow to the
	 * full apps list; false means it trims the list back to indexAppTotal.
	 */
	private static boolean isClose = true; // 显示更多最后一项默认关闭
	/**
	 * Written by setWifiData on each bind of the Wi-Fi card, according to whether a current user
	 * exists.
	 */
	private static boolean isHasUser = false; // 是否有当前用户
	private IndexImageIndicatorApapter imageAdapter;
	private IndexRecommAppAdapter<CacheApp> recomendAdapter;
	/**
	 * Holds the page adapter built last in setCollectData. Only this last page is notified there.
	 */
	IndexAppPagerAdapter<CacheApp> adapter;
	/**
	 * Page adapter built last in setAppData. The delete, open-failure, drag and show-more paths
	 * all notify or reorder through this one instance.
	 */
	private IndexAppPagerAdapter<MicroApp> appAdapter;
	private IndexAppAdapter<MicroApp> defaultAdapter;
	private IndexFirstAdapter dumappAdapter;
	private List<Component> components;
	private SudyActivity mCtx;
	private LayoutInflater inflater;
	
	private DBHelper dbHelper;
	/**
	 * Row height in pixels for the recommended grid, chosen on each bind according to TargetType.
	 */
	private int recommendRowHeight;
	
	/**
	 * Refreshed from SeuMobileUtil on every app, collect and index bind. Collapsing in
	 * showMoreLayoutClick trims appsShow down to this count.
	 */
	private int indexAppTotal; // 首页微应用显示数量
	/**
	 * Set from the "id" in an app's testVersion JSON just before getDataFromNet, which copies it
	 * for its request.
	 */
	long appId = 0;
	private Dao<CacheApp, Long> cappDao = null;
	/**
	 * Per-instance log tag taken from the object's toString, used when the app-details request
	 * reports an error.
	 */
	public  String TAG = toString();
	/**
	 * Page count of the app card, kept at least 1 by setAppData.
	 */
	private int totalPage; // GridView总页数
	/**
	 * Working copy of apps that the app pager pages display. setAppData rebuilds it from apps, and
	 * dragging writes its order back into apps.
	 */
	private List<MicroApp> appsShow = new ArrayList<MicroApp>();
	private boolean autoLogin = false;
	/**
	 * When set, the add screen is started from this fragment instead of the activity, so the
	 * fragment receives the result.
	 */
	private SudyFragment fragment;
	/**
	 * Grid pages of the collect card, cleared and rebuilt on each collect bind.
	 */
	private List<View> pagerList = new ArrayList<View>();
	
	/**
	 * Page count of the collect card, computed only when collectData is not empty.
	 */
	private int collectTotalPage; // GridView总页数
	private int collectPageSize = 8; // GridView分页大小
	/**
	 * Adapter position of the collect card, recorded each time it is bound.
	 */
	public int collectPostion ;

	/**
	 * The adapter is reordered first, and ReorderUtil then receives collectData in the order that
	 * exists after that move.
	 */
	private DragSortGridView.OnReorderingListener collectSortListener = new DragSortGridView.OnReorderingListener() {
		@Override
		public void onReordering(int fromPosition, int toPosition) {
			collectAdapter.reorder(fromPosition, toPosition);
			ReorderUtil.getInstance().reorder(collectData);
		}
	};
	
	/**
	 * Apps per page in the app card; each DragSortGridView page shows at most this many.
	 */
	private int mPageSize = 8;
	
	/**
	 * Grid pages of the app card, cleared and rebuilt in setAppData.
	 */
	private List<View> viewPagerList = new ArrayList<View>();
	
	/**
	 * Maps a grid position straight to the static apps list through openMicroApp(int).
	 */
	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			openMicroApp(position);
		}

	};
	
	/**
	 * A long press on any app except the last entry asks whether to delete it and returns true, so
	 * the press is consumed. On the last entry it returns false and the press is not consumed.
	 */
	private AdapterView.OnItemLongClickListener longlistener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The position indexes apps directly, so the grid must show apps in the same order as
			// the list.
			MicroApp app = apps.get(position);
			boolean eventHappened = false;
			if (!app.isLast()) {
				eventHappened = true;
				delAppClickListener(app);
			}
			return eventHappened;
		}
	};
	
	/**
	 * After the page adapter moves an item, apps is refilled from appsShow so both lists hold the
	 * same order, and that order is then saved by ReorderUtil.
	 */
	private DragSortGridView.OnReorderingListener dragSortListener = new DragSortGridView.OnReorderingListener() {
		@Override
		public void onReordering(int fromPosition, int toPosition) {
			appAdapter.reorder(fromPosition, toPosition);
			if (apps != null) {
				apps.clear();
				apps.addAll(appsShow);
			}
			ReorderUtil.getInstance().reorder(appsShow);
		}
	};
	/**
	 * CacheApp loaded from or created for the app-details reply in getDataFromNet, then opened.
	 */
	private CacheApp testapp;
	
	/**
	 * The component list is kept by reference, not copied. Removals in this adapter therefore
	 * change the caller's list as well.
	 */
	public IndexDefaultHeaderRecyAdapter(SudyActivity context, List<Component> datas) {
		mCtx = context;
		inflater = LayoutInflater.from(mCtx);
		this.components = datas;
	}

	/**
	 * Fetches the DBHelper singleton on first use and reuses it afterwards.
	 */
	private DBHelper getHelper() {
		if (dbHelper == null) {
			dbHelper = DBHelper.getInstance(mCtx);
		}
		return dbHelper;
	}

	/**
	 * The comId checks run first, so a component whose comId is 1, -1, 3, 4, 5 or 6 gets its fixed
	 * card whatever its type field says. For example, comId 7 with Component_UrlType falls through
	 * to the type checks and becomes Type_URL.
	 */
	@Override
	public int getItemViewType(int position) {
		// 无匹配组件时返回0（空卡片）
		int type = 0;
		Component component = components.get(position);
		if (component.getComId() == 1) {
			type = Type_News;
		} else if (component.getComId() == -1) {
			type = Type_Index;
		} else if (component.getComId() == 3) {
			type = Type_App;
		} else if (component.getComId() == 4) {
			type = Type_Pending;
		}else if (component.getComId() == 5) {
			// 常用应用
			type = Type_Collect_App;
		}else if (component.getComId() == 6) {
			// 推荐应用
			type = Type_Recomend_App;
		} else if (component.getType() == Component.Component_UrlType) { // URL 类型检测
			type = Type_URL;
		} else if (component.getType() == Component.Component_LocalHtmlType) {
			type = Type_LocalHtml; // LocalHtml 类型检测
		}
		return type;
	}

	@Override
	public int getItemCount() {
		return components.size();
	}

	/**
	 * URL and local HTML components share one layout and holder; they differ only in how the
	 * component itself is handled.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == Type_News) {
			return new NewsViewHolder(inflater.inflate(R.layout.index_imageindicator, parent, false));
		} else if (viewType == Type_Index) {
			return new IndexViewHolder(inflater.inflate(R.layout.index_index_first,parent, false));
		} else if (viewType == Type_App) {
			return new AppViewHolder(inflater.inflate(R.layout.index_app, parent, false));
		} else if (viewType == Type_Pending) {
			return new PendViewHolder(inflater.inflate(R.layout.index_remark, parent, false));
		}else if (viewType == Type_Collect_App) {
			return new CollectViewHolder(inflater.inflate(R.layout.index_header_app_collect, parent, false));
		} else if (viewType == Type_Recomend_App) {
			return new RecommdViewHolder(inflater.inflate(R.layout.index_recommend_hot_app, parent, false));
		}else if (viewType == Type_URL || viewType == Type_LocalHtml) {
			return new UrlViewHolder(inflater.inflate(R.layout.index_url_componment, parent, false));
		}
		
		// Any other view type gets an empty card.
		return new RecyclerView.ViewHolder(new View(mCtx)) {};
	}

	/**
	 * Dispatches on the holder's class rather than on the view type, and each branch sets its
	 * holder's views before calling that card's fill routine.
	 */
	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		final Component component = components.get(position);
		if(holder instanceof IndexDefaultHeaderRecyAdapter.NewsViewHolder){
			// TargetType 311 shows the user info row and the default-app grid inside the news
			// card; setNewsData fills them only in that same case.
			if (Urls.TargetType == 311) {  
				((NewsViewHolder)holder).appInfo_layout.setVisibility(View.VISIBLE);
				((NewsViewHolder)holder).gridLayout.setVisibility(View.VISIBLE);
			}else{
				((NewsViewHolder)holder).appInfo_layout.setVisibility(View.GONE);
				((NewsViewHolder)holder).gridLayout.setVisibility(View.GONE);
			}
			setNewsData((NewsViewHolder)holder);
		}else if(holder instanceof IndexDefaultHeaderRecyAdapter.AppViewHolder){
			// The framed background is applied only when HasRange is 1 and TargetType is none of
			// 261, 231, 241, 271 or 313; the collect, recommend and URL branches use the same
			// test.
			if (Urls.HasRange == 1 && Urls.TargetType != 261
					&& Urls.TargetType != 231 && Urls.TargetType != 241 && Urls.TargetType != 271 && Urls.TargetType != 313) {
				((AppViewHolder)holder).appInfo_layout.setBackgroundResource(R.drawable.index_item_bg);
			}
			setAppData((AppViewHolder)holder);
		}else if(holder instanceof IndexDefaultHeaderRecyAdapter.IndexViewHolder){
			// The index grid always uses 4 columns.
			int indexAppCols = 4;
			((IndexViewHolder)holder).gridView.setNumColumns(indexAppCols);
			setIndexData((IndexViewHolder)holder);
		}else if(holder instanceof IndexDefaultHeaderRecyAdapter.PendViewHolder){
			// Wi-Fi texts are refreshed first, and the settings link then opens the system Wi-Fi
			// settings screen.
			setWifiData((PendViewHolder)holder);
			((PendViewHolder)holder).wifiSetTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mCtx.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
				}
			});
		}else if(holder instanceof IndexDefaultHeaderRecyAdapter.CollectViewHolder){
			if (Urls.HasRange == 1 && Urls.TargetType != 261
					&& Urls.TargetType != 231 && Urls.TargetType != 241 && Urls.TargetType != 313&& Urls.TargetType != 271) {
				((CollectViewHolder)holder).appInfo_layout.setBackgroundResource(R.drawable.index_item_bg);
			}
			// Recorded before filling, so the field holds the collect card's position even when
			// collectData is empty.
			collectPostion = position ;
			setCollectData((CollectViewHolder)holder);
		}else if(holder instanceof IndexDefaultHeaderRecyAdapter.RecommdViewHolder){
			int indexAppCols = 4; 
			if (Urls.HasRange == 1 && Urls.TargetType != 261
					&& Urls.TargetType != 231 && Urls.TargetType != 241 && Urls.TargetType != 313&& Urls.TargetType != 271) {
				((RecommdViewHolder)holder).appInfo_layout.setBackgroundResource(R.drawable.index_item_bg);
			}
			((RecommdViewHolder)holder).gridView.setNumColumns(indexAppCols);
			setRecomendData((RecommdViewHolder)holder);
		}else if(holder instanceof IndexDefaultHeaderRecyAdapter.UrlViewHolder){
			((UrlViewHolder)holder).webview.getSettings().setBuiltInZoomControls(false);
			((UrlViewHolder)holder).webview.getSettings().setUseWideViewPort(false);
			((UrlViewHolder)holder).webview.getSettings().setLoadWithOverviewMode(false);
			((UrlViewHolder)holder).webview.setFocusableInTouchMode(false);

			// Under TargetType 901 the embedded page's vertical scrollbar is hidden.
			if (Urls.TargetType == 901) {
				((UrlViewHolder)holder).webview.setVerticalScrollBarEnabled(false);
			}
			if (Urls.HasRange == 1 && Urls.TargetType != 261 && Urls.TargetType != 231 && Urls.TargetType != 241 && Urls.TargetType != 313 && Urls.TargetType != 271) {
				((UrlViewHolder)holder).appInfo_layout.setBackgroundResource(R.drawable.index_item_bg);
			}
			((UrlViewHolder)holder).updateView.setTag("" + component.getAppId());
			// Any UpdateApp row whose orginAppId equals this component's app id shows the update
			// bar. On Wi-Fi the update starts at once in state 1. On another network the bar waits
			// in state 0 for a tap. With no active network the bar is hidden.
			try {
				final List<UpdateApp> upApps = getHelper().getUpdateAppDao().queryForEq("orginAppId",component.getAppId());
				if (upApps != null && upApps.size() > 0) {
					// Kept as a final local so the install and click callbacks can hide this same
					// bar later.
					final ItemIndexUpdateLayout updateView = ((UrlViewHolder)holder).updateView;
					((UrlViewHolder)holder).updateView.setVisibility(View.VISIBLE);
					ConnectivityManager connectionManager = (ConnectivityManager) mCtx.getSystemService(mCtx.CONNECTIVITY_SERVICE);
					NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();
					if (networkInfo != null) {
						// The network's type name is compared case-insensitively against "WIFI";
						// any other name counts as a metered connection.
						if (networkInfo.getTypeName().equalsIgnoreCase("WIFI")) {
							((UrlViewHolder)holder).updateView.setState(1);
							updateIndexCard(upApps.get(0), updateView);
						} else {
							((UrlViewHolder)holder).updateView.setState(0);
							((UrlViewHolder)holder).updateView.setUpdateListener(new View.OnClickListener() {
	
									@Override
									public void onClick(View v) {
										updateIndexCard(upApps.get(0),
												updateView);
									}
								});
							((UrlViewHolder)holder).updateView.setCancelListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									updateView.setVisibility(View.GONE);
									// Cancelling posts an AppUpdateEvent that carries this app's
									// id as text, while a successful install posts "ok" instead.
									AppUpdateEvent event = new AppUpdateEvent("" + component.getAppId());
									BusProvider.getInstance().post(event);
								}
							});
						}
					} else {
						((UrlViewHolder)holder).updateView.setVisibility(View.GONE);
					}
				} else {
					((UrlViewHolder)holder).updateView.setVisibility(View.GONE);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			// A height of 0 leaves the WebView at its inflated size. Any other value is taken in
			// dp and converted to pixels.
			if(component.getHeight()!= 0){
				Log.e("test", "测试"+component.getName()+"___高度"+component.getHeight());
				int height = UICommonUtil.dp2px(mCtx, component.getHeight());
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,height);
				((UrlViewHolder)holder).webview.setLayoutParams(params);
			}
			// The URL is loaded only when parameter building succeeds. The callback may run
			// immediately or only after an asynchronous valid-code request.
			constructUrlParams(component, new OnGetParamMapSuccess() {

				@Override
				public void onSucess(boolean result, ParameterMap params) {
					if (result) {
						String url = component.getMainUrl();
						// The parameters are joined onto any existing query: a main URL of "page"
						// becomes "page?" plus the parameters, and "page?b=1" becomes "page?b=1&"
						// plus the parameters.
						if(url.lastIndexOf("?")==-1){
							url += "?";
						}else{
							url += "&";
						}
						// The JSAddress built from "w" and the component's comId is passed to
						// SeuWebView's two-argument loadUrl together with the full URL.
						JSAddress id = new JSAddress("w",String.valueOf(component.getComId()));
						((UrlViewHolder)holder).webview.loadUrl(url + params.toString(),id.toString());
					}
				}
			});
		}
	}

	/**
	 * Receives the outcome of parameter building. When result is false, params is null.
	 */
	@SuppressWarnings("unused")
	private interface OnGetParamMapSuccess {
		public void onSucess(boolean result, ParameterMap params);
	}
	/**
	 * If no MicroApp exists for the component's app id, the callback is never invoked and no URL
	 * is loaded. Apps with auth type 2 skip the valid-code check entirely.
	 */
	private void constructUrlParams(final Component component,
			final OnGetParamMapSuccess success) {
		final MicroApp app = AppOperationUtil.load(component.getAppId());
		if (null != app) {
			if (app.getAuthType() == 2) {
				success.onSucess(true, constructUrlParams(app, component));
			} else {
				// 是否已过有效期
				boolean dateFailure = !(SettingManager.containsValidCode(mCtx,
						app) && DateUtil.isValidTimeStamp(mCtx, app));
				// Auth type 5 never fetches a code, even when expired; it goes straight to
				// building the parameters.
				if (dateFailure && (app.getAuthType() != 5)) {
					// 获取ValidCode
					SeuMobileUtil.getAppValidCode(app,
							new OnGetAppValidateCodeSuccess() {

								@Override
								public void onSucess(boolean result) {
									if (result) {
										success.onSucess(true,
												constructUrlParams(app,
														component));
									} else {
										// When no valid code can be obtained, the component is
										// dropped from the list and failure is reported, so no URL
										// is loaded for it.
										components.remove(component);
										// Removing the component and rebinding makes the failed
										// card disappear from the list.
										notifyDataSetChanged();
										success.onSucess(false, null);
									}
								}
							});
				} else {
					success.onSucess(true, constructUrlParams(app, component));
				}
			}
		}

	}
	/**
	 * Every call records a visit statistic, and binding reaches this path on each bind of a URL
	 * or local HTML card whose app is found. For native APK apps, the parameters parsed from the
	 * component's main URL are added to the signed parameters. A failure only logs and toasts, and
	 * the parameters built so far are still returned.
	 */
	private ParameterMap constructUrlParams(MicroApp app, Component component) {

		AppOperationUtil.saveVisitStatistic(app, mCtx);
		ParameterMap params = SeuMobileUtil.buildSignUrlParam(mCtx, app);
		if (app.getType() == MicroApp.AppType_NativeApk) {
			// getIntentPath parses the main URL into a target name and an optional key/value map;
			// when the map is null, nothing extra is added.
			IntentPath intentPath = AppOperationUtil.getIntentPath(component
					.getMainUrl());

			ComponentName componentName = new ComponentName(
					app.getInstallUrl(), intentPath.getName());
			try {
				Intent intent = new Intent();
				intent.setComponent(componentName);
				if (intentPath.getParams() != null) {
					Set<String> set = intentPath.getParams().keySet();
					String key;
					for (Iterator<String> iter = set.iterator(); iter.hasNext();) {
						key = iter.next().toString();
						params.putParameter(key, intentPath.getParams().get(
								key));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				SeuLogUtil.error(e);
				ToastUtil.show("构建url参数出错！");
			}
		}
		return params;
	}
	/**
	 * On success, an "ok" AppUpdateEvent is posted to the bus. On failure, only this card's update
	 * bar is hidden.
	 */
	private void updateIndexCard(UpdateApp app, final ItemIndexUpdateLayout updateView) {
		AppOperationUtil util = AppOperationUtil.getInstance(mCtx, 1);
		util.setInstallListener(new AppInstallListener() {
			@Override
			public void onInstallSuccess() {
				AppUpdateEvent event = new AppUpdateEvent("ok");
				BusProvider.getInstance().post(event);
			}

			@Override
			public void onInstallFailure() {
				super.onInstallFailure();
				updateView.setVisibility(View.GONE);
			}
		}).doUpdateApp(app);
	}
	/**
	 * -1 means no item was hit; any other position indexes the static apps list.
	 */
	private void openMicroApp(int position) {
		if (position != -1) {
			final MicroApp app = apps.get(position);
			openMicroApp(app);
		}
	}
	/**
	 * The open listener is attached before the app is opened so that a failure or deletion can be
	 * cleaned up afterwards. Failure removes the app's components, uninstalls it and drops it from
	 * apps and appsShow. Delete removes the components and the entry in apps but does not
	 * uninstall.
	 */
	private void openMicroApp(final MicroApp app) {
		AppOperationUtil util = AppOperationUtil.getInstance(mCtx);
		util.setOpenListener(new AppOpenListener() {
			@Override
			public void onOpenFailure() { 
				// Walks from the end so that removing an element does not shift the ones still to
				// be checked.
				for (int i = components.size(); i > 0; i--) {
					Component component = components.get(i - 1);
					if (component.getAppId() == app.getOrginAppId()) {
						components.remove(component);
					}
				}
				AppOperationUtil.uninstallApp(app, mCtx);
				// Both lists are updated here because the page adapter displays appsShow.
				apps.remove(app);
				appsShow.remove(app);
				appAdapter.notifyDataSetChanged();
				notifyDataSetChanged();
			}
			
			@Override
			public void onDelete() {
				for (int i = components.size(); i > 0; i--) {
					Component component = components.get(i - 1);
					if (component.getAppId() == app.getOrginAppId()) {
						components.remove(component);
					}
				}
				// Only apps is changed here; the rebind that follows runs setAppData, which
				// rebuilds appsShow from apps.
				apps.remove(app);
				appAdapter.notifyDataSetChanged();
				notifyDataSetChanged();
			}
		});
		// Under TargetType 901, SetCommponet is reset to 0 when AppSetCom is 0, before any
		// non-type-5 app is opened.
		if (app.getType() != 5) {
			if (Urls.TargetType == 901) {
				if (Urls.AppSetCom==0) {
					Urls.SetCommponet = 0;
				}
			}
			util.openAppMethod(app);
		} else {

			// A type 5 entry that is the last item opens the add screen with request code 3008,
			// from the fragment when one is set and otherwise from the activity.
			if (app.isLast()) {
				// NEED_REFRESH_INDEX is stored as false just before the add screen opens.
				PreferenceUtil.getInstance(mCtx).savePersistSys(
						"NEED_REFRESH_INDEX", false);
				Intent intent = new Intent(mCtx, AppAddActivity.class);
				if (fragment != null) {
					fragment.startActivityForResult(intent, 3008);
				} else {
					mCtx.startActivityForResult(intent, 3008);
				}
			}
		}
	}
	/**
	 * Pages hold collectPageSize apps each, so 10 collected apps give ceil(10 / 8) = 2 pages.
	 * Every page adapter gets the whole collectData list plus its own page index. With no
	 * collected apps, the pager keeps whatever adapter it already had.
	 */
	private  void setCollectData(CollectViewHolder holder) {
		indexAppTotal = SeuMobileUtil.getIndexAppTotal(mCtx);
		pagerList.clear();
		if (collectData.size() != 0) {
			collectTotalPage = (int) Math.ceil(collectData.size() * 1.0 / collectPageSize); // 计算共需要多少页
			for (int i = 0; i < collectTotalPage; i++) {
				DragSortGridView gridView = (DragSortGridView) inflater.inflate(R.layout.index_app_griview_layout,holder.collectViewpager, false);
				adapter = new IndexAppPagerAdapter<CacheApp>(mCtx,collectData, this, i, collectPageSize);
				gridView.setAdapter(adapter);
				pagerList.add(gridView);
			}
			 holder.collectViewpager.setAdapter(new AppViewPagerAdapter(pagerList));
			holder.springIndicator.setViewPager(holder.collectViewpager,collectTotalPage);
			if (collectTotalPage <= 1) {
				holder.springIndicator.setVisibility(View.GONE);
			} else {
				holder.springIndicator.setVisibility(View.VISIBLE);
			}
			
			// One 70dp row is used for 1 to 4 apps and two rows for 5 or more, whatever the page
			// count; 9 apps, for example, still get two rows.
			int x = UICommonUtil.dp2px(mCtx,70);
			int height = 1 * x;
			if(collectData.size()>4){
				height =  2*x;
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,height);
			if (holder.collectViewpager != null) {
				holder.collectViewpager.setLayoutParams(params);
				// 在第一次设置数据之后，需要通知刷新适配器
				adapter.notifyDataSetChanged();
			}
		}
	}
	/**
	 * The item click listener is attached only when smallVersionHoneycomb() is false. The "show
	 * more" view posts a CollectAppEvent instead of opening anything itself.
	 */
	private void setRecomendData(RecommdViewHolder holder) {
		if (!SeuMobileApplication.smallVersionHoneycomb()) {
			holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					openRecomendApp(position);
				}

			});
		}
		holder.showMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	CollectAppEvent event = new CollectAppEvent();
            	BusProvider.getInstance().post(event);
            }
        });
		recomendAdapter = new IndexRecommAppAdapter<CacheApp>(mCtx, recomendData, this);
		int indexAppCols = 4; 
		// Rows are 107dp tall except under TargetType 231, where they are 83dp.
		if (Urls.TargetType !=231) {
				recommendRowHeight = UICommonUtil.dp2px(mCtx,107);
		}else{
			recommendRowHeight = UICommonUtil.dp2px(mCtx,83);
		}
		int height = 0;
		if(recomendData.size()==0){
			// With no recommended apps, ceil(1 / 4.0) = 1 leaves one 18sp line for the empty-view
			// text. With 5 apps, ceil(5 / 4.0) = 2 rows of recommendRowHeight plus that 18sp line.
			height = (int) Math.ceil((1) /Double.parseDouble(""+indexAppCols)) * UICommonUtil.sp2px(mCtx, 18);
		}else{
			// A GridView with an empty adapter shows the remind view in place of the grid.
			height = (int) Math.ceil((recomendData.size()) / Double.parseDouble(""+indexAppCols)) * recommendRowHeight +UICommonUtil.sp2px(mCtx, 18);
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,height);
		if (holder.gridView != null) {
			holder.gridView.setLayoutParams(params);
			holder.gridView.setAdapter(recomendAdapter);
		}
		holder.gridView.setEmptyView(holder.remind);
	}
	/**
	 * Type 5 entries do nothing here. For other types, a testVersion JSON that carries "id"
	 * fetches the app's details from the network before opening; otherwise the app opens directly.
	 * Invalid JSON or a non-numeric id is logged, and nothing opens.
	 */
	private void openRecomendApp(int position) {
		if (position != -1) {
			final CacheApp app = recomendData.get(position);
			AppCollectUtil util = AppCollectUtil.getInstance(mCtx);
			if (app.getType() != 5) {
				try {
					if (Urls.TargetType == 901) {
						if (Urls.AppSetCom==0) {
							Urls.SetCommponet = 0;
						}
					}
					JSONObject obj = new JSONObject(app.getTestVersion());
					if (obj.has("id")) {
						appId = Long.parseLong(obj.getString("id"));
						getDataFromNet();
					} else {
						util.open(app);
					}
				} catch (Exception e) {
					e.printStackTrace();
					SeuLogUtil.error(e);
				}
			}
		}
	}

	/**
	 * Follows the same open rules as openRecomendApp. The difference is that a type 5 entry posts
	 * a CollectAppEvent, sets genAppEdit and starts ShtvuAddAppActivity.
	 */
	private void openCollectApp(int position) {
		if (position != -1) {
			final CacheApp app = collectData.get(position);
			AppCollectUtil util = AppCollectUtil.getInstance(mCtx);
			if (app.getType() != 5) {
				try {
					if (Urls.TargetType == 901) {
						if (Urls.AppSetCom==0) {
							Urls.SetCommponet = 0;
						}
					}
					JSONObject obj = new JSONObject(app.getTestVersion());
					if (obj.has("id")) {
						appId = Long.parseLong(obj.getString("id"));
						getDataFromNet();
					} else {
						util.open(app);
					}
				} catch (Exception e) {
					e.printStackTrace();
					SeuLogUtil.error(e);
				}
			} else {
				CollectAppEvent event = new CollectAppEvent();
				BusProvider.getInstance().post(event);
				SeuMobileApplication.genAppEdit = true;
				Intent intent = new Intent(mCtx, ShtvuAddAppActivity.class);
				mCtx.startActivity(intent);
			}
		}
	}
	/**
	 * The id is taken from the appId field when the request is sent, so a later tap does not
	 * change which cached app this reply updates.
	 */
	private void getDataFromNet() {
		final long id = appId;
		final RequestParams params=new RequestParams();
		params.put("id", id);
		// Only a "result" of "1" opens the app; any other result logs the server's "reason" text.
		// A null body skips all handling, and failures are left to the base handler.
		SeuHttpClient.getClient().post(Urls.Query_AppDetails_URL, params, new SudyJsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
				if (json != null) {
					try {
						if (json.getString("result").equals("1")) {
							final JSONObject object = json.getJSONObject("data");
							
							try {
								cappDao = getHelper().getCacheAppDao();
								// When no cached row exists, the null result leads to a fresh
								// CacheApp, which is then filled from the reply's "data" object.
								testapp = cappDao.queryForId(id);
							} catch (SQLException e) {
								e.printStackTrace();
								SeuLogUtil.error(e);
							}
							if (testapp == null) {
								testapp = new CacheApp();
							}
							JSONObjectUtil.setApp(object, testapp);
							AppCollectUtil util = AppCollectUtil.getInstance(mCtx);
							util.open(testapp);
						} else {
							SeuLogUtil.error(TAG, Urls.Query_AppDetails_URL+ "接口错误:" + json.getString("reason"));
						}
					} catch (JSONException e) {
						SeuLogUtil.error(e);
					}
				}
				// The base handler runs after the reply is processed, including when the body is
				// null.
				super.onSuccess(statusCode, headers, json);
			}
			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}
	/**
	 * Nothing changes until the user confirms. On confirm, every component for the app is removed,
	 * the app is uninstalled and it is dropped from apps; the rebind then rebuilds appsShow from
	 * apps.
	 */
	public void delAppClickListener(final MicroApp item) {
		AlertDialogUtil.confirm(mCtx, new AlertDialogConfirmListener() {
			@Override
			public void onConfirm() {
				for (int i = components.size(); i > 0; i--) {
					Component component = components.get(i-1);
					if (component.getAppId() == item.getOrginAppId()) {
						components.remove(component);
					}
				}
				AppOperationUtil.uninstallApp(item, mCtx);
				ToastUtil.show("移除成功");
				apps.remove(item);
				appAdapter.notifyDataSetChanged();
				notifyDataSetChanged();
			}
		}, new String[] { mCtx.getResources().getString(
				R.string.tip_app_delete_tip)});
	}
	/**
	 * The position indexes components directly; a value outside the list throws
	 * IndexOutOfBoundsException.
	 */
	public void removeItem(int position) {
		components.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * The offscreen limit equals the article count, so every image page stays alive. Gallery style
	 * 1 shows 20px card gaps and a 16:9 height over the screen width minus 120dp: on a 1080px
	 * screen where 120dp is 360px, that is 720 × 9 / 16 = 405px.
	 */
	public void setNewsData(NewsViewHolder holder) {
		imageAdapter = IndexImageIndicatorApapter.getInstance(mCtx, indexArticles);
		imageAdapter.notifyDataSetChanged();
		holder.mPager.setAdapter(imageAdapter);
		holder.mPager.setOffscreenPageLimit(indexArticles.size());
		if (Urls.GalleryStyle == 1) {
			holder.mPager.setPageMargin(20);
			holder.mPager.setPageTransformer(true, new CardTransformer());
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.mPager
					.getLayoutParams();
			layoutParams.height = (mCtx.getResources().getDisplayMetrics().widthPixels - UICommonUtil
					.dp2px(mCtx, 120)) * 9 / 16;
			holder.mPager.setLayoutParams(layoutParams);
			holder.mIndicator.setVisibility(View.GONE);
		} else {
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.mPager
					.getLayoutParams();
			layoutParams.setMargins(0, 0, 0, 0);
			holder.mPager.setLayoutParams(layoutParams);
			holder.mIndicator.setVisibility(View.VISIBLE);
		}
		// The indicator is attached only when articles exist. A stored scrollTime other than empty
		// or "0" overrides the scroll interval when there are two or more articles, and
		// auto-scroll runs only with four or more articles; otherwise it is destroyed.
		if (indexArticles != null && indexArticles.size() > 0) {
			holder.mIndicator.setViewPager(holder.mPager, 0);
			holder.mIndicator.notifyDataSetChanged();

			if (null != indexArticles && indexArticles.size() > 1) {
				String scrollTime = PreferenceUtil.getInstance(mCtx)
						.queryPersistSysString("scrollTime");
				if (scrollTime != null && scrollTime.length() > 0
						&& !scrollTime.equals("0")) {
					try {
						AutoScrollUtil.SCROLL_TIME = Integer
								.parseInt(scrollTime);
					} catch (NumberFormatException e) {
						Log.e("AutoScrollUtil", "NumberFormatException"
								+ e.getMessage());
						SeuLogUtil.error(e);
					}
				}
			}

			if (null != indexArticles && indexArticles.size() > 3) {
				AutoScrollUtil.init(holder.mIndicator);
				AutoScrollUtil.start();
			} else {
				AutoScrollUtil.destory();
			}
		}
		
		
		// The default grid height is ceil(n / 4) rows of 102dp, so 6 apps give 2 rows. Without a
		// user, the org text is made invisible. With one, the org name is queried once and then
		// kept in the static orgName.
		if(Urls.TargetType == 311){
			defaultAdapter = new IndexAppAdapter<MicroApp>(mCtx, defaultData,this);
			defaultAdapter.setEditable(false);
			int indexAppCols = 4;
			int x = UICommonUtil.dp2px(mCtx,102);
			int height = (int) Math.ceil(defaultData.size() / Double.parseDouble(""+indexAppCols)) * x ;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,height);
			if (holder.gridView != null) {
				holder.gridView.setLayoutParams(params);
				holder.gridView.setAdapter(defaultAdapter);
			}
			holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					openMicroApp(defaultData.get(position));
				}
			});
			User user = SeuMobileUtil.getCurrentUser();
			if (user == null) {
				holder.titleView.setText("未登录");
				holder.showMoreView.setVisibility(View.INVISIBLE);
			} else {
				holder.titleView.setText(user.getUserName());
				if (orgName==null||orgName.length()==0) {
					orgName = UserUtil.queryDepartmentNamesForUid(mCtx,user.getId());
				}
				holder.showMoreView.setText(orgName);
			}
		}
	}
	/**
	 * appsShow is refilled from apps on every bind. Every page adapter receives appsShow, apps,
	 * components and its own page index, and the "show more" view is hidden even though its click
	 * handler is set.
	 */
	private void setAppData(final AppViewHolder holder) {
		indexAppTotal = SeuMobileUtil.getIndexAppTotal(mCtx);
		appsShow.clear();
		viewPagerList.clear();
		appsShow.addAll(apps);
		// Rounds up, so 9 apps at 8 per page need 2 pages; an empty list still gets one page.
		totalPage = Math.max(1, (int) Math.ceil(appsShow.size() * 1.0 / mPageSize)); // 计算共需要多少页
		holder.showMoreView.setVisibility(View.GONE);
		holder.showMoreView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMoreLayoutClick();
			}
		});
		int indexAppCols = 4;
		for (int i = 0; i < totalPage; i++) {
			DragSortGridView gridView = (DragSortGridView) inflater.inflate( R.layout.index_app_griview_layout,
					holder.appViewPager,false);
			appAdapter = new IndexAppPagerAdapter<MicroApp>(mCtx, appsShow, apps,components,this, i, mPageSize);
			gridView.setAdapter(appAdapter);
			viewPagerList.add(gridView);
		}
		holder.appViewPager.setAdapter(new AppViewPagerAdapter(viewPagerList));
		holder.springIndicator.setViewPager(holder.appViewPager,totalPage);
		if (totalPage <= 1) {
			holder.springIndicator.setVisibility(View.GONE);
		} else {
			holder.springIndicator.setVisibility(View.VISIBLE);
		}
		int x = UICommonUtil.dp2px(mCtx,102);
		// The integer division by totalPage runs before the division by 4.0. So 9 apps on 2 pages
		// give 9 / 2 = 4, then 4 / 4.0 = 1 row, while 16 apps on 2 pages give 2 rows. An empty
		// list gives a height of 0.
		int height = (int) Math.ceil(appsShow.size() / totalPage/Double.parseDouble(""+indexAppCols)) * x;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,height);
		if (holder.appViewPager != null) {
			holder.appViewPager.setLayoutParams(params);
			appAdapter.notifyDataSetChanged();
		}
		
	}
	/**
	 * The click listener is attached only when smallVersionHoneycomb() is false, and each bind
	 * wraps dummyapps in a new IndexFirstAdapter.
	 */
	private void setIndexData(IndexViewHolder holder) {
		indexAppTotal = SeuMobileUtil.getIndexAppTotal(mCtx);
		if (!SeuMobileApplication.smallVersionHoneycomb()) {
			holder.gridView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							openMicroApp( position);
						}

					});
		}
		dumappAdapter = new IndexFirstAdapter(mCtx, dummyapps,this);
		if (holder.gridView != null) {
			holder.gridView.setAdapter(dumappAdapter);
		}
	}
	@SuppressLint("SimpleDateFormat")
	public void setWifiData(final PendViewHolder holder) {
		holder.networkTypeTextView.setText(NetWorkUtil.getCurrentNetworkType(mCtx));
		holder.networkNameTextView.setText(NetWorkUtil.getWifiName(mCtx));
		if (SeuMobileUtil.getCurrentUser()!= null) {
			isHasUser = true;
			holder.accountBindStateTextView.setText("已绑定");
		}else{
			isHasUser = false;
			holder.accountBindStateTextView.setText("未绑定");
		}
		holder.connectNetworkStateTextView.setText( "未上网");
		holder.loginTimeTextView.setText("未登录");
		if (WifiService.isConnectNju(mCtx)) {
			checkWifiStatus(holder);
		}
	}
	
	/**
	 * Both the result code and the reply code must be 0; only then are the online text and the
	 * login time, taken from acctstarttime, filled in. Any other outcome leaves the offline texts
	 * in place.
	 */
	private void checkWifiStatus(final PendViewHolder holder) {
		new WifiService().getInfo(new SignuatureUtil.Result<SignuatureUtil.CommonResult>() {
			@Override
			public void onResult(SignuatureUtil.CommonResult result) {
				if (result.code == 0) {
					WifiService.WifiResponse response = (WifiService.WifiResponse) result.value;
					if (response.getReply_code() == 0) {
						holder.connectNetworkStateTextView.setText( "已上网");
						holder.loginTimeTextView.setText(DateUtil.convertLongToDateString(response.getUserinfo().getAcctstarttime()));
					}
				}
			}
		});
	}
	
	
	/**
	 * The list grows or shrinks first, the toggle flips, edit mode is switched off on the current
	 * page adapter, and then every card is rebound.
	 */
	private void showMoreLayoutClick() {
		if (isClose) {
			appsShow.clear();
			appsShow.addAll(apps);
		} else {
			while (appsShow.size() > indexAppTotal) {
				appsShow.remove(appsShow.size() - 1);
			}
		}
		// Flips the static flag, so the next click does the opposite action.
		isClose = isClose ? false : true;
		appAdapter.notifyEditable(false);
		notifyDataSetChanged();
	}
	
	
	/**
	 * Does the same expand or collapse as showMoreLayoutClick but leaves the page adapter's edit
	 * mode unchanged.
	 */
	private void showMoreLayoutClick2() {
		if (isClose) {
			appsShow.clear();
			appsShow.addAll(apps);
		} else {
			while (appsShow.size() > indexAppTotal) {
				appsShow.remove(appsShow.size() - 1);
			}
		}
		isClose = isClose ? false : true;
		notifyDataSetChanged();
	}
	/**
	 * Callback handed to SeuMobileUtil.getAppValidCode; true means a valid code was obtained.
	 */
	public interface OnGetAppValidateCodeSuccess {
		public void onSucess(boolean result);
	}
	/**
	 * Looks up the pager, "show more" view, framed layout and page indicator of the app card.
	 */
	class AppViewHolder extends RecyclerView.ViewHolder {
		public TextView delete;
    public LinearLayout layout;
	    TextView showMoreView;
	    LinearLayout appInfo_layout;
	    private SpringIndicator springIndicator;
		private IndexViewPager appViewPager;
	    public AppViewHolder(View view) {
	        super(view);
	        appViewPager = (IndexViewPager) view.findViewById(R.id.app_viewpager);
	        showMoreView = (TextView) view.findViewById(R.id.index_showmore_view);
	        appInfo_layout = (LinearLayout) view.findViewById(R.id.appInfo_layout);
	        springIndicator = (SpringIndicator) view.findViewById(R.id.spring_indicator);
	    }
	}
	/**
	 * The pager is cast to IndexViewPager when looked up but stored as a plain ViewPager; the
	 * user-info views and the grid exist for the TargetType 311 layout.
	 */
	class NewsViewHolder extends RecyclerView.ViewHolder {
		public TextView delete;
    public LinearLayout layout;
	    ViewPager mPager;
		RoundCirclePageIndicator mIndicator;
		LinearLayout appInfo_layout,gridLayout;
	    TextView titleView, showMoreView;
		GridView gridView;
	    public NewsViewHolder(View view) {
	        super(view);
	        mPager = (IndexViewPager) view.findViewById(R.id.imageview_pager_index);
	        mIndicator = (RoundCirclePageIndicator) view.findViewById(R.id.imageview_indicator_index);
	        appInfo_layout = (LinearLayout) view.findViewById(R.id.user_info_layout);
	        titleView = (TextView) view.findViewById(R.id.user_info_name);
	        showMoreView = (TextView) view.findViewById(R.id.user_info_org);
	        gridView = (GridView) view.findViewById(R.id.appInfo_index);
	        gridLayout = (LinearLayout) view.findViewById(R.id.appInfo_index_layout);
	    }
	}
	/**
	 * Holds the grid that displays dummyapps.
	 */
	class IndexViewHolder extends RecyclerView.ViewHolder {
		GridView gridView;
	    public IndexViewHolder(View view) {
	        super(view);
	        gridView = (GridView) view.findViewById(R.id.grid_index);
	    }
	}
	/**
	 * Whether the header is shown is decided once, when the holder is created: only TargetType 320
	 * shows it with its title, and the "show more" view is always invisible.
	 */
	class CollectViewHolder extends RecyclerView.ViewHolder {
		public TextView delete;
    public LinearLayout layout;
	    TextView showMoreView,titleView;
	    LinearLayout appInfo_layout,collectAppHeaderLayout;
	    private SpringIndicator springIndicator;
		private IndexViewPager collectViewpager;
	    public CollectViewHolder(View view) {
	        super(view);
	        collectAppHeaderLayout = (LinearLayout) view.findViewById(R.id.app_collect_header_layout);
	        collectViewpager = (IndexViewPager) view.findViewById(R.id.collect_viewpager);
	        titleView = (TextView) view.findViewById(R.id.index_app_title);
	        springIndicator = (SpringIndicator) view.findViewById(R.id.spring_indicator);
	       
	        if (Urls.TargetType == 320) {
	        	titleView.setText("常用应用");
			}else{
				collectAppHeaderLayout.setVisibility(View.GONE);
			}
	        showMoreView = (TextView) view.findViewById(R.id.index_showmore_view);
	        showMoreView.setVisibility(View.INVISIBLE);
	        appInfo_layout = (LinearLayout) view.findViewById(R.id.appInfo_layout);
	    }
	}
	/**
	 * The title is fixed at creation, and remind becomes the grid's empty view when the card is
	 * bound.
	 */
	class RecommdViewHolder extends RecyclerView.ViewHolder {
		public TextView delete;
    public LinearLayout layout;
	    TextView showMoreView, titleView;
		GridView gridView;
		LinearLayout appInfo_layout;
	    public TextView remind;
		public RecommdViewHolder(View view) {
	        super(view);
	        remind = (TextView) view.findViewById(R.id.remind);
	        gridView = (GridView) view.findViewById(R.id.appInfo_index);
	        titleView = (TextView) view.findViewById(R.id.index_app_title);
			titleView.setText("推荐应用");
	        showMoreView = (TextView) view.findViewById(R.id.index_showmore_view);
	        appInfo_layout = (LinearLayout) view.findViewById(R.id.appInfo_layout);
	    }
	}
	/**
	 * Text views for network type and name, account binding, online state and login time, plus the
	 * Wi-Fi settings link.
	 */
	class PendViewHolder extends RecyclerView.ViewHolder {
		public TextView delete;
    public LinearLayout layout;
	    TextView networkTypeTextView,wifiSetTextView;
	    TextView networkNameTextView, accountBindStateTextView, connectNetworkStateTextView, loginTimeTextView;
	    public PendViewHolder(View view) {
	        super(view);
	        wifiSetTextView = (TextView) view.findViewById(R.id.wifi_state_set);
	        networkTypeTextView = (TextView) view.findViewById(R.id.network_type);
	        networkNameTextView = (TextView) view.findViewById(R.id.network_name);
	        accountBindStateTextView = (TextView) view.findViewById(R.id.account_bind_state);
	        connectNetworkStateTextView = (TextView) view.findViewById(R.id.connect_network_state);
	        loginTimeTextView = (TextView) view.findViewById(R.id.login_time);
	    }
	}
	/**
	 * Holds the WebView, the update bar that onBindViewHolder tags with the app id, and the layout
	 * that gets the framed background.
	 */
	class UrlViewHolder extends RecyclerView.ViewHolder {
		public TextView delete;
    public LinearLayout layout;
	    final SeuWebView webview;
	    ItemIndexUpdateLayout updateView;
	    LinearLayout appInfo_layout;
	    public UrlViewHolder(View view) {
	        super(view);
			webview = (SeuWebView) view.findViewById(R.id.index_url_webview);
			updateView = (ItemIndexUpdateLayout) view.findViewById(R.id.update);
			appInfo_layout = (LinearLayout) view.findViewById(R.id.appInfo_layout);
	    }
	}
}
