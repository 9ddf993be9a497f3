package com.minonix.iportal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.minonix.iportal.event.BusProvider;
import com.minonix.iportal.event.HtmlTitleEvent;
import com.minonix.iportal.event.WebloadCompleteEvent;
import com.minonix.iportal.service.js.JsInterface;

/**
 * The app's web view: script on, pages open inside it (a page that fails shows www/error_app.html);
 * it posts HtmlTitleEvent when a page has its title and WebloadCompleteEvent when it has loaded;
 * a long press on an image is handed on.
 */
public class SeuWebView extends WebView {

    /** Told the address of an image the user long-pressed. */
    public interface LongClickCallBack {
        void onLongClickCallBack(String imgUrl);
    }

    private LongClickCallBack mCallBack;
    private String defaultTitle;

    public SeuWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                BusProvider.getInstance().post(new WebloadCompleteEvent());
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame()) {
                    loadUrl("file:///android_asset/www/error_app.html");
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                BusProvider.getInstance().post(new HtmlTitleEvent(title == null || title.length() == 0 ? defaultTitle : title));
            }
        });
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

    /** Kept for its caller: the title reaches the caller's view through HtmlTitleEvent. */
    public void setTitleView(TextView titleView) {
    }

    /** The title shown for a page without one. */
    public void setDefaultTitle(String defaultTitle) {
        this.defaultTitle = defaultTitle;
    }

    /** Kept for its callers: the page is loaded as it is; nothing reads the JSAddress. */
    public void loadUrl(String url, String jsAddress) {
        loadUrl(url);
    }

    /** Runs the script in the page and gives its answer (a string answer without its quotes). */
    public void callJs(String script, final JsInterface.JsReceiver receiver) {
        evaluateJavascript(script, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                receiver.onResult(value == null ? null : value.replaceAll("^\"|\"$", ""));
            }
        });
    }
}
