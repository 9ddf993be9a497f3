/*
 * Builds a settings screen with up to four switches: accept messages, email alerts, push messages
 * and voice alerts. initView reads the "snsConfig" preference to decide which rows show, then
 * getMsgConfig and getEmailWarn load the current values from the server and set the switches. Each
 * switch listener posts a change to its own endpoint, and the value is saved locally when the
 * reply's result is "1". The flag fields link the two directions: they stop a switch that the code
 * itself set from sending that state back to the server.
 */
package com.minonix.iportal.my;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.minonix.iportal.R;
import com.minonix.iportal.SudyActivity;
import com.minonix.iportal.http.SudyJsonHttpResponseHandler;
import com.minonix.iportal.util.PreferenceUtil;
import com.minonix.iportal.util.SeuHttpClient;
import com.minonix.iportal.util.SeuLogUtil;
import com.minonix.iportal.util.SeuMobileUtil;
import com.minonix.iportal.util.Urls;
import com.minonix.iportal.view.SwitchButton;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgSettingActivity extends SudyActivity {
	/** 接受消息设置按钮 */
	private SwitchButton receMsgBtn;
	/** 接受邮件设置按钮 */
	private SwitchButton receEmailBtn;
	/** 消息推送 */
	private SwitchButton msgExitBtn;
	/** 消息声音 */
	private SwitchButton msgVoiceBtn;
	/**
	 * Sent as the string "1" or "0" by the email, push and voice listeners.
	 */
	private final int TYPE_ON = 1;
	private final int TYPE_OFF = 0;
	
	// 接受消息范围 0 接受陌生人消息 1 仅仅接受好友消息
	private int receScope = 0;
	
	/**
	 * Each flag is set to true just before getMsgConfig calls setChecked(true) on its switch. The
	 * matching listener clears it on its next call and returns without posting, so a value loaded
	 * from the server is not posted straight back.
	 */
	private boolean isMsgFirstChange = false;
	private boolean isPushFirstChange = false;
	private boolean isVoiceFirstChange = false;
	
	// 是否在邮件提醒请求中
	private boolean isInEmailRequest = true;

	/**
	 * 设置布局
	 */
	@Override
	protected void setRootView() {
		super.setRootView();
		setContentView(R.layout.activity_msg_setting);
	}

	/**
	 * 设置UI
	 */
	@Override
	protected void initWidght() {
		super.initWidght();
		setTitleName("消息提醒设置");
		setTitleBack(true, 0);
	}

	/**
	 * 初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView looks up every row with findViewById, so it runs only after the base onCreate
		// has finished.
		initView();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		String ids = PreferenceUtil.getInstance(MsgSettingActivity.this).queryPersistSysString("snsConfig");
		String receScopeStr = PreferenceUtil.getInstance(MsgSettingActivity.this).queryPersistSysString("receScope");
		// A missing or empty stored scope counts as 0, meaning messages from strangers are
		// accepted.
		if(receScopeStr == null || receScopeStr.equals("")) {
			receScopeStr = "0";
		}
		receScope = Integer.parseInt(receScopeStr);
		
		LinearLayout receMsgLayout = (LinearLayout) findViewById(R.id.rece_msg_layout);
		TextView receMsgTv = (TextView) findViewById(R.id.setting_msg);
		receMsgBtn = (SwitchButton) findViewById(R.id.slipBtn_msg);
		
		LinearLayout receEmailLayout = (LinearLayout) findViewById(R.id.rece_email_layout);
		receEmailBtn = (SwitchButton) findViewById(R.id.slipBtn_email);
		
		LinearLayout msgExitLayout = (LinearLayout)findViewById(R.id.msg_exit_layout);
		msgExitBtn = (SwitchButton)findViewById(R.id.msg_exit_slipBtn);
		
		LinearLayout msgVoiceLayout = (LinearLayout)findViewById(R.id.msg_voice_layout);
		msgVoiceBtn = (SwitchButton)findViewById(R.id.msg_voice_slipBtn);
		
		if(Urls.NeedMsg == 0) { //如果无需消息提醒，屏蔽接收消息按钮
			receMsgLayout.setVisibility(View.GONE);
		} else {
			receMsgLayout.setVisibility(View.VISIBLE);
		}
		
		// Ids are matched with commas on both sides, so ",1," finds id 1 in ",1,12," but not in
		// ",12,". Id 1 is the message row, 2 email, 3 voice and 4 push. This check runs after the
		// NeedMsg one, so it decides the message row's final visibility.
		if(ids.indexOf(",1,") != -1) {
			receMsgLayout.setVisibility(View.VISIBLE);
		} else {
			receMsgLayout.setVisibility(View.GONE);
		}
		
		if(ids.indexOf(",2,") != -1) {
			receEmailLayout.setVisibility(View.VISIBLE);
			// The email setting is fetched only when its row is shown.
			getEmailWarn();
		} else {
			receEmailLayout.setVisibility(View.GONE);
		}
		
		if(ids.indexOf(",3,") != -1) {
			msgVoiceLayout.setVisibility(View.VISIBLE);
		} else {
			msgVoiceLayout.setVisibility(View.GONE);
		}
		
		if(ids.indexOf(",4,") != -1) {
			msgExitLayout.setVisibility(View.VISIBLE);
		} else {
			msgExitLayout.setVisibility(View.GONE);
		}
		
		// The label tells what the switch means when it is on, and it matches the type mapping in
		// the listener below.
		if(receScope == 1) {
			receMsgTv.setText("仅接收好友消息");
		} else {
			receMsgTv.setText("接收陌生人消息");
		}
		// The reply arrives later, so the listeners attached below are already in place when its
		// callback toggles the switches.
		getMsgConfig();
		
		receMsgBtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(SwitchButton view,
					boolean isChecked) {
				// The type is the server's isOnlyReceiveFriendMsg value. With receScope 1 the
				// switch means friends only, so checked gives 1. With receScope 0 it means accept
				// strangers, so checked gives 0 and unchecked gives 1.
				int type = 0;
				if(isChecked) {
					if(receScope == 1) {
						type = 1;
					} else {
						type = 0;
					} 
				} else {
					if(receScope == 1) {
						type = 0;
					} else {
						type = 1;
					}
				}
				// This swallows the one event caused by getMsgConfig checking the switch, after
				// the type has been computed but before anything is posted.
				if(isMsgFirstChange) {
					isMsgFirstChange = false;
					return;
				}
				setOnlyReceiveFriendMsg(type);
			}
			
		});
		
		receEmailBtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(SwitchButton view,
					boolean isChecked) {
				int type = 0;
				if(isChecked) {
					type = TYPE_ON;
				} else {
					type = TYPE_OFF;
				}
				// Events that arrive while getEmailWarn is pending, or that it causes itself, are
				// not saved.
				if(!isInEmailRequest)
				saveEmailWarn(type);
			}
			
		});
		
		msgExitBtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(SwitchButton view,
					boolean isChecked) {
				int type = 0;
				if(isChecked) {
					type = TYPE_ON;
				} else {
					type = TYPE_OFF;
				}
				// This consumes the flag set by getMsgConfig, so the loaded push value is not
				// re-posted.
				if(isPushFirstChange) {
					isPushFirstChange = false;
					return;
				}
				setIsReceivePushMsg(type);
			}
			
		});
		
		msgVoiceBtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(SwitchButton view,
					boolean isChecked) {
				int type = 0;
				if(isChecked) {
					type = TYPE_ON;
				} else {
					type = TYPE_OFF;
				}
				// This works the same way as the push switch, but for the voice alert value.
				if(isVoiceFirstChange) {
					isVoiceFirstChange = false;
					return;
				}
				setPushIsVoiceAlert(type);
			}
			
		});
	}
	/**
	 * Posts the voice alert value. On result "1" it is stored as "msgVoiceConfig", the same key
	 * getMsgConfig fills from the server. On other results the server's reason is logged, and
	 * network failures show the network error text. The switch is never reset after a failure.
	 */
	private void setPushIsVoiceAlert(final int type) {
		RequestParams params = new RequestParams();
		params.add("pushIsVoiceAlert", String.valueOf(type));
		params.setNeedLogin(true);
		SeuHttpClient.getClient().post(Urls.SET_PUSH_IS_VOICE_ALERT_URL, params, new SudyJsonHttpResponseHandler(){

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				toast(getString(R.string.networkerror));
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				
				try {
					if(response != null) {
						if(response.getString("result").equals("1")) {
							PreferenceUtil.getInstance(getApplicationContext()).savePersistUser("msgVoiceConfig",
									""+type);
							toast("修改成功");
						} else {
							String info = response.getString("reason");
							SeuLogUtil.error(getApplicationContext().getClass().getName(), info);
						}
					}
				} catch (JSONException e) {
					SeuLogUtil.error(e);
				}
				
				super.onSuccess(statusCode, headers, response);
			}
			
		});
	}
	/**
	 * Follows the same pattern for the push setting, stored under "exitIsReceiveMsg" only when the
	 * server accepts it.
	 */
	private void setIsReceivePushMsg(final int type) {
		RequestParams params = new RequestParams();
		params.add("isReceivePushMsg", String.valueOf(type));
		params.setNeedLogin(true);
		SeuHttpClient.getClient().post(Urls.SET_IS_RECEIVE_PUSH_MSG_URL, params, new SudyJsonHttpResponseHandler(){

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				toast(getString(R.string.networkerror));
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				
				try {
					if(response != null) {
						if(response.getString("result").equals("1")) {
							PreferenceUtil.getInstance(getApplicationContext()).savePersistUser("exitIsReceiveMsg",
									""+type);
							toast("修改成功");
						} else {
							String info = response.getString("reason");
							SeuLogUtil.error(getApplicationContext().getClass().getName(), info);
						}
					}
				} catch (JSONException e) {
					SeuLogUtil.error(e);
				}
				
				super.onSuccess(statusCode, headers, response);
			}
			
		});
	}
	/**
	 * Sends act "emailWarn" with the new type and stores it as "receiveEmailConfig" on success. A
	 * failure goes only to the base handler and shows no toast.
	 */
	private void saveEmailWarn(final int type) {
		RequestParams params = new RequestParams();
		params.add("type", String.valueOf(type));
		params.add("act", "emailWarn");
		params.setNeedLogin(true);
		SeuHttpClient.getClient().post(Urls.SAVE_EMAIL_WARN_URL, params, new SudyJsonHttpResponseHandler(){

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				
				try {
					if(response != null) {
						if(response.getString("result").equals("1")) {
							PreferenceUtil.getInstance(getApplicationContext()).savePersistUser("receiveEmailConfig",
									""+type);
							toast("修改成功");
						} else {
							String info = response.getString("reason");
							SeuLogUtil.error(getApplicationContext().getClass().getName(), info);
						}
					}
				} catch (JSONException e) {
					SeuLogUtil.error(e);
				}
				
				super.onSuccess(statusCode, headers, response);
			}
			
		});
	}
	/**
	 * An accepted value is written through SeuMobileUtil.updateUser under "receiveConfig" rather
	 * than through PreferenceUtil. A failure shows no toast.
	 */
	private void setOnlyReceiveFriendMsg(final int type) {
		RequestParams params = new RequestParams();
		params.add("isOnlyReceiveFriendMsg", String.valueOf(type));
		params.setNeedLogin(true);
		SeuHttpClient.getClient().post(Urls.SET_ONLY_RECEIVE_FRIEND_MSG_URL, params, new SudyJsonHttpResponseHandler(){

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				
				try {
					if(response != null) {
						if(response.getString("result").equals("1")) {
							SeuMobileUtil.updateUser("receiveConfig", type);
							toast("修改成功");
						} else {
							String info = response.getString("reason");
							SeuLogUtil.error(getApplicationContext().getClass().getName(), info);
						}
					}
				} catch (JSONException e) {
					SeuLogUtil.error(e);
				}
				
				super.onSuccess(statusCode, headers, response);
			}
			
		});
	}
	/**
	 * Reads data.emailWarn and saves the raw string. Only "1" turns the switch on. The switch is
	 * set while isInEmailRequest is still true, so the listener skips the change.
	 */
	private void getEmailWarn() {
		RequestParams params = new RequestParams();
		params.setNeedLogin(true);
		SeuHttpClient.getClient().post(Urls.GET_EMAIL_WARN_URL, params, new SudyJsonHttpResponseHandler(){

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				isInEmailRequest = false;
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				
				try {
					if(response != null) {
						if(response.getString("result").equals("1")) {
							JSONObject obj = response.getJSONObject("data");
							String emailWarn = obj.getString("emailWarn");
							PreferenceUtil.getInstance(getApplicationContext()).savePersistUser("receiveEmailConfig", emailWarn);
							if(emailWarn != null && emailWarn.equals("1")) {
								receEmailBtn.setChecked(true);
							} else {
								receEmailBtn.setChecked(false);
							}
						}
					}
				} catch (JSONException e) {
					SeuLogUtil.error(e);
				}
				// The flag is cleared only after setChecked, so the change made above is still
				// ignored.
				isInEmailRequest = false;
				super.onSuccess(statusCode, headers, response);
			}
			
		});
	}
	
	/**
	 * This is the one request here sent with setNeedLogin(false). It loads the friends-only, push
	 * and voice values in one reply.
	 */
	private void getMsgConfig() {
		RequestParams params = new RequestParams();
		params.setNeedLogin(false);
		SeuHttpClient.getClient().post(Urls.GET_MSG_CONFIG, params, new SudyJsonHttpResponseHandler(){
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				
				try {
					if(response != null) {
						if(response.getString("result").equals("1")) {
							JSONObject obj = response.getJSONObject("data");
							// getString throws JSONException when the key is missing. The catch
							// below then logs it, and the push and voice values after this line
							// are not applied.
							String _receiveConfig = obj.getString("isOnlyReceiveFriendMsg");
							// With receScope 1, "1" checks the switch and "0" unchecks it. With
							// receScope 0 the mapping is reversed: "0" checks and "1" unchecks.
							// Any other value leaves the switch unchanged. The first-change flag
							// is set only where the switch is checked.
							if(receScope == 1) {
								if(_receiveConfig != null && !_receiveConfig.equals("0")) {
									if(_receiveConfig.equals("1")) {
										isMsgFirstChange = true;
										receMsgBtn.setChecked(true);
									}
								} else {
									receMsgBtn.setChecked(false);
								}
							} else {
								if(_receiveConfig != null && !_receiveConfig.equals("0")) {
									if(_receiveConfig.equals("1")) {
										receMsgBtn.setChecked(false);//receMsgBtn要跟配置相反，服务端发回的值为仅接受好友消息时为1,开关要为0
									}
								} else {
									isMsgFirstChange = true;
									receMsgBtn.setChecked(true);//receMsgBtn要跟配置相反，服务端发回的值为接受陌生人消息时为0,开关要为1
								}
							}
							
							
							String noticeWarn = obj.getString("isReceivePushMsg");
							// The server value is stored before the switch changes, so the
							// preference matches the server even if the listener skips the change.
							PreferenceUtil.getInstance(getApplicationContext()).savePersistUser("exitIsReceiveMsg", noticeWarn);
							if(noticeWarn != null && noticeWarn.equals("1")) {
								isPushFirstChange = true;
								msgExitBtn.setChecked(true);
							} else {
								msgExitBtn.setChecked(false);
							}
							String voiceWarn = obj.getString("isVoiceAlert");
							// Same handling as the push value: store it first, then check the
							// switch only for "1".
							PreferenceUtil.getInstance(getApplicationContext()).savePersistUser("msgVoiceConfig", voiceWarn);
							if(voiceWarn != null && voiceWarn.equals("1")) {
								isVoiceFirstChange = true;
								msgVoiceBtn.setChecked(true);
							} else {
								msgVoiceBtn.setChecked(false);
							}
							
						} else {
							// The reason is read only when the result is not "1". A missing reason
							// is also caught and logged.
							String info = response.getString("reason");
							SeuLogUtil.error(getApplicationContext().getClass().getName(), info);
						}
					}
				} catch (JSONException e) {
					SeuLogUtil.error(e);
				}
				// The base handler runs after the switches are updated, including when parsing
				// failed.
				super.onSuccess(statusCode, headers, response);
			}
			
		});
	}
}
