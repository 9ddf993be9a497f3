/*
 * Shows one contact's details. initWidght binds UsreDetailAdapter to items, then posts the
 * contact's id. The answer's data array is turned into rows that are appended to that same list.
 * The adapter and the callback share items, so the rows appear after notifyDataSetChanged. A
 * result other than "1" shows the portal's reason instead.
 */
package com.minonix.iportal.msg;

import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.minonix.iportal.R;
import com.minonix.iportal.SudyActivity;
import com.minonix.iportal.app.contact.ContactSomeOneItem;
import com.minonix.iportal.http.SudyJsonHttpResponseHandler;
import com.minonix.iportal.my.UsreDetailAdapter;
import com.minonix.iportal.util.SeuHttpClient;
import com.minonix.iportal.util.SeuLogUtil;
import com.minonix.iportal.util.Urls;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A contact's details (extras "user", the contact's id, and "userName"): the rows the portal
 * answers, listed by UsreDetailAdapter.
 */
public class ContactUserDetailActivity extends SudyActivity {

    /**
     * Final and handed to the adapter once; the callback adds to it in place, so the adapter never
     * needs a new list.
     */
    private final ArrayList<ContactSomeOneItem> items = new ArrayList<>();
    private UsreDetailAdapter adapter;

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_contact_user_detail);
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(getIntent().getStringExtra("userName"));
        setTitleBack(true, 0);
        adapter = new UsreDetailAdapter(this, items);
        ((ListView) findViewById(R.id.user_detail_list)).setAdapter(adapter);
        RequestParams params = new RequestParams();
        // Without the "user" extra, the id sent is 0.
        params.put("userId", getIntent().getLongExtra("user", 0));
        params.setNeedLogin(true);
        SeuHttpClient.getClient().post(Urls.Contact_User_Detail_URL, params, new SudyJsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // getString throws when "result" is missing; that lands in the catch below and
                    // leaves the list empty.
                    if (response.getString("result").equals("1")) {
                        JSONArray data = response.getJSONArray("data");
                        // Rows are appended rather than replaced; for example, an array of three
                        // objects adds three rows.
                        for (int i = 0; i < data.length(); i++) {
                            items.add(new ContactSomeOneItem(data.getJSONObject(i)));
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        toast(response.getString("reason"));
                    }
                } catch (JSONException e) {
                    SeuLogUtil.error(e);
                }
            }
        });
    }
}
