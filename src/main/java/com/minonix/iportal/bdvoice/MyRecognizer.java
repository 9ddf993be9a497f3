/*
 * Wraps a speech EventManager. start, stop, cancel and loadOfflineEngine send commands with their
 * parameters as JSON. The recognizer's events come back to onEvent, which turns each known event
 * name into a call on the StatusRecogListener.
 */
package com.minonix.iportal.bdvoice;

import android.content.Context;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.minonix.iportal.util.SeuLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/** Drives the speech recognizer and hands its events to the listener. */
public class MyRecognizer implements EventListener {

    /**
     * Registered in the constructor, so events reach onEvent from the first command on.
     */
    private final EventManager asr = new EventManager();
    private final StatusRecogListener listener;

    public MyRecognizer(Context context, StatusRecogListener listener) {
        this.listener = listener;
        asr.registerListener(this);
    }

    public void loadOfflineEngine(Map<String, Object> params) {
        // The map becomes a JSON object, for example {"decoder":2}.
        asr.send("asr.kws.load", new JSONObject(params).toString(), null, 0, 0);
    }

    public void start(Map<String, Object> params) {
        asr.send("asr.start", new JSONObject(params).toString(), null, 0, 0);
    }

    /** Stops listening; what was said so far is recognised. */
    public void stop() {
        asr.send("asr.stop", "{}", null, 0, 0);
    }

    /** Stops listening and recognises nothing. */
    public void cancel() {
        asr.send("asr.cancel", "{}", null, 0, 0);
    }

    public void release() {
        // Cancel is sent while this object is still registered, before it stops listening.
        cancel();
        asr.unregisterListener(this);
    }

    @Override
    public void onEvent(String name, String params, byte[] data, int offset, int length) {
        try {
            // Every event's params are parsed as JSON; a parse failure is only logged, and no
            // listener call is made.
            JSONObject p = new JSONObject(params);
            if (name.equals("asr.ready")) {
                listener.onAsrReady();
            } else if (name.equals("asr.begin")) {
                listener.onAsrBegin();
            } else if (name.equals("asr.end")) {
                listener.onAsrEnd();
            } else if (name.equals("asr.partial") && p.getString("result_type").equals("final_result")) {
                listener.onAsrFinalResult(p.getJSONArray("results_recognition").getString(0));
            } else if (name.equals("asr.partial")) {
                listener.onAsrPartialResult(p.getJSONArray("results_recognition").getString(0));
            } else if (name.equals("asr.finish") && p.getInt("error") != 0) {
                listener.onAsrFinishError(p.getInt("error"), p.optString("desc"));
            } else if (name.equals("asr.finish")) {
                listener.onAsrFinish();
            } else if (name.equals("asr.exit")) {
                listener.onAsrExit();
            }
        } catch (JSONException e) {
            SeuLogUtil.error(e);
        }
    }
}
