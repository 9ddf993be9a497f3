/*
 * Lists the actions for one or more phone numbers. Each number gives a call row and, when type is
 * "callMsg", a message row. Labels and URIs are built as two parallel lists, so a tapped position
 * picks its URI, which opens the dialler or the message screen before the window closes.
 */
package com.minonix.iportal.app.contact;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Choices for a phone number (extras "phoneNum", "isManyNumber" when it holds several, "type":
 * "callMsg" for a mobile, which can also get a message, or "call"): each opens the dialler or the
 * message screen.
 */
public class CallMsgPopupWindow extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String phoneNum = getIntent().getStringExtra("phoneNum");
        // The class matches ",", "|" and the full-width comma, so "123,456|789" gives three
        // numbers; without isManyNumber the whole extra is one number.
        String[] numbers = getIntent().getBooleanExtra("isManyNumber", false) ? phoneNum.split("[,|，]") : new String[]{phoneNum};
        final List<String> labels = new ArrayList<>();
        final List<Uri> uris = new ArrayList<>();
        for (String n : numbers) {
            // Labels and URIs are added in step, so index i of both lists is the same action.
            labels.add("呼叫 " + n.trim());
            uris.add(Uri.parse("tel:" + n.trim()));
            // For "123,456" with type "callMsg" the rows are: call 123, message 123, call 456,
            // message 456.
            if ("callMsg".equals(getIntent().getStringExtra("type"))) {
                labels.add("发短信 " + n.trim());
                uris.add(Uri.parse("smsto:" + n.trim()));
            }
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Uri uri = uris.get(position);
                // A tel: URI opens the dialler with the number filled in, without calling; a
                // smsto: URI opens the message screen.
                startActivity(new Intent(uri.getScheme().equals("tel") ? Intent.ACTION_DIAL : Intent.ACTION_SENDTO, uri));
                finish();
            }
        });
        setContentView(list);
    }
}
