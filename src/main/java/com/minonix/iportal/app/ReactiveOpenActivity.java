/*
 * Runs a React Native screen with the component name fixed to "userInfo" and its JS bundle path
 * taken from the ReactNative row with id "userInfo.zip". If the recorded bundle file exists, that
 * path is returned. Otherwise the row's zip is downloaded into the team folder through
 * ReactNativeUtil, and a successful install rewrites the row's bundle path under
 * FILE_RENATIVE_PATH. onCreate stores two intent extras.
 */
package com.minonix.iportal.app;

import android.content.Intent;
import android.os.Bundle;

import com.j256.ormlite.dao.Dao;
import com.minonix.iportal.db.DBHelper;
import com.minonix.iportal.db.reactnative.ReactNative;
import com.minonix.iportal.react.ReactNativeActivity;
import com.minonix.iportal.util.ReactInstallListener;
import com.minonix.iportal.util.ReactNativeUtil;
import com.minonix.iportal.util.SettingManager;
import com.minonix.iportal.util.SeuLogUtil;

import java.io.File;
import java.sql.SQLException;

/**
 * 打开原生应用的activity
 */
public class ReactiveOpenActivity extends ReactNativeActivity {

	private String bunldePath = "";

	private String nativePath = "";

	private String MainComponentName = "";

	private String BundleName = "";

	private DBHelper dbHelper;

	private Dao<ReactNative, String> reactNativeDao;

	private ReactNative cacheNative;

	/**
	 * Fetches the DBHelper lazily from the inherited activity and reuses it for every later DAO
	 * lookup.
	 */
	private DBHelper getHelper() {
		if (dbHelper == null) {
			dbHelper = DBHelper.getInstance(activity);
		}
		return dbHelper;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		MainComponentName = intent.getStringExtra("MainComponentName");
		BundleName = intent.getStringExtra("jsbundleName");
	}

	@Override
	public String getMainComponentName() {
		return "userInfo";
	}

	@Override
	public String getJsBundleName() {
		try {

			reactNativeDao = getHelper().getReactNativeDao();
			// With no cached row, an empty bundle name is returned and nothing is downloaded.
			cacheNative = reactNativeDao.queryForId("userInfo.zip");
			if (cacheNative == null) {
				return "";
			}
			nativePath = cacheNative.getBundlePath();
		}catch (SQLException e) {
			e.printStackTrace();
			SeuLogUtil.error(e);
		}

		if (!new File(nativePath).exists()) {
			String path = cacheNative.getZipPath();
			// Keeps only the zip's file name and places it under the team folder, e.g.
			// "dl/userInfo.zip" becomes FILE_RENATIVE_TEAM_PATH + "/userInfo.zip".
			String filepath = SettingManager.FILE_RENATIVE_TEAM_PATH
					+ path.substring(path.lastIndexOf("/"));
			// Only paths ending in ".zip" are downloaded; the parent folder is created first so
			// the download has somewhere to write.
			if (path.endsWith(".zip")) {
				File f = new File(filepath);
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
								try {
									// The new path is FILE_RENATIVE_PATH/id/old bundle path. For
									// id "userInfo.zip" and bundle path "index.bundle", that gives
									// FILE_RENATIVE_PATH + "/userInfo.zip/index.bundle", and the
									// row is then upserted.
									bunldePath = SettingManager.FILE_RENATIVE_PATH
											+ "/"
											+ cacheNative.getId()
											+ "/"
											+ cacheNative.getBundlePath();
									cacheNative.setBundlePath(bunldePath);
									reactNativeDao = getHelper()
											.getReactNativeDao();
									reactNativeDao
											.createOrUpdate(cacheNative);
								} catch (SQLException e) {
									e.printStackTrace();
									SeuLogUtil.error(e);
								}
							}

							@Override
							public void onInstallFailure() {
								super.onInstallFailure();
							}

						}).downloadReactZip(cacheNative, path, f);

			}
			return bunldePath;
		} else {
			return nativePath;
		}

	}

}
