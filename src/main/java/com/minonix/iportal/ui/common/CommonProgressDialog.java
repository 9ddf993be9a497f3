package com.minonix.iportal.ui.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.loopj.android.http.RequestHandle;

/**
 * The app's waiting dialog.
 */
public class CommonProgressDialog {

    /** Shows the message in the given dialog, or in a new one when it is null; returns the showing dialog. */
    public static ProgressDialog createCommonProgressDialog(Context context, ProgressDialog dialog, String message) {
        if (dialog == null) {
            dialog = new ProgressDialog(context);
        }
        dialog.setMessage(message);
        dialog.show();
        return dialog;
    }

    /** As above; cancelling the dialog (back) cancels the request of this handle. */
    public static ProgressDialog createCommonProgressDialog(Context context, ProgressDialog dialog, String message,
                                                            final RequestHandle handle) {
        dialog = createCommonProgressDialog(context, dialog, message);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                handle.cancel(true);
            }
        });
        return dialog;
    }

    public static ProgressDialog createCommonProgressDialog(Context context, ProgressDialog dialog) {
        return createCommonProgressDialog(context, dialog, "加载中...");
    }

    /** A progress bar for a download, in place of the given dialog; cancelling it cancels the request. */
    public static ProgressDialog createDownloadProgressDialog(Context context, ProgressDialog dialog, RequestHandle handle) {
        ProgressDialog bar = new ProgressDialog(context);
        bar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        return createCommonProgressDialog(context, bar, "正在下载…", handle);
    }
}
