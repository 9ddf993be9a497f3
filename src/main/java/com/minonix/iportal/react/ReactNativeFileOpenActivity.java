/*
 * Opens one React Native module, chosen by the "rnAppid" intent extra, behind a loading GIF.
 * onCreate reads the module's cached record (bundle path, module name) from the ORMLite table,
 * then getRenative fetches the server's module list and finds the entry with the same id. If the
 * update times match, the cached bundle is started, after downloading and installing its zip first
 * when the bundle file is missing. If they differ, ReactFileInstallTask hands the server entry to
 * installReactList, which downloads it, saves the record and starts it. Each start hides the GIF
 * and shows the root view; lifecycle calls are forwarded to the manager.
 */
package com.minonix.iportal.react;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.BV.LinearGradient.LinearGradientPackage;
import com.beefe.picker.PickerViewPackage;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.shell.MainReactPackage;
import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.RequestParams;
import com.minonix.iportal.R;
import com.minonix.iportal.SeuMobileApplication;
import com.minonix.iportal.SudyActivity;
import com.minonix.iportal.db.DBHelper;
import com.minonix.iportal.db.reactnative.ReactNative;
import com.minonix.iportal.http.SudyJsonHttpResponseHandler;
import com.minonix.iportal.util.PreferenceUtil;
import com.minonix.iportal.util.ReactInstallListener;
import com.minonix.iportal.util.ReactNativeUtil;
import com.minonix.iportal.util.SettingManager;
import com.minonix.iportal.util.SeuHttpClient;
import com.minonix.iportal.util.SeuLogUtil;
import com.minonix.iportal.util.Urls;
import com.minonix.iportal.view.GifMovieView;

