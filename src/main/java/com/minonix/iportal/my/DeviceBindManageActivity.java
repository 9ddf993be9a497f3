/*
 * Shows the signed-in user's bound devices in a vertical list and fills it from one server request
 * made when the screen is created. The request posts the value of getUserSerialNoMd5 as
 * "serialNo". Each entry whose "valid" is "1" becomes a UserDevice that is appended to deviceList.
 * The adapter holds that same list instance, so appending and then calling notifyDataSetChanged is
 * all it takes to show new rows.
 */
package com.minonix.iportal.my;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.loopj.android.http.RequestParams;
import com.minonix.iportal.R;
import com.minonix.iportal.SudyActivity;
import com.minonix.iportal.http.SudyJsonHttpResponseHandler;
import com.minonix.iportal.util.SeuHttpClient;
import com.minonix.iportal.util.SeuLogUtil;
import com.minonix.iportal.util.SeuMobileUtil;
import com.minonix.iportal.util.Urls;
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备绑定管理，简单recyclerview，原生adapter，跟访问网络返回结果的回调都在此
 */
public class DeviceBindManageActivity extends SudyActivity {
    /**
     * The list is shared by reference with the adapter, which also removes entries from it after
     * an unbind. It is never cleared here, so each successful response only appends.
     */
    private List<UserDevice> deviceList= new ArrayList<>();
    private RecyclerView mDeviceRecycler;
    private DevicesManageAdapter adapter;

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_device_bind);
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName("设备绑定管理");
        setTitleBack(true,0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDeviceRecycler= (RecyclerView) findViewById(R.id.device_recycler);
        mDeviceRecycler.setLayoutManager(new LinearLayoutManager(this));
        mDeviceRecycler.addItemDecoration(new DefaultItemDecoration(Color.LTGRAY));
        // The adapter gets this exact instance and no copy, so the callback in getDataFromNet can
        // keep adding to deviceList after the adapter is attached.
        adapter=new DevicesManageAdapter(deviceList,this);
        mDeviceRecycler.setAdapter(adapter);
        // Runs once per onCreate, and only after the adapter is attached, so the callback always
        // has an adapter to notify.
        getDataFromNet();

    }

    /**
     * 从网络拿数据，
     * 并动态告诉adapter要加载数据了
     */
    private void getDataFromNet() {
        RequestParams params=new RequestParams();
        params.put("serialNo", SeuMobileUtil.getUserSerialNoMd5(getApplicationContext()));
        SeuHttpClient.getClient().post(Urls.QueryUserDevice_URL, params, new SudyJsonHttpResponseHandler(){

        	@Override
        	public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
        		if (response!=null){
        			try {
                        // A result of "1" means the data array can be read. Any other value logs
                        // the "reason" field. org.json's getString throws JSONException when a key
                        // is missing, and that is caught below.
                        if (response.getString("result").equals("1")){
        					JSONArray result = response.getJSONArray("data");
        					for(int i = 0; i < result.length(); i++){
        						JSONObject obs = result.getJSONObject(i);
                                boolean isValid = false;
                                // Only the exact string "1" marks a device as valid. Other entries
                                // are skipped and never reach the list.
                                if (obs.getString("valid").equals("1")){
                                	isValid = true;
                                }
        						if(isValid){  //有效的才数据
                                    UserDevice userDevice = new UserDevice();
                                    userDevice.setId(Long.parseLong(obs.getString("id")));
                                    // An empty name or deviceName is shown as "未知". The raw string
                                    // is read a second time when it is not empty.
                                    userDevice.setName(obs.getString("name").equals("")?"未知":obs.getString("name"));
                                    userDevice.setDeviceName(obs.getString("deviceName").equals("")?"未知":obs.getString("deviceName"));
                                    // Kept as a raw long. The adapter formats it with
                                    // DateUtil.getDateStr3.
                                    userDevice.setLastLoginTime(obs.getLong("lastLoginTime"));
        							userDevice.setCurrent(obs.getString("current").equals("1"));
        							deviceList.add(userDevice);
                                    // The adapter is notified after each appended device, so rows
                                    // appear one by one during the loop.
                                    adapter.notifyDataSetChanged();

        						}
        					}


        				}else{
                            SeuLogUtil.error(TAG, response.getString("reason"));
                        }

        			} catch (JSONException e) {
                        // A parse error stops the loop at that entry, and devices added before it
                        // stay in the list. For example, if entry 3 of 5 lacks "current", entries
                        // 1 and 2 remain.
                        SeuLogUtil.error(e);
        			}


        		}
        		// The base handler runs in every case, including a null response, which skips all
        		// parsing.
        		super.onSuccess(statusCode, headers,response);
        	}

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
        	public void onFinish() {
                super.onFinish();
        	}

        });
    }
}
