package com.minonix.iportal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** The app's web view: script on, pages open inside it; a long press on an image is handed on. */
public class SeuWebView extends WebView {

    /** Told the address of an image the user long-pressed. */
    public interface LongClickCallBack {
        void onLongClickCallBack(String imgUrl);
    }

    private LongClickCallBack mCallBack;

    public SeuWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient());
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                HitTestResult hit = getHitTestResult();
                if (mCallBack != null && hit != null && (hit.getType() == HitTestResult.IMAGE_TYPE
                        || hit.getType() == HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
                    mCallBack.onLongClickCallBack(hit.getExtra());
                    return true;
                }
                return false;
            }
        });
    }

    public void setmCallBack(LongClickCallBack callBack) {
        mCallBack = callBack;
    }
}