import fr.greweb.reactnativeviewshot.RNViewShotPackage;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReactNativeFileOpenActivity extends SudyActivity implements
		DefaultHardwareBackBtnHandler {

	private LinearLayout gifLayout;
	private GifMovieView gifMovieView;

	private DBHelper dbHelper;
	private ReactInstanceManager mReactInstanceManager;
	private ReactRootView mReactRootView;
	private Dao<ReactNative, String> reactNativeDao;
	/**
	 * Record loaded from the database in onCreate; its update time is compared with the server's
	 * and its bundle path updated after a reinstall.
	 */
	private ReactNative cacheNative;
	/**
	 * Holds the server entry whose id matches the cached record, so at most one element after
	 * getRenative parses a response.
	 */
	private List<ReactNative> latestNatives = new ArrayList<ReactNative>();

	/**
	 * Incremented by each install callback, on success and on failure alike.
	 */
	private int installCountNative = 0;

	/**
	 * Starts as the cached record's bundle path and is rewritten to the installed location after a
	 * download succeeds.
	 */
	private String bunldePath = "";
	/**
	 * Replaced in onCreate by the cached record's module name; an empty value makes the start code
	 * use the application's shared manager instead of building one.
	 */
	private String moudleName = "userInfo";
	/**
	 * Filled once in onCreate and passed to every manager this activity builds.
	 */
	private final ArrayList<ReactPackage> packages = new ArrayList<ReactPackage>();
	private String rnAppid = "";
	private boolean isInstallingnative = false;

	/**
	 * Creates the helper on first use and reuses it on later calls.
	 */
	private DBHelper getHelper() {
		if (dbHelper == null) {
			dbHelper = DBHelper.getInstance(activity);
		}
		return dbHelper;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		isNeedToolbar = false;
		super.onCreate(savedInstanceState);
		rnAppid = getIntent().getStringExtra("rnAppid");
		packages.add(new MainReactPackage());
		packages.add(new ReactNativePackage());
		packages.add(new LinearGradientPackage());
		packages.add(new PickerViewPackage());
		packages.add(new RNViewShotPackage());
		setContentView(R.layout.react_natvie_open_activity);
		gifMovieView = (GifMovieView) findViewById(R.id.gif);
		mReactRootView = (ReactRootView) findViewById(R.id.react_rootview);
		gifMovieView.setMovieResource(R.drawable.iportal_loading);
		gifMovieView.setVisibility(View.VISIBLE);
		// The root view stays hidden, and the GIF visible, until some path below starts the React
		// application.
		mReactRootView.setVisibility(View.GONE);
		try {
			// 从数据库中取出应用
			reactNativeDao = getHelper().getReactNativeDao();

			// The intent extra is the primary key, so this yields the one cached record for the
			// module.
			cacheNative = reactNativeDao.queryForId(rnAppid);
			bunldePath = cacheNative.getBundlePath();
			moudleName = cacheNative.getModuleName();
		} catch (SQLException e) {
			e.printStackTrace();
			SeuLogUtil.error(e);
		}
		// Passes the key just looked up, so the server response is matched against this same
		// module.
		getRenative(cacheNative.getId());
	}

	@Override
	public void invokeDefaultOnBackPressed() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mReactInstanceManager != null) {
			mReactInstanceManager.onHostResume(this, this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mReactInstanceManager != null) {
			mReactInstanceManager.onHostPause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only a manager built here is destroyed; the application's own manager is shared.
		if (mReactInstanceManager != null
				&& mReactInstanceManager != ((SeuMobileApplication) getApplication())
						.getReactNativeHost().getReactInstanceManager()) {
			mReactInstanceManager.destroy();
		}
	}

	private void getRenative(final String fileName) {
		RequestParams params = new RequestParams();
		// Fixed query values sent with every request for the module list.
		params.put("_p", "YXM9MSZwPTEmbT1OJg__");
		params.put("updateBeginTimeStamp", "0");
		params.put("updateEndTimeStamp", "0");
		params.put("clientType", "android");
		SeuHttpClient.getClient().get(Urls.React_Modules_URL, params,
				new SudyJsonHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// Only delegates; no UI change is made, so the loading GIF stays on
						// screen.
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						if (response != null) {
							try {
								String result = response.getString("result");
								ReactNative rnative;
								List<ReactNative> listNative = new ArrayList<ReactNative>();
								// Only a result of "1" is processed; the fetch time is stored
								// under the "getReactNativeFile" cache key before parsing.
								if (result.equals("1")) {
									PreferenceUtil
											.getInstance(activity)
											.saveCacheSys(
													"getReactNativeFile",
													System.currentTimeMillis());

									JSONArray array = response
											.getJSONArray("data");
									// The data array holds groups, and each group's "files" array
									// lists module entries.
									for (int i = 0; i < array.length(); i++) {
										JSONObject obj = array
												.getJSONObject(i);
										JSONArray conList = obj
												.getJSONArray("files");
										for (int j = 0; j < conList.length(); j++) {
											JSONObject con = conList
													.getJSONObject(j);
											rnative = new ReactNative();
											if (con.has("fileName")) {
												rnative.setId(con
														.getString("fileName"));
												// The module name is the file name up to its last
												// dot, and the bundle name adds ".jsbundle"; for
												// example "userInfo.zip" gives module "userInfo" and
												// bundle "userInfo.jsbundle", while the id keeps
												// "userInfo.zip".
												String moduleName = con
														.getString("fileName")
														.substring(
																0,
																con.getString(
																		"fileName")
																		.lastIndexOf(
																				"."));
												rnative.setModuleName(moduleName);
												rnative.setBundlePath(moduleName
														+ ".jsbundle");
											}
											if (con.has("lastUpdateTimeStamp")) {
												rnative.setUpdateTime(con
														.getString("lastUpdateTimeStamp"));
											}
											if (con.has("url")) {
												rnative.setZipPath(Urls.URL_APP_STORE
														+ con.getString("url"));
											}
											listNative.add(rnative);
										}
										// listNative keeps growing across groups and is rescanned
										// after each one; clearing before adding keeps
										// latestNatives at a single element even when the same
										// match is found again.
										for (ReactNative one : listNative) {
											if (one.getId().equals(fileName)) {
												latestNatives.clear();
												latestNatives.add(one);
											}
										}
									}
										// With no matching entry nothing is started and the GIF
										// remains.
										if (latestNatives != null && latestNatives.size() > 0) {
											// Equal update times mean the cached version is
											// current, so no new version is fetched.
											if (cacheNative
													.getUpdateTime()
													.equals(latestNatives.get(0)
															.getUpdateTime())) {
												// The cached bundle file is gone, so the cached zip
												// is downloaded and installed again before starting.
												if (!new File(bunldePath)
														.exists()) {
													final String path = cacheNative
															.getZipPath();
													// The temporary zip keeps the last URL segment,
													// slash included; a zip path ending
													// "/files/userInfo.zip" becomes
													// FILE_RENATIVE_TEAM_PATH + "/userInfo.zip".
													String filepath = SettingManager.FILE_RENATIVE_TEAM_PATH
															+ path.substring(path
																	.lastIndexOf("/"));
													// Paths not ending in ".zip" are neither downloaded
													// nor started.
													if (path.endsWith(".zip")) {
														File f = new File(
																filepath);
														File dir = f
																.getParentFile();
														if (!dir.exists()) {
															dir.mkdirs();
														}
														// The listener is set on the shared utility before
														// downloadReactZip, so the callbacks for this
														// download reach this activity.
														ReactNativeUtil utilReact = ReactNativeUtil
																.getInstance(activity);
														utilReact
																.setReactInstallListener(
																new  ReactInstallListener(){

																@Override
																public void onInstallSuccess() {
																	try {
																		// Installed bundles live under a folder named by the
																		// record id; id "userInfo.zip" with bundle
																		// "userInfo.jsbundle" gives FILE_RENATIVE_PATH +
																		// "/userInfo.zip/userInfo.jsbundle".
																		bunldePath = SettingManager.FILE_RENATIVE_PATH
																				+ "/"
																				+ latestNatives.get(0)
																						.getId()
																				+ "/"
																				+ latestNatives.get(
																						0)
																						.getBundlePath();
																		cacheNative
																				.setBundlePath(bunldePath);
																		reactNativeDao = getHelper()
																				.getReactNativeDao();
																		// Saving the new path lets a later open find the
																		// bundle file and skip the download.
																		reactNativeDao
																				.createOrUpdate(cacheNative);

																	} catch (SQLException e) {
																		e.printStackTrace();
																		SeuLogUtil
																				.error(e);
																	}

																	if (bunldePath != null
																			&& bunldePath
																					.length() > 0) {
																		// Same choice as the other start paths: an empty
																		// module name uses the shared manager, anything else
																		// builds one from the installed bundle.
																		if (moudleName
																				.equals("")) {
																			mReactInstanceManager = ((SeuMobileApplication) getApplication())
																					.getReactNativeHost()
																					.getReactInstanceManager();
																		} else {
																			mReactInstanceManager = ReactInstanceManager
																					.builder()
																					.setApplication(
																							activity.getApplication())
																					.setJSBundleFile(
																							bunldePath)
																					.setJSMainModulePath(
																							moudleName)
																					.addPackages(
																							packages)
																					.setUseDeveloperSupport(
																							false)
																					.setInitialLifecycleState(
																							LifecycleState.RESUMED)
																					.build();
																		}
																		// The GIF is hidden and the root view shown before
																		// starting, so the component renders in a visible
																		// view.
																		gifMovieView
																				.setVisibility(View.GONE);
																		mReactRootView
																				.setVisibility(View.VISIBLE);

																		mReactRootView
																				.startReactApplication(
																						mReactInstanceManager,
																						moudleName,
																						null);
																	}
																}

																// Only delegates, so a failed install leaves the GIF
																// showing.
																@Override
																public void onInstallFailure() {
																	super.onInstallFailure();

																}
															}
																		)
																.downloadReactZip(
																		cacheNative,
																		path, f);
													}

												} else {
													// The cached bundle file exists, so it is started
													// directly without any download.
													if (bunldePath != null
															&& bunldePath
																	.length() > 0) {
														if (moudleName
																.equals("")) {
															mReactInstanceManager = ((SeuMobileApplication) getApplication())
																	.getReactNativeHost()
																	.getReactInstanceManager();
														} else {
															mReactInstanceManager = ReactInstanceManager
																	.builder()
																	.setApplication(
																			activity.getApplication())
																	.setJSBundleFile(
																			bunldePath)
																	.setJSMainModulePath(
																			moudleName)
																	.addPackages(
																			packages)
																	.setUseDeveloperSupport(
																			false)
																	.setInitialLifecycleState(
																			LifecycleState.RESUMED)
																	.build();
														}
														gifMovieView
																.setVisibility(View.GONE);
														mReactRootView
																.setVisibility(View.VISIBLE);

														mReactRootView
																.startReactApplication(
																		mReactInstanceManager,
																		moudleName,
																		null);
													}
												}

											} else {
												// The server has a different version; the single
												// matching entry is passed on for download and
												// install.
												new ReactFileInstallTask()
														.execute(latestNatives);
											}
										}
								}
							} catch (JSONException e) {
								SeuLogUtil.error(e);
							}
						}

						// Called after parsing, so the parent handler runs once the outcome above
						// has been applied.
						super.onSuccess(statusCode, headers, response);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}

	/**
	 * Performs no work off the main thread: the list passes straight through, and installation
	 * begins in onPostExecute on the main thread.
	 */
	private class ReactFileInstallTask extends
			AsyncTask<Object, String, List<ReactNative>> {

		@Override
		protected List<ReactNative> doInBackground(Object... params) {
			// The list was passed as the only vararg, so params[0] is the ArrayList of
			// latestNatives.
			return (ArrayList<ReactNative>) params[0];
		}

		@Override
		protected void onPostExecute(List<ReactNative> result) {
			installReactList(result);
			super.onPostExecute(result);
		}
	}

	/**
	 * Reached from ReactFileInstallTask with a one-element list; the local cacheNative shadows the
	 * field and is used only for the update-time comparison.
	 */
	private void installReactList(List<ReactNative> nativeFiles) {
		try {
			// 从数据库中取出该应用
			reactNativeDao = getHelper().getReactNativeDao();
		} catch (SQLException e) {
			e.printStackTrace();
			SeuLogUtil.error(e);
		}
		final ReactNative renative = nativeFiles.get(0);
		try {
			ReactNative cacheNative = reactNativeDao.queryForId(renative
					.getId());
			// Repeats the version check against the database, so equal update times end this call
			// without a download.
			if (!renative.getUpdateTime().equals(cacheNative.getUpdateTime())) {
				final String path = renative.getZipPath();
				String filepath = SettingManager.FILE_RENATIVE_TEAM_PATH
						+ path.substring(path.lastIndexOf("/"));
				if (path.endsWith(".zip")) {
					final File f = new File(filepath);
					File dir = f.getParentFile();
					if (!dir.exists()) {
						dir.mkdirs();
					}
					ReactNativeUtil utilReact = ReactNativeUtil
							.getInstance(activity);
					utilReact
							.setReactInstallListener(new ReactInstallListener() {

								@Override
								public void onInstallSuccess() {
									installCountNative++;
									try {
										String bunldePath2 = SettingManager.FILE_RENATIVE_PATH
												+ "/"
												+ renative.getId()
												+ "/"
												+ renative.getBundlePath();
										renative.setBundlePath(bunldePath2);
										reactNativeDao = getHelper()
												.getReactNativeDao();
										// Storing the server record saves its new update time
										// together with the bundle path, so the next open takes
										// the matching-version branch.
										reactNativeDao.createOrUpdate(renative);
										if (bunldePath2 != null
												&& bunldePath2.length() > 0) {
											// As elsewhere, an empty module name uses the
											// application's shared manager; otherwise a private
											// manager is built from the newly installed bundle.
											if (moudleName.equals("")) {
												mReactInstanceManager = ((SeuMobileApplication) getApplication())
														.getReactNativeHost()
														.getReactInstanceManager();
											} else {
												mReactInstanceManager = ReactInstanceManager
														.builder()
														.setApplication(
																activity.getApplication())
														.setJSBundleFile(
																bunldePath2)
														.setJSMainModulePath(
																moudleName)
														.addPackages(packages)
														.setUseDeveloperSupport(
																false)
														.setInitialLifecycleState(
																LifecycleState.RESUMED)
														.build();
											}
											gifMovieView
													.setVisibility(View.GONE);
											mReactRootView
													.setVisibility(View.VISIBLE);
											mReactRootView
													.startReactApplication(
															mReactInstanceManager,
															moudleName,
															null);
										}
									} catch (SQLException e) {
										e.printStackTrace();
										SeuLogUtil.error(e);
									}
								}

								@Override
								public void onInstallFailure() {
									super.onInstallFailure();
									// Counted like a success, but nothing is started, so the GIF
									// stays visible.
									installCountNative++;
								}
							}).downloadReactZip(renative, path, f);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
			SeuLogUtil.error(e);
		}
	}
}
