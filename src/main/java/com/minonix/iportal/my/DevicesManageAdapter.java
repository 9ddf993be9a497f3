/*
 * Binds each UserDevice to a row that shows its name, its formatted last login time with the
 * device name, and either a state label for the current device or an operation button for the
 * others. Tapping the button on a non-current row posts the device id to the delete URL. On a "1"
 * result the device is removed from the list that the adapter shares with its creator, and every
 * row is re-bound. A single isClicking flag lets only one unbind request run at a time across the
 * whole list.
 */
package com.minonix.iportal.my;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.minonix.iportal.R;
import com.minonix.iportal.http.SudyJsonHttpResponseHandler;
import com.minonix.iportal.util.DateUtil;
import com.minonix.iportal.util.SeuHttpClient;
import com.minonix.iportal.util.SeuLogUtil;
import com.minonix.iportal.util.SeuMobileUtil;
import com.minonix.iportal.util.Urls;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class DevicesManageAdapter extends RecyclerView.Adapter<DevicesManageAdapter.DeviceHolder>{
    private LayoutInflater inflater;
    private List<UserDevice> data;
    private Context context;
    /**
     * toString gives a different value for each adapter instance, so the log tag tells instances
     * apart.
     */
    private String TAG = this.toString();
    /**
     * Set on the first tap of any row's button and cleared by each outcome of the request. Taps on
     * any row are ignored while it is true.
     */
    private boolean isClicking = false;


    public DevicesManageAdapter(List<UserDevice> data,Context context){
        this.data=data;
        this.context=context;
        inflater=LayoutInflater.from(context);
    }
    @Override
    public DeviceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DeviceHolder(inflater.inflate(R.layout.item_user_device_manage,parent,false));
    }

    @Override
    public void onBindViewHolder(DeviceHolder holder, final int position) {
        final UserDevice device=data.get(position);

        holder.mDeviceName.setText(device.getName());
        // The intro line reads as the formatted last login time, three spaces, then the device
        // name.
        holder.mDeviceIntro.setText(DateUtil.getDateStr3(device.getLastLoginTime()) +"   " + device.getDeviceName());;
        // For the current device, the label shows and the button hides. The empty listener
        // replaces any unbind listener that a recycled holder kept from a non-current row.
        if (device.isCurrent()) {
            holder.mDeviceState.setVisibility(View.VISIBLE);
            holder.mDeviceOp.setVisibility(View.GONE);
            holder.mDeviceOp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                }
            });
        } else {
            holder.mDeviceState.setVisibility(View.GONE);
            holder.mDeviceOp.setVisibility(View.VISIBLE);
            holder.mDeviceOp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Only the first tap starts a request. Later taps do nothing until a callback
                    // resets the flag.
                    if (isClicking == false) {
                        isClicking = true;
                        // The position is the one captured when this row was last bound.
                        unbindDevice(device.getId(), position);
                    }

                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows and no error.
        return data==null? 0 : data.size();
    }
    /**
     * 解绑设备，
     * 成功后从列表中移除并刷新
     */
    private void unbindDevice(long deviceId, final int position) {
        RequestParams params=new RequestParams();
        params.put("deviceId", deviceId);
        params.put("serialNo", SeuMobileUtil.getCurrentUser() != null?SeuMobileUtil.getCurrentUser().getDevice():"");
        params.setNeedLogin(true);
        SeuHttpClient.getClient().post(Urls.DeleteUserDevice_URL, params, new SudyJsonHttpResponseHandler(){

            @Override
            public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
                if (response!=null){
                    try {
                        if (response.getString("result").equals("1")){
                            // The bounds check stops an IndexOutOfBoundsException when the list
                            // has shrunk since this row was bound. For example, with position 4
                            // and only 3 devices left, nothing is removed, but the list is still
                            // refreshed.
                            if (position < data.size() ){
                                data.remove(position);
                            }
                            // A full refresh re-binds every row, so each listener captures its new
                            // position after the removal.
                            notifyDataSetChanged();
                            isClicking = false;
                        }else{
                            isClicking = false;
                            SeuLogUtil.error(TAG, response.getString("reason"));
                        }

                    } catch (JSONException e) {
                        isClicking = false;
                        SeuLogUtil.error(e);
                    }


                }
                // With a null response nothing is removed, and the flag is cleared in onFinish.
                super.onSuccess(statusCode, headers,response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                isClicking = false;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Whatever came back (even no body), unbinding may be tapped again.
                isClicking = false;
            }

        });
    }

    /**
     * Caches the four text views of item_user_device_manage so binding needs no repeated lookups.
     */
    class DeviceHolder extends RecyclerView.ViewHolder{
        private final TextView mDeviceName;
        private final TextView mDeviceIntro;
        private final TextView mDeviceOp;
        private final TextView mDeviceState;

        public DeviceHolder(View itemView){
            super(itemView);
            mDeviceName= (TextView) itemView.findViewById(R.id.item_user_device_name);
            mDeviceIntro= (TextView) itemView.findViewById(R.id.item_user_device_intro);
            mDeviceOp= (TextView) itemView.findViewById(R.id.item_user_device_op);
            mDeviceState = (TextView) itemView.findViewById(R.id.item_user_device_state);
        }
    }

}
