package com.minonix.iportal.my;

import com.minonix.iportal.util.Urls;

/** Unbinds the signed-in (Suda) user's mobile phone, the extra "mobilePhone", at the portal. */
public class CancelBindingPhoneActivity extends BindingPhoneNumberActivity {

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName("解除绑定");
        submitUrl = Urls.Suda_Cancel_Bind_Phone_URL;
        phone.setText(getIntent().getStringExtra("mobilePhone"));
        phone.setEnabled(false);
    }
}
