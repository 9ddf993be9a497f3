package com.minonix.iportal.app;

import android.os.Bundle;

import com.minonix.iportal.SudyActivity;

/** The screen for adding apps (the closing cell of an app grid opens it). */
public class AppAddActivity extends SudyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleName("添加应用");
        setTitleBack(true, 0);
    }
}
