package com.minonix.iportal.msg.groupmsg;

import android.os.Bundle;

import com.minonix.iportal.SudyActivity;

/** The group messages screen (the pre-installed app "iportal://app?id=7"). */
public class GroupMsgActivity extends SudyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleName("群消息");
        setTitleBack(true, 0);
    }
}
