/*
 * Builds and shows a two-button confirm dialog in which only the positive button has an action,
 * the listener's onConfirm; the negative button just closes the dialog.
 */
package com.minonix.iportal.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertDialogUtil {

    /** Asks to confirm msg[0]; "确定" runs the listener, "取消" closes the dialog. */
    public static AlertDialog confirm(Context context, final AlertDialogConfirmListener listener, String... msg) {
        // Only msg[0] is shown, so at least one message must be passed; show() displays the dialog
        // and returns it, letting callers dismiss it later.
        return new AlertDialog.Builder(context)
                .setMessage(msg[0])
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onConfirm();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
