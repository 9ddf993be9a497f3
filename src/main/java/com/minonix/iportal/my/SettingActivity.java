/*
 * Runs the settings screen. init() looks up the rows and wires them to handlers. It sets the first
 * state of the version hint, the cache size, the fingerprint and gesture switches, and the
 * TargetType 901 panel for points, sign-in and phone binding. onResume() redraws that panel from
 * fields, starts fresh requests and re-syncs the lock switches from preferences. Replies from
 * SeuHttpClient write into the shared fields points, sign_in_state, mobilePhone and the two loaded
 * flags, and both redraws read them. Row clicks reach onClick(), which dispatches by view id; most
 * helpers start the login flow when no user is signed in.
 */
package com.minonix.iportal.my;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kbeanie.imagechooser.api.FileUtils;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.sangfor.ssl.SangforAuth;
import com.minonix.iportal.ChangeSkinActivity;
import com.minonix.iportal.LoginActivity;
import com.minonix.iportal.MainActivity;
import com.minonix.iportal.R;
import com.minonix.iportal.SudyActivity;
import com.minonix.iportal.db.user.User;
import com.minonix.iportal.http.SudyFileHttpResponseHandler;
import com.minonix.iportal.http.SudyJsonHttpResponseHandler;
import com.minonix.iportal.lock.LockRegisterActivity;
import com.minonix.iportal.ui.common.CommonProgressDialog;
import com.minonix.iportal.util.ActivityUtil;
import com.minonix.iportal.util.AlertDialogConfirmListener;
import com.minonix.iportal.util.AlertDialogUtil;
import com.minonix.iportal.util.DateUtil;
import com.minonix.iportal.util.ExitUtil;
import com.minonix.iportal.util.FileUtil;
import com.minonix.iportal.util.MyUtil;
import com.minonix.iportal.util.PreferenceUtil;
import com.minonix.iportal.util.SettingManager;
import com.minonix.iportal.util.SeuHttpClient;
import com.minonix.iportal.util.SeuLogUtil;
import com.minonix.iportal.util.SeuMobileUtil;
import com.minonix.iportal.util.SeuUtil;
import com.minonix.iportal.util.ShowHeadUtil;
import com.minonix.iportal.util.ToastUtil;
import com.minonix.iportal.util.Urls;
import com.minonix.iportal.view.GifMovieView;
import com.minonix.iportal.view.SwitchButton;
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings activity. It relies on SudyActivity to call setRootView() and initWidght() and to
 * supply activity, toast(), TAG and the base onClick().
 */
public class SettingActivity extends SudyActivity{

	/**
	 * Id of the user being logged out, read just before exitClear() is called with it.
	 */
	private long userId;
	/**
	 * Guards logout so a second tap while ExitUtil is still working is ignored. It is reset in
	 * both onDone() and onFail().
	 */
	private boolean isExiting;

	/*管理模块*/
	private RelativeLayout countManagerLayout,senoirCleanLayout,
	msgManagerLayout,deviceManagerLayout,jluzhChangePwdLayout,hideUpdateLayout;
	
	private RelativeLayout commitErrLayout;
	private RelativeLayout clearCacheLayout;
	private RelativeLayout changeGestureLayout;
	private RelativeLayout changeSkinLayout;
	private SwitchButton gesturePwdBtn;
	private SwitchButton fingerPwdBtn;
	private RelativeLayout fingerLayout;
	private TextView logoutTv;
	private RelativeLayout toolbar_image;
	/**
	 * Shared by the APK download and the cache cleanup. Each reassigns it through
	 * CommonProgressDialog, passing in the previous instance.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Set once in init() from SeuLogUtil and later replaced by the Boolean in the submit callback.
	 * While false, the submit row only shows a toast.
	 */
	private boolean ishasErrorLog = false;
	/**
	 * True while a log submission is in flight, so further taps start nothing until the callback
	 * resets it.
	 */
	private boolean submiting = false;

	/*更新模块*/
	private TextView hasVersionView;
	private RelativeLayout checkVersionLayout;
	/**
	 * Set from the update reply and read when the user confirms the download dialog.
	 */
	private String downloadUrl;
	private TextView currentVersionTv;


	/**
	 * Cache key that gets a zero value after every update reply whose version check is reached, in
	 * both the newer-version branch and the up-to-date branch.
	 */
	private final String CheckForUpdateFlag = "CheckForUpdateTime25.4";

	@Override
	protected void setRootView() {
		super.setRootView();

		setContentView(R.layout.activity_setting);
	}

	@Override
	protected void initWidght() {
		super.initWidght();

		setTitleName(getString(R.string.action_settings));
		setTitleBack(true, 0);
	}

	/*********suda主代码********/
	private RelativeLayout sudaChangePsw;
	private TextView score;
	private TextView sign_in;
	private LinearLayout suda_layout;
	private TextView phone;
	private TextView bind;
	private GifMovieView sign_in_image;
	private GifMovieView bing_image;

	/**
	 * Score parsed by getIntegral(). It starts at "0", so the panel shows zero before the first
	 * reply.
	 */
	private String points = "0";
	/**
	 * Sign-in text from the server. integralistener calls signIn() only while this equals "未签到".
	 */
	private String sign_in_state = "";
	/**
	 * Filled only when the bind-state reply carries a mobilePhone key. It is shown in the panel
	 * and passed to the unbind screen.
	 */
	private String mobilePhone = "";
	/**
	 * Become true once the matching reply is parsed. While false, the panel shows the loading
	 * animation in place of the text.
	 */
	boolean signInStateLoaded;
	boolean bindStateLoaded;	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
	
