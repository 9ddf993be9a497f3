package com.minonix.iportal.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

/** A dialog showing a layout; subclasses look up and bind its views in initViews(). */
public class CustomDialog extends Dialog {

    private final int layoutRes;

    public CustomDialog(Context context, int layoutRes) {
        super(context);
        this.layoutRes = layoutRes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutRes);
        initViews();
    }

    public void initViews() {
    }

    public void closeDialog() {
        dismiss();
    }
}
