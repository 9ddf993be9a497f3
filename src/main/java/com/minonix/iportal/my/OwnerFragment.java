/*
 * Hosts a React Native screen, module userInfo, inside a fragment of MainActivity and feeds it the
 * current user's profile. onAttach keeps the activity and assembles the native package list.
 * onCreateView builds a ReactInstanceManager from the bundled asset and starts the app in the
 * layout's ReactRootView, and onDestroyView destroys that manager. Whenever the fragment resumes
 * or is shown again, sendLoginState gathers the theme colour, the stored receiveConfig and the
 * user's fields into one map and emits it to JavaScript as the ViewWillAppear event.
 */
package com.minonix.iportal.my;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.BV.LinearGradient.LinearGradientPackage;
import com.beefe.picker.PickerViewPackage;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.shell.MainReactPackage;
import com.j256.ormlite.dao.Dao;
import com.minonix.iportal.MainActivity;
import com.minonix.iportal.R;
import com.minonix.iportal.SudyFragment;
import com.minonix.iportal.db.DBHelper;
import com.minonix.iportal.db.reactnative.ReactNative;
import com.minonix.iportal.db.user.User;
import com.minonix.iportal.react.ReactNativePackage;
import com.minonix.iportal.util.PreferenceUtil;
import com.minonix.iportal.util.SeuLogUtil;
import com.minonix.iportal.util.SeuMobileUtil;
import com.minonix.iportal.util.Urls;

import fr.greweb.reactnativeviewshot.RNViewShotPackage;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import skin.support.utils.SkinPreference;

public class OwnerFragment extends SudyFragment {

	private View view;
	private String themeColor;
	private ReactRootView reactView,mreactView;
	private ReactNative cacheNative;
	private Dao<ReactNative, String> reactNativeDao;
	private LinearLayout root_linear;
	private String bunldePath = "";
	private String moudleName = "userInfo";
	private ArrayList<ReactPackage> packages;
	private ReactInstanceManager mReactInstanceManager;
	private DBHelper dbHelper;
	private MainActivity activity;
	

	/**
	 * Creates the helper from the attached activity on the first call and reuses it afterwards.
	 */
	private DBHelper getHelper() {
	    if (dbHelper == null) {
	        dbHelper = DBHelper.getInstance(activity);
	    }
	    return dbHelper;
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host must be a MainActivity, or this cast throws ClassCastException. The package
		// list is built here, before onCreateView reads it, and these packages set which native
		// modules and views the JS bundle can use.
		activity = (MainActivity)context;
        packages = new ArrayList<>();
        packages.add(new MainReactPackage());
        packages.add(new ReactNativePackage());
        packages.add(new LinearGradientPackage());
        packages.add(new PickerViewPackage());
        packages.add(new RNViewShotPackage());
	}
	
	public OwnerFragment() {
	}

	/**
	 * Creates a new OwnerFragment instance.
	 *
	 * @return A new OwnerFragment.
	 */
	public static OwnerFragment newInstance(){
		return new OwnerFragment();
	}


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_owner, container, false);
		reactView = (ReactRootView)view.findViewById(R.id.owner_rootview);
        root_linear = (LinearLayout)view.findViewById(R.id.root_linear);
		
        // A new manager is built on every onCreateView and destroyed in onDestroyView. With
        // developer support off, JS comes only from the "userInfo.bundle" asset.
        mReactInstanceManager = ReactInstanceManager.builder()
				.setApplication(activity.getApplication())
				.setBundleAssetName("userInfo.bundle")
				.setJSMainModulePath(moudleName)
				.addPackages(packages)
				.setUseDeveloperSupport(false)
				.setInitialLifecycleState(LifecycleState.RESUMED)
				.build();
        // The app name passed here is moudleName, the same value given as the JS main module path.
        // No initial props are passed, so user data reaches JS only through the event.
        reactView.startReactApplication(mReactInstanceManager, moudleName, null);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the builder in onCreateView, so each created view gets its own manager and
		// the old one is torn down.
		mReactInstanceManager.destroy();
	}


	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Show and hide transactions do not call onResume, so the event is sent again here each
		// time the fragment becomes visible.
		if (!hidden){
			sendLoginState(mReactInstanceManager.getCurrentReactContext());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The manager is told the host has resumed before the event is sent.
		// getCurrentReactContext may still be null before the React context has been created, and
		// then no event goes out.
		mReactInstanceManager.onHostResume(activity, null);
		sendLoginState(mReactInstanceManager.getCurrentReactContext());
	}

	private void sendLoginState(ReactContext context) {
		// A non-empty skin name is used as the colour as it is. Otherwise the default action bar
		// colour is written as #rrggbb.
		if (SkinPreference.getInstance().getSkinName().length()!=0){
			themeColor =SkinPreference.getInstance().getSkinName();
		}else{
			// toHexString of an opaque ARGB colour gives eight digits, and substring(2) drops the
			// alpha pair. For example, 0xFF3366CC gives ff3366cc, then 3366cc, then #3366cc.
			themeColor = "#" + Integer.toHexString(getResources().getColor(R.color.actionbar_default)).substring(2);

		}
		String receiveConfig = null;
		String loginInfo = PreferenceUtil.getInstance(getContext()).queryPersistSysString("login_user");
		// receiveConfig stays null when nothing is stored or the JSON lacks the key, and it is
		// then sent as null.
		if (loginInfo != null && loginInfo.length() > 0) {
			JSONObject obj = null;
			try {
				obj = new JSONObject(loginInfo);
				receiveConfig = obj.getString("receiveConfig");
			} catch (JSONException e) {
				e.printStackTrace();
				SeuLogUtil.error(e);
			}
		}
		WritableNativeMap map = new WritableNativeMap();
		if(SeuMobileUtil.getCurrentUser()!=null){
			User user = SeuMobileUtil.getCurrentUser();
			// getSex must parse as a decimal integer. The user id is narrowed from long to int.
			map.putInt("sex", Integer.parseInt(user.getSex()));
			map.putString("loginName", user.getLoginName());
			map.putInt("hasPhoto",user.isHasPhoto()?1:0);
			map.putInt("userId",(int) SeuMobileUtil.getCurrentUserId());
			map.putString("groups", user.getGroups());
			map.putString("remark", user.getRemark());
			map.putString("Field4", user.getField4());
			map.putString("dormitory",user.getDormitoryAddr());
			map.putString("Field21", user.getDormitoryAddr());
			map.putString("mobilePhoto", user.getMobilePhone());
			map.putInt("identity",user.getIdentity());
			map.putString("uxid", user.getUxid());
			map.putString("departmentId", String.valueOf(user.getOrgId()));
			map.putString("email", user.getEmail());
			map.putString("receiveConfig", receiveConfig);
			map.putString("username", user.getUserName());
			map.putInt("isActivated",user.isActivated()?1:0);
			map.putString("device", user.getDevice());
			map.putString("themeColor",themeColor);
			map.putString("app_store_url",Urls.URL_APP_STORE );
			map.putString("ab_server_url",Urls.URL_AB_SERVER );
			if(context!=null){
				context
						.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
						.emit("ViewWillAppear", map);
			}
		}else{
			// Without a signed-in user only the theme colour and the store URL are sent, so the JS
			// side gets no user fields.
			if(context!=null){
				map.putString("themeColor",themeColor);
				map.putString("app_store_url",Urls.URL_APP_STORE );
				context
						.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
						.emit("ViewWillAppear", map);
			}
		}
	}

}
