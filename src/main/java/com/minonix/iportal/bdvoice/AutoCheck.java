/*
 * Checks before speech recognition. checkAsr clears the earlier findings and appends a line for
 * each missing permission and for the network or decoder requirement. It then posts message 100
 * carrying this, and the handler reads the result back with obtainErrorMessage. Both methods are
 * synchronized, so a read does not see a list that is half written.
 */
package com.minonix.iportal.bdvoice;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import java.util.Map;

/**
 * Before a recognition: checks the record-audio and internet permissions, the network (online) or a
 * "decoder" parameter (offline), and reports to the handler: what = 100, obj = this.
 */
public class AutoCheck {

    private final Context context;
    private final Handler handler;
    private final boolean enableOffline;
    private final StringBuilder errors = new StringBuilder();

    public AutoCheck(Context context, Handler handler, boolean enableOffline) {
        this.context = context;
        this.handler = handler;
        this.enableOffline = enableOffline;
    }

    public synchronized void checkAsr(Map<String, Object> params) {
        // Each check starts empty, so findings never carry over from an earlier run.
        errors.setLength(0);
        for (String p : new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.INTERNET}) {
            if (context.checkCallingOrSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                errors.append("缺少权限：").append(p).append('\n');
            }
        }
        NetworkInfo net = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // The network is checked only online; offline only the decoder parameter is checked.
        // Example: offline, no decoder and the record permission denied gives two lines.
        if (!enableOffline && (net == null || !net.isConnected())) {
            errors.append("网络不可用\n");
        }
        if (enableOffline && !params.containsKey("decoder")) {
            errors.append("离线识别需要 decoder 参数\n");
        }
        // Posted after all checks, so the message always comes with the complete list.
        handler.obtainMessage(100, this).sendToTarget();
    }

    public synchronized String obtainErrorMessage() {
        // An empty list gives the text saying the environment is fine.
        return errors.length() == 0 ? "识别环境正常" : errors.toString();
    }
}
