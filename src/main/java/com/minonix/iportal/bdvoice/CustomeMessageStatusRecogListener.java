package com.minonix.iportal.bdvoice;

import android.os.Handler;

/**
 * Posts each event to the handler (none: nothing is posted): what = the status, obj = a keyword
 * ("readied", "speaking", "stoped", "error", "current_over", "free"), "message" + the text heard so
 * far, or the recognised text.
 */
public class CustomeMessageStatusRecogListener extends StatusRecogListener {

    private final Handler handler;

    public CustomeMessageStatusRecogListener(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onAsrReady() {
        super.onAsrReady();
        send("readied");
    }

    @Override
    public void onAsrBegin() {
        super.onAsrBegin();
        send("speaking");
    }

    @Override
    public void onAsrEnd() {
        super.onAsrEnd();
        send("stoped");
    }

    @Override
    public void onAsrPartialResult(String text) {
        super.onAsrPartialResult(text);
        send("message" + text);
    }

    @Override
    public void onAsrFinalResult(String text) {
        super.onAsrFinalResult(text);
        send(text);
    }

    @Override
    public void onAsrFinishError(int error, String desc) {
        super.onAsrFinishError(error, desc);
        send("error");
    }

    @Override
    public void onAsrFinish() {
        super.onAsrFinish();
        send("current_over");
    }

    @Override
    public void onAsrExit() {
        super.onAsrExit();
        send("free");
    }

    private void send(String text) {
        if (handler != null) {
            handler.obtainMessage(status, text).sendToTarget();
        }
    }
}