	@Override
	protected void onResume() {

		super.onResume();

		//suda代码
		if(SeuMobileUtil.getCurrentUser() != null)
		{
			// Logout is offered only while a user is signed in.
			logoutTv.setVisibility(View.VISIBLE);
		}else{
			
			logoutTv.setVisibility(View.GONE);
		}

		if(SeuMobileUtil.getCurrentUser() != null)

		{
			// The panel is shown only for TargetType 901. It is redrawn here from the cached
			// fields, so the last known values appear before the requests started below answer.
			if(Urls.TargetType == 901)
			{	
				suda_layout.setVisibility(View.VISIBLE);
				if(SeuMobileUtil.getCurrentUser() != null)
				{
					if(signInStateLoaded == false)
					{
						sign_in_image.setMovieResource(R.drawable.bar_loading);
						sign_in.setVisibility(View.GONE);
						sign_in_image.setVisibility(View.VISIBLE);
					}
					else
					{
						sign_in.setText(sign_in_state);
						sign_in.setVisibility(View.VISIBLE);
						sign_in_image.setVisibility(View.GONE);
					}
				}else{

					signInStateLoaded = false;	
				}


				score.setText(points);

				if(SeuMobileUtil.getCurrentUser() != null)
				{
					if(bindStateLoaded == false)
					{
						bing_image.setMovieResource(R.drawable.bar_loading);
						bind.setVisibility(View.GONE);
						bing_image.setVisibility(View.VISIBLE);
					}
					else
					{
						bind.setVisibility(View.VISIBLE);
						bing_image.setVisibility(View.GONE);

					}
				}else
				{
					bindStateLoaded = false;
				}
				// Bind state comes from per-user preferences written by getPhoneBindState(). A
				// stored 1 means bound; any other value shows as unbound.
				Long bind = PreferenceUtil.getInstance(activity).queryPersistUserLong(
						SeuMobileUtil.phoneBindState);

				if(SeuMobileUtil.getCurrentUser() != null)
				{
					if(bind != 1)
					{
						this.bind.setText("未绑定");
					}
					else
					{
						phone.setText(mobilePhone);
						this.bind.setText("解除绑定");
					}
				}else{

					phone.setText("");
				}
				// Re-attached on every resume; it is the same listener object each time.
				sudaChangePsw.setOnClickListener(changpswlistener);
			}
			else
			{
				suda_layout.setVisibility(View.GONE);
			}

		}

		//获取绑定手机状态、积分和签到状态
		if(Urls.TargetType == 901 && SeuMobileUtil.getCurrentUser() != null
				)
		{
			// Three independent requests. Replies can arrive in any order, and each one updates
			// only its own part of the panel.
			getPhoneBindState();
			getIntegral();
			getSignInState();
		}
		// Re-reads both switches, since the lock screens opened from here can change the stored
		// state.
		checkHasLock();
	}

