/*
 * Screen titled with the mine string. It sets its layout and title through SudyActivity's
 * setRootView and initWidght hooks, then gives the personal_item recycler a vertical
 * LinearLayoutManager once super.onCreate returns.
 */
package com.minonix.iportal.my;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.minonix.iportal.R;
import com.minonix.iportal.SudyActivity;

public class PersonalCenterActivity extends SudyActivity {

    private RecyclerView personalItemRecycler;


    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_personal_center);
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(getString(R.string.mine));
        setTitleBack(true,0);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        personalItemRecycler = (RecyclerView) findViewById(R.id.personal_item);
        personalItemRecycler.setLayoutManager(new LinearLayoutManager(this));
    }
}