	/**
	 * Sets both switches from stored state for the current user id. The gesture switch follows the
	 * openClose field of the JSON under "gestureLock"+id, for example {"openClose":"1"} turns it
	 * on. The fingerprint switch is on only when the stored owner id matches and the flag is true.
	 * With no user (id 0) both are turned off.
	 */
	private void checkHasLock()
	{

		final long userID = SeuMobileUtil.getCurrentUserId();
		//判断是否保存了手势密码的数据
		if(userID != 0){

			String lockJson = PreferenceUtil.getInstance(this).queryPersistSysString("gestureLock"+ userID);
			// A missing or one-character value leaves the gesture switch as it was.
			if (lockJson != null && lockJson.length() >1 ) {
				try {
					JSONObject obj = new JSONObject(lockJson);
					int lockPD = Integer.parseInt(obj.get("openClose").toString().trim());
					if (lockPD == 1) { //开启了手势密码
						gesturePwdBtn.setChecked(true);
					}else{ // 未开启
						gesturePwdBtn.setChecked(false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					SeuLogUtil.error(e);
				}
			}

			//指纹密码按钮状态重置


			long fingerPwUserID = PreferenceUtil.getInstance(activity)
					.queryPersistSysLong(SeuMobileUtil.fingerPwUserID);
			boolean isFingerPassWord = PreferenceUtil.getInstance(activity)
					.queryPersistSysBoolean(SeuMobileUtil.isFingerPassWord);
			// For example, a fingerprint lock saved by user 7 while user 9 is signed in leaves the
			// switch off.
			if(fingerPwUserID == userID && isFingerPassWord)
			{
				fingerPwdBtn.setChecked(true);
			}else
			{
				fingerPwdBtn.setChecked(false);
			}
		}else
		{
			gesturePwdBtn.setChecked(false);
			fingerPwdBtn.setChecked(false);
		}
	}

	private void init()
	{

		// Checked only here. Afterwards the submit callback keeps the flag current.
		ishasErrorLog = SeuLogUtil.checkHasErrorLog();


		// Both values are millisecond timestamps stored as strings and parsed with Long.parseLong
		// below.
		String beginTimeStamp = PreferenceUtil.getInstance(activity).queryPersistSysString(SeuMobileUtil.specificStyleBeginTime);
		String endTimeStamp = PreferenceUtil.getInstance(activity).queryPersistSysString(SeuMobileUtil.specificStyleendTime);

		/*管理模块*/
		countManagerLayout = (RelativeLayout)findViewById(R.id.count_manager);
		hideUpdateLayout = (RelativeLayout)findViewById(R.id.hide_update);
		senoirCleanLayout = (RelativeLayout)findViewById(R.id.senior_clean);
		changeSkinLayout = (RelativeLayout)findViewById(R.id.change_skin);
		deviceManagerLayout = (RelativeLayout)findViewById(R.id.device_manager);
		msgManagerLayout = (RelativeLayout)findViewById(R.id.msg_manager);		 
		changeGestureLayout = (RelativeLayout)findViewById(R.id.change_gesturePwd);
		commitErrLayout = (RelativeLayout)findViewById(R.id.commit_errlog);
		clearCacheLayout = (RelativeLayout)findViewById(R.id.clear_cache);
		toolbar_image = (RelativeLayout)findViewById(R.id.toolbar_image);
		fingerLayout = (RelativeLayout)findViewById(R.id.finger_pwd);
		fingerPwdBtn = (SwitchButton)findViewById(R.id.fingerPwd_switch_btn);
		gesturePwdBtn = (SwitchButton)findViewById(R.id.gesturePwd_switch_btn);
		jluzhChangePwdLayout = (RelativeLayout)findViewById(R.id.jluzh_change_pwd);


		/*更新模块*/
		hasVersionView = (TextView)findViewById(R.id.content_hasNew_updateApp);
		checkVersionLayout = (RelativeLayout)findViewById(R.id.check_version);
		currentVersionTv = (TextView) findViewById(R.id.current_version);
		logoutTv = (TextView)findViewById(R.id.login_out);

		// The shown text matches the version string that checkForUpdate() sends to the server.
		currentVersionTv.setText("当前版本是 3.3.1");
		((TextView) findViewById(R.id.cache_size)).setText(SeuUtil.getFileSizeStr(StorageUtils.getCacheDirectory(this),
				new File(FileUtils.getDirectory(SeuUtil.SUDY_TAG)), getCacheDir(), new File(FileUtil.EXTERNALS_STORAGE + "/com.minonix.iportal/")));

		// A value of "1" marks a newer version seen earlier. The up-to-date reply and a finished
		// download both reset it to "0".
		String sudy_version = PreferenceUtil.getInstance(this).queryPersistSysString("sudy_version");
		if(sudy_version != null && sudy_version.equals("1"))
		{
			hasVersionView.setVisibility(View.VISIBLE);
		}else
		{
			hasVersionView.setVisibility(View.GONE);
		}


		// This row appears only for TargetType 320 while logged in. onActivityResult shows it
		// again after a successful login.
		if(Urls.TargetType == 320 && MainActivity.isLogin){

			jluzhChangePwdLayout.setVisibility(View.VISIBLE);
		}

		// Hides the skin row while a special style is active: TargetType 901, both timestamps
		// present, isSpecificStyle set, and now inside [begin, end). For example, with begin 1000
		// and end 2000, now 1500 hides the row but now 2000 does not.
		if(Urls.TargetType == 901 && beginTimeStamp != null && !beginTimeStamp.equals("") && endTimeStamp != null
				&& !endTimeStamp.equals("") && PreferenceUtil.getInstance(activity).queryPersistSysBoolean(SeuMobileUtil.isSpecificStyle) &&
				System.currentTimeMillis()>=Long.parseLong(beginTimeStamp) && System.currentTimeMillis()<Long.parseLong(endTimeStamp))
		{
			changeSkinLayout.setVisibility(View.GONE);
		}		 

		// All these rows share this activity's onClick(View), which dispatches by id.
		countManagerLayout.setOnClickListener(this);
		hideUpdateLayout.setOnClickListener(this);
		senoirCleanLayout.setOnClickListener(this);
		deviceManagerLayout.setOnClickListener(this);
		msgManagerLayout.setOnClickListener(this);		 
		changeGestureLayout.setOnClickListener(this);
		commitErrLayout.setOnClickListener(this);
		clearCacheLayout.setOnClickListener(this);
		changeSkinLayout.setOnClickListener(this);
		logoutTv.setOnClickListener(this);
		jluzhChangePwdLayout.setOnClickListener(this);
		checkVersionLayout.setOnClickListener(this);

		// Extra rows shown only when SeuLogUtil reports debug logging.
		if(SeuLogUtil.isLogDebug(getApplicationContext())){
			hideUpdateLayout.setVisibility(View.VISIBLE);
			senoirCleanLayout.setVisibility(View.VISIBLE);
		}

		//suda代码
		suda_layout = (LinearLayout) findViewById(R.id.layout);
		sudaChangePsw = (RelativeLayout) findViewById(R.id.suda_change_psw);
		score = (TextView) findViewById(R.id.my_suda_code);
		sign_in = (TextView) findViewById(R.id.suda_sign_in);
		phone = (TextView) findViewById(R.id.phone_text);
		bind = (TextView) findViewById(R.id.binding);
		sign_in_image = (GifMovieView) findViewById(R.id.loading);
		bing_image = (GifMovieView) findViewById(R.id.loading_two);
		// Sign-in and bind text use their own listeners rather than onClick(View).
		sign_in.setOnClickListener(integralistener);
		bind.setOnClickListener(bindinglistener);
		// Same drawing as in onResume(). Here it runs with the defaults, so the loading animations
		// show until the replies arrive.
		if(SeuMobileUtil.getCurrentUser() != null)
		{
			if(Urls.TargetType == 901)
			{	
				suda_layout.setVisibility(View.VISIBLE);
				if(SeuMobileUtil.getCurrentUser() != null)
				{
					if(signInStateLoaded == false)
					{
						sign_in_image.setMovieResource(R.drawable.bar_loading);
						sign_in.setVisibility(View.GONE);
						sign_in_image.setVisibility(View.VISIBLE);
					}
					else
					{
						sign_in.setText(sign_in_state);
						sign_in.setVisibility(View.VISIBLE);
						sign_in_image.setVisibility(View.GONE);
					}
				}else{

					signInStateLoaded = false;	
				}


				score.setText(points);

				if(SeuMobileUtil.getCurrentUser() != null)
				{
					if(bindStateLoaded == false)
					{
						bing_image.setMovieResource(R.drawable.bar_loading);
						bind.setVisibility(View.GONE);
						bing_image.setVisibility(View.VISIBLE);
					}
					else
					{
						bind.setVisibility(View.VISIBLE);
						bing_image.setVisibility(View.GONE);

					}
				}else
				{
					bindStateLoaded = false;
				}
				Long bind = PreferenceUtil.getInstance(activity).queryPersistUserLong(
						SeuMobileUtil.phoneBindState);

				if(SeuMobileUtil.getCurrentUser() != null)
				{
					if(bind != 1)
					{
						this.bind.setText("未绑定");
					}
					else
					{
						phone.setText(mobilePhone);
						this.bind.setText("解除绑定");
					}
				}else{

					phone.setText("");
				}
				sudaChangePsw.setOnClickListener(changpswlistener);
			}
			else
			{
				suda_layout.setVisibility(View.GONE);
			}

		}

		/**
		 * 添加指纹密码
		 *
		 */

		FingerprintIdentify mFingerprintIdentify = null;

		mFingerprintIdentify = new FingerprintIdentify(this);
		// 设置兼容模式，这样支持5.0以上手机
		mFingerprintIdentify.setSupportAndroidL(true);
		mFingerprintIdentify.init();
		// Without hardware the whole row is hidden. When isFingerprintEnable() is false, the row
		// stays but the switch is disabled.
		if (!mFingerprintIdentify.isHardwareEnable()) {
			fingerLayout.setVisibility(View.GONE);
		}
		if (!mFingerprintIdentify.isFingerprintEnable()) {
			fingerPwdBtn.setEnabled(false);
		}

		// Turning the switch on with no user starts login and stores nothing. With a user it
		// stores the flag and the owner id and unchecks the gesture switch, so the two locks are
		// not left on together from this screen.
		fingerPwdBtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(SwitchButton view, boolean isChecked) {
				
				if(isChecked)
				{
					if(SeuMobileUtil.getCurrentUser() == null)
					{
						//跳到登录页面
						SeuMobileUtil.startLoginActivityForResult(SettingActivity.this);
					}else
					{
						//保存指纹密码
						PreferenceUtil.getInstance(activity)
						.savePersistSys(SeuMobileUtil.isFingerPassWord,isChecked);

						PreferenceUtil.getInstance(activity)
						.savePersistSys(SeuMobileUtil.fingerPwUserID,SeuMobileUtil.getCurrentUser().getId());
						
						if(gesturePwdBtn.isChecked())
						{
							gesturePwdBtn.setChecked(false);
						}
					}
				}else{
					// Turning it off stores false together with the current user's id. With no
					// user nothing is written.
					if(SeuMobileUtil.getCurrentUser() != null)
					{
						//保存指纹密码
						PreferenceUtil.getInstance(activity)
						.savePersistSys(SeuMobileUtil.isFingerPassWord,isChecked);

						PreferenceUtil.getInstance(activity)
						.savePersistSys(SeuMobileUtil.fingerPwUserID,SeuMobileUtil.getCurrentUser().getId());

					}
				}
			}
		});
		gesturePwdBtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(SwitchButton view, boolean isChecked) {

				// Turning the switch on with no user starts login. Otherwise it unchecks the
				// fingerprint switch and looks for a stored gesture password.
				if(isChecked)
				{
					if(SeuMobileUtil.getCurrentUser() == null)
					{
						//跳到登录页面
						SeuMobileUtil.startLoginActivityForResult(SettingActivity.this);
					}else
					{
						if(fingerPwdBtn.isChecked())
						{
							fingerPwdBtn.setChecked(false);
						}
						
						gesturePwdBtn.setChecked(true);
						final long userID = SeuMobileUtil.getCurrentUserId();
						// Stays null when nothing usable is stored or parsing fails. Only then is
						// registration started with request code 0, and its result sets the switch
						// in onActivityResult().
						String lockPD = null;
						//判断是否保存了手势密码的数据

						if(userID != 0){
							String lockJson = PreferenceUtil.getInstance(SettingActivity.this).queryPersistSysString("gestureLock"+ userID);
							if (lockJson != null && lockJson.length() >1 ) {

								try {

									JSONObject obj = new JSONObject(lockJson);
									lockPD = obj.get("password").toString();

								} catch (JSONException e) {
									e.printStackTrace();
									SeuLogUtil.error(e);
								}
							}
						}

						if (lockPD == null) {
							Intent intent = new Intent(SettingActivity.this,LockRegisterActivity.class);
							startActivityForResult(intent, 0);
						} 
					}
				}else{
					// Switching off clears the global isOn flag and stores null under this user's
					// gestureLock key.
					gesturePwdBtn.setChecked(false);

					final long userID = SeuMobileUtil.getCurrentUserId();

					PreferenceUtil.getInstance(SettingActivity.this).savePersistSys("isOn", false);
					PreferenceUtil.getInstance(SettingActivity.this).savePersistSys("gestureLock"+ userID, null);
				}


			}
		});


		// Turns the image toolbar on. Picking a skin in onClick(View) turns it back off.
		toolbar_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//开启图片导航
				PreferenceUtil.getInstance(activity)
				.savePersistSys(SeuMobileUtil.isImgaeToolbar,true);

				ToastUtil.show("图片导航设置成功");
			}
		});
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only RESULT_OK replies are handled. Any other result leaves the switches and rows as
		// they are.
		if (resultCode == android.app.Activity.RESULT_OK) {

			if (requestCode == 0) {
				// Request 0 is the gesture registration started from the gesture switch. Its isOn
				// extra decides the final switch state.
				boolean isOn = data.getBooleanExtra("isOn", false);
				gesturePwdBtn.setChecked(isOn);
			}

			// After a successful login, the extra password row is shown again for TargetType 320.
			if(requestCode == SeuMobileUtil.LOGIN_REQUEST)
			{
				//获取当前用户
				User u = SeuMobileUtil.getCurrentUser();
				if(u != null && Urls.TargetType == 320){

					jluzhChangePwdLayout.setVisibility(View.VISIBLE);
				}
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onClick(View v) {

		super.onClick(v);
		switch(v.getId()){
		case R.id.login_out:
			loginOutListener();
			break;
		case R.id.count_manager:			 
			countManagerListener();
			break;
		case R.id.jluzh_change_pwd:
			toJluzhChangePwd();
			break;
		case R.id.device_manager:
			deviceBindManageListener();
			break;
		case R.id.msg_manager:	
			msgRemindManageListener();
			break;		 
		case R.id.change_gesturePwd:	
			changeGesturePwdListener();
			break;
		case R.id.commit_errlog:
			commitErrLogListener();
			break;
		case R.id.clear_cache:
			clearCacheListener();
			break;
		// Opening the skin screen also clears isImgaeToolbar, undoing the toolbar_image choice.
		case R.id.change_skin:
			//换肤
			Intent intent = new Intent(this, ChangeSkinActivity.class);
			startActivity(intent);
			
			//关闭图片导航
			PreferenceUtil.getInstance(activity)
			.savePersistSys(SeuMobileUtil.isImgaeToolbar,false);

			break;

		case R.id.hide_update:
			hideUpdateListener();
			break;
		case R.id.senior_clean:
			seniorCleanListener();
			break;
		case R.id.check_version:
			checkForUpdate();
			break;
		default:
			break;
		}
	}

	/**
	 * Posts the current version and reads the reply. Only result "1" goes on to the version check;
	 * any other result, or a JSON error, hides the hint.
	 */
	private void checkForUpdate() {
		RequestParams params = new RequestParams();
		params.put("version", "3.3.1");
		SeuHttpClient.getClient().post(Urls.CheckForUpdate_App_URL, params, new SudyJsonHttpResponseHandler(){


			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				hasVersionView.setVisibility(View.GONE);
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			@Override
			public void onFinish() {
				super.onFinish();

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {

				//如果有版本更新则弹框提示下载
				if(response!=null){
					try{
						// The data.version key is read first as a string, where a length over 4
						// selects the update branch, and then as an object holding downloadUrl and
						// newVersion. An object's text such as {"newVersion":"3.4"} passes the
						// length test. A short value such as "" shows the up-to-date toast.
						if(response.getString("result").equals("1")){

							JSONObject obj = response.getJSONObject("data");
							String version = obj.getString("version");

							if(version != null && version.length() > 4){
								PreferenceUtil.getInstance(getApplicationContext()).saveCacheSys(CheckForUpdateFlag, 0l);

								JSONObject data =  obj.getJSONObject("version");//版本信息
								if(data!=null){
									downloadUrl = data.getString("downloadUrl");//下载地址
									final String newVersion = data.getString("newVersion");
									//有更新则弹框提示下载新版本
									hasVersionView.setVisibility(View.VISIBLE);//显示界面提示
									// On confirm, the APK is saved as seu_mobile.apk under
									// SettingManager.DIALOG_APK_PATH, and the parent folders are
									// created first if they are missing.
									AlertDialogUtil.confirm(activity, new AlertDialogConfirmListener(){
										public void onConfirm(){

											final String path = SettingManager.DIALOG_APK_PATH+"seu_mobile.apk";
											final File f = new File(path);
											File dir=f.getParentFile();
											if(!dir.exists())
												dir.mkdirs();
											downloadApk(downloadUrl, f);
										}
									}, new String[]{"发现新版本，版本号："+newVersion+"，是否更新？"});


								}
							}else{
								hasVersionView.setVisibility(View.GONE);
								PreferenceUtil.getInstance(getApplicationContext()).savePersistSys("sudy_version", "0");
								PreferenceUtil.getInstance(getApplicationContext()).saveCacheSys(CheckForUpdateFlag, 0l);
								toast("当前已是最新版本");
							}

						}else{
							// A non-"1" result only hides the hint; no toast is shown.
							hasVersionView.setVisibility(View.GONE);
						}

					}catch(JSONException e){
						hasVersionView.setVisibility(View.GONE);
						SeuLogUtil.error(e);
					}
				}

				super.onSuccess(statusCode, headers, response);
			}
		});
	}

	/**
	 * Starts a GET that writes into f, then builds the progress dialog with the request handle.
	 * The callbacks use the progressDialog field assigned after get() returns.
	 */
	private void downloadApk(String netPath, File f) {

		RequestParams params = new RequestParams();
		RequestHandle request = SeuHttpClient.getClient().get(netPath, params, new SudyFileHttpResponseHandler(f){


			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public void onProgress(int bytesWritten, int totalSize) {
				// Sizes are shown in kilobytes by integer division. For example, 1,536,000 of
				// 3,072,000 bytes shows as 1500 kb/3000 kb.
				progressDialog.setProgressNumberFormat("%1d kb/%2d kb");
				progressDialog.setMax(totalSize/1024);
				progressDialog.setProgress(bytesWritten/1024);
				super.onProgress(bytesWritten, totalSize);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				progressDialog.dismiss();
				// Only when the file exists is the pending-version flag cleared, the hint hidden
				// and the APK handed to FileUtil.openApk().
				if(file.exists()){
					PreferenceUtil.getInstance(getApplicationContext()).savePersistSys("sudy_version", "0");
					hasVersionView.setVisibility(View.GONE);
					FileUtil.openApk(activity, file);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
					File file) {
				// A failed download only closes the dialog.
				progressDialog.dismiss();
			}
		});
		progressDialog = CommonProgressDialog.createDownloadProgressDialog(this, progressDialog,request);    
	}

	private void toJluzhChangePwd() {
		Intent intent = new Intent(this,
				JluzhChangePwdActivity.class);

		startActivity(intent);
	}

	private void seniorCleanListener() {
		Intent intent = new Intent(this, SeniorCleanActivity.class);
		startActivity(intent);			
	}

	/**
	 * Turns on the hidden update mode and zeroes a cache key. As the toast says, it takes effect
	 * after the client restarts.
	 */
	private void hideUpdateListener() {

		PreferenceUtil.getInstance(getApplicationContext()).savePersistSys("DEBUG_SECRET_UPDATE", "1");
		PreferenceUtil.getInstance(getApplicationContext()).saveCacheSys("getDefaultDiteFromNet3.3.1", 0L);
		toast("隐藏升级模式已开启,请退出重新进入客户端");			
	}

	/**
	 * Sets the done/fail listener first, then calls exitClear() with the current user id.
	 * isExiting blocks repeat taps until a callback arrives.
	 */
	private void loginOutListener() {

		if (!isExiting) {
			isExiting = true;
			ExitUtil exitUtil = new ExitUtil(this);
			exitUtil.setExitDoneListener(new ExitUtil.ExitDoneListener() {
				@Override
				public void onDone() {
					isExiting = false;
					//VPN模式下注销VPN
					if(Urls.TargetType == 251){
						//注销VPN的代码
						if(!SangforAuth.getInstance().vpnLogout()){
							SeuLogUtil.error("", "注销vpn失败");
						}
					}
					// For TargetType 316 the login screen opens and the activity stack is cleared,
					// but only when no user remains. Other targets set isNeedGetNet to false,
					// return RESULT_OK to the caller and finish.
					if(Urls.TargetType == 316){
						User user = SeuMobileUtil.getCurrentUser();
						if(Urls.TargetType == 316 && user == null){
							Intent intent = new Intent(SettingActivity.this,
									LoginActivity.class);
							startActivity(intent);
							ActivityUtil.clearActivity();
							finish();
						}
					}
					else
					{
						PreferenceUtil.getInstance(activity).saveCacheSys(SeuMobileUtil.isNeedGetNet, false);
						setResult(RESULT_OK);
						finish();
					}
					// For every target afterwards, the global isOn flag and MainActivity.isLogin
					// are cleared.
					PreferenceUtil.getInstance(SettingActivity.this).savePersistSys("isOn", false);
					MainActivity.isLogin = false;
				}

				@Override
				public void onFail() {
					isExiting = false;
				}
			});
			userId = SeuMobileUtil.getCurrentUserId();
			exitUtil.exitClear(userId);
		}		
	}

	/**
	 * Everything here runs on the calling thread. The dialog is created, the four folders are
	 * emptied, the avatar entries and the whole image caches are cleared, then the dialog is
	 * dismissed.
	 */
	private void clearCacheListener() {
		progressDialog = CommonProgressDialog.createCommonProgressDialog(
				this, progressDialog, "正在清理缓存。。。");     
		

		//清空universal-image-loader缓存
		File cacheFile = StorageUtils.getCacheDirectory(this);
		//清空image-cropper的缓存
		String cropFilePath = FileUtils.getDirectory(SeuUtil.SUDY_TAG);
		File cropFile = new File(cropFilePath);
		//清空cache缓存
		File tempFile = getApplicationContext().getCacheDir();

		//清空file缓存
		File downFile = new File(FileUtil.EXTERNALS_STORAGE + "/com.minonix.iportal/");

		SeuUtil.clearFiles(cacheFile,cropFile,tempFile,downFile);
		
		final long userId = SeuMobileUtil.getCurrentUserId();
		// Avatar URL keyed by user id. With no user signed in the id is 0.
		String url1 = Urls.ShowNormalHeader_Url+"?userId="+userId;
		File cahceFile1 = ImageLoader.getInstance().getDiskCache().get(url1);
		if(cahceFile1.exists())
			cahceFile1.delete();
		// The same URL is also dropped from the memory cache, not only the disk copy.
		MemoryCacheUtils.removeFromCache(url1, ImageLoader.getInstance().getMemoryCache());
		

		String url2 = ShowHeadUtil.getMyHeadUrl();
		File cahceFile2 = ImageLoader.getInstance().getDiskCache().get(url2);
		if(cahceFile2.exists())
			cahceFile2.delete();
		MemoryCacheUtils.removeFromCache(url2, ImageLoader.getInstance().getMemoryCache());
				

		ImageLoader.getInstance().clearDiskCache();
		ImageLoader.getInstance().clearMemoryCache();

		//清空preference的缓存
		PreferenceUtil.getInstance(getApplicationContext()).clearCacheSys();
		PreferenceUtil.getInstance(getApplicationContext()).clearCacheUser();

		// The size label is recomputed from the same four folders passed to clearFiles().
		progressDialog.dismiss();

		((TextView) findViewById(R.id.cache_size)).setText(SeuUtil.getFileSizeStr(cacheFile, cropFile,tempFile,downFile));

		SeuUtil.clearWebviewCache(activity);

		ToastUtil.show("缓存清理成功");
	}

	/**
	 * With no log only a toast is shown. When the callback carries a message it is shown as a
	 * toast, and a non-null data value is taken as the new ishasErrorLog.
	 */
	private void commitErrLogListener() {
		if(!ishasErrorLog){
			toast("暂无日志可以提交");
		}else if(!submiting){
			submiting = true;
			MyUtil.getInstance().submitErrorLog(this,new MyUtil.MyCallback(){
				@Override
				public void callback(boolean result, String msg, Object data) {
					submiting = false;
					if(msg!=null){
						toast(msg);
					}
					if(data!=null){
						ishasErrorLog = (Boolean)data;
					}
				}

			});
		}		
	}
	/**
	 * Like the three handlers below, this starts login when no user is signed in and otherwise
	 * opens its screen.
	 */
	private void changeGesturePwdListener() {
		if(SeuMobileUtil.getCurrentUser() == null)
		{
			SeuMobileUtil.startLoginActivityForResult(this);
		}else{
			Intent intent = new Intent(activity,
					LockRegisterActivity.class);

			startActivity(intent);
		}

	}
	private void msgRemindManageListener() {
		if(SeuMobileUtil.getCurrentUser() == null)
		{
			SeuMobileUtil.startLoginActivityForResult(this);
		}else{
			Intent intent = new Intent(activity,
					MsgSettingActivity.class);

			startActivity(intent);
		}
	}



	private void deviceBindManageListener() {
		if(SeuMobileUtil.getCurrentUser() == null)
		{
			SeuMobileUtil.startLoginActivityForResult(this);
		}
		else
		{
			Intent intent = new Intent(activity,
					DeviceBindManageActivity.class);

			startActivity(intent);
		}
	}
	private void countManagerListener() {
		if(SeuMobileUtil.getCurrentUser() == null)
		{
			SeuMobileUtil.startLoginActivityForResult(this);
		}
		else
		{
			Intent intent = new Intent(activity,
					UserDetailActivity.class);

			startActivity(intent);
		}

	}



	/**
	 * Unlike the row handlers, this gates on MainActivity.isLogin rather than on the current user.
	 */
	private View.OnClickListener changpswlistener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {

			//跳转界面
			Intent intent = new Intent(SettingActivity.this,
					SudaChangePswActivity.class);

			//检查是否已登录
			if (MainActivity.isLogin) {
				startActivity(intent);

			} else {
				SeuMobileUtil.startLoginActivityForResult(SettingActivity.this);
			}

		}		
	};

	/**
	 * Picks the screen from the stored phoneBindState. For a value of 1 it opens the unbind screen
	 * and passes mobilePhone; otherwise it opens the bind screen. Either one opens only if
	 * MainActivity.isLogin is true.
	 */
	private View.OnClickListener bindinglistener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {

			Long bind = PreferenceUtil.getInstance(activity).queryPersistUserLong(
					SeuMobileUtil.phoneBindState);
			//判断是否绑定状态
			Intent intent;
			if(bind != 1)
			{
				intent = new Intent(SettingActivity.this,
						BindingPhoneNumberActivity.class);
			}
			else
			{
				intent = new Intent(SettingActivity.this,
						CancelBindingPhoneActivity.class);
				intent.putExtra("mobilePhone",mobilePhone);
			}

			//检查是否已登录
			if (MainActivity.isLogin) {
				startActivity(intent);			

			} else {
				SeuMobileUtil.startLoginActivityForResult(SettingActivity.this);
			}
		}
	};
	/**
	 * Tapping the sign-in text does nothing unless the state is "未签到".
	 */
	private View.OnClickListener integralistener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {

			if(sign_in_state != null && sign_in_state.equals("未签到"))
			{
				signIn();
			}
		}
	};

	/**
	 * A reply with resultCode "0" puts result.data into sign_in_state and replaces the animation
	 * with the text. Other codes show errorMsg, and the loading animation stays visible.
	 */
	private void getSignInState()
	{
		RequestParams params = new RequestParams();

		params.put("loginName", SeuMobileUtil.getCurrentLoginName());

		SeuHttpClient.getClient().post(Urls.Suda_Sign_In_State, params, new SudyJsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {

				super.onFailure(statusCode, headers, throwable, errorResponse);

			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if(response!=null)
				{
					try {
						if(response.getString("resultCode").equals("0")){

							JSONObject result = response.getJSONObject("result");	
							sign_in_state = result.getString("data");
							signInStateLoaded = true;
							if(signInStateLoaded == false)
							{
								sign_in_image.setMovieResource(R.drawable.bar_loading);
								sign_in.setVisibility(View.GONE);
								sign_in_image.setVisibility(View.VISIBLE);
							}
							else
							{	
								sign_in.setText(sign_in_state);
								sign_in.setVisibility(View.VISIBLE);
								sign_in_image.setVisibility(View.GONE);
							}
						}
						else {
							ToastUtil.show(response.getString("errorMsg"));

						}
					} catch (JSONException e) {

						// Parse errors are only logged; the panel keeps its loading state.
						SeuLogUtil.error(TAG, Urls.Suda_Sign_In_State+"解析json数据失败"+e);
					}

				}

				super.onSuccess(statusCode, headers, response);
			}
		});
	}

	/**
	 * Sends no parameters. Result "1" parses data.bind as a long, saves it per user, then redraws
	 * the row from the saved value. Any other result hides both the text and the animation.
	 */
	private void getPhoneBindState()
	{
		RequestParams params = new RequestParams();

		SeuHttpClient.getClient().post(Urls.Suda_Find_Phone_Bind_State, params, new SudyJsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {

				super.onFailure(statusCode, headers, throwable, errorResponse);

			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if(response!=null)
				{
					try {
						if(response.getString("result").equals("1")){

							JSONObject  data = response.getJSONObject("data");	
							Long bindState = Long.parseLong(data.getString("bind"));
							if(data.has("mobilePhone"))
							{
								mobilePhone = data.getString("mobilePhone");
							}

							PreferenceUtil.getInstance(activity).savePersistUser(
									SeuMobileUtil.phoneBindState,bindState.longValue());
							bindStateLoaded = true;
							if(bindStateLoaded == false)
							{
								bing_image.setMovieResource(R.drawable.loading);
								bind.setVisibility(View.GONE);
								bing_image.setVisibility(View.VISIBLE);
							}
							else
							{	
								bind.setVisibility(View.VISIBLE);
								bing_image.setVisibility(View.GONE);
							}
							// Read back from preferences right after saving, so this matches what
							// bindinglistener and onResume() will read.
							Long bind2 = PreferenceUtil.getInstance(activity).queryPersistUserLong(
									SeuMobileUtil.phoneBindState);

							if(SeuMobileUtil.getCurrentUser() != null)
							{
								if(bind2 != 1)
								{
									bind.setText("未绑定");
									phone.setText("");
								}
								else
								{
									phone.setText(mobilePhone);
									bind.setText("解除绑定");
								}
							}else{

								phone.setText("");
							}
						}
						else {
							bind.setVisibility(View.GONE);
							bing_image.setVisibility(View.GONE);

						}
					} catch (JSONException e) {

						SeuLogUtil.error(TAG, Urls.Suda_Find_Phone_Bind_State+"解析json数据失败"+e);
					}


				}

				super.onSuccess(statusCode, headers, response);
			}
		});
	}

	/**
	 * Requests page 1 with 10 rows for the current login name and shows the score from the reply.
	 */
	private void getIntegral()
	{
		RequestParams params = new RequestParams();

		params.put("page", "1");
		params.put("rows", "10");
		params.put("loginName", SeuMobileUtil.getCurrentLoginName());

		SeuHttpClient.getClient().post(Urls.Suda_Get_Integral, params, new SudyJsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {

				super.onFailure(statusCode, headers, throwable, errorResponse);

			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if(response!=null)
				{
					try {
						if(response.getString("resultCode").equals("0")){

							JSONObject result = response.getJSONObject("result");	
							JSONArray data = result.getJSONArray("data");


							// Each entry overwrites points, so the last entry's score is shown. An
							// empty array keeps the previous value.
							for(int i=0; i<data.length(); i++)
							{
								JSONObject object = data.getJSONObject(i);
								points = object.getString("score");
							}
							score.setText(points);

						}
						else {
							ToastUtil.show(response.getString("errorMsg"));

						}
					} catch (JSONException e) {

						SeuLogUtil.error(TAG, Urls.Suda_Get_Integral+"解析json数据失败"+e);
					}

				}

				super.onSuccess(statusCode, headers, response);
			}
		});
	}
	/**
	 * Posts the user id, the current time from DateUtil and rule "2". On success it saves today's
	 * date under isOncommDay, shows the success text and calls getIntegral() to refresh the score.
	 */
	private void signIn()
	{
		RequestParams params = new RequestParams();
		params.put("userId", SeuMobileUtil.getCurrentUserId());
		params.put("recordTime", DateUtil.getDateSecondStr(System.currentTimeMillis()));
		params.put("ruleId", "2");

		SeuHttpClient.getClient().post(Urls.Suda_Sign_In, params, new SudyJsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {

				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if(response!=null)
				{
					try {
						if(response.getString("resultCode").equals("0")){


							PreferenceUtil.getInstance(activity).sudaSavePersistUser(SeuMobileUtil.isOncommDay,
									DateUtil.getDateDayStr(System.currentTimeMillis()));
							sign_in_state = "签到成功";
							ToastUtil.show("签到成功");
							sign_in.setText(sign_in_state);
							sign_in.setVisibility(View.VISIBLE);
							sign_in_image.setVisibility(View.GONE);
							getIntegral();
						}
						else {
							ToastUtil.show(response.getString("errorMsg"));
							// The server's once-a-day message also saves today's date, the same as
							// a successful sign-in.
							if(response.getString("errorMsg").equals("一天只允许签到一次"))
							{
								PreferenceUtil.getInstance(activity).sudaSavePersistUser(SeuMobileUtil.isOncommDay,
										DateUtil.getDateDayStr(System.currentTimeMillis()));
							}
						}
					} catch (JSONException e) {

						SeuLogUtil.error(TAG, Urls.Suda_Sign_In+"解析json数据失败"+e);
					}

				}

				super.onSuccess(statusCode, headers, response);
			}
		});
	}

}
