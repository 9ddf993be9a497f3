/*
 * Stand-in for the Baidu speech recognition SDK's recognizer (a cloud service and the device's
 * microphone, which no registry serves). It takes the commands "asr.start", "asr.stop" and
 * "asr.cancel" and answers with the SDK's events, on the main thread, in the SDK's order. What the
 * microphone hears is handed in by hear(text), the stand-in for speaking.
 */
package com.baidu.speech;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class EventManager {

    /** The recognizer listening now, if any (there is one microphone). */
    private static EventManager listening;

    private final List<EventListener> listeners = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public void registerListener(EventListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(EventListener listener) {
        listeners.remove(listener);
    }

    /** Runs a command; the params (JSON) tune a real recognizer and change nothing here. */
    public void send(String name, String params, byte[] data, int offset, int length) {
        if (name.equals("asr.start")) {
            listening = this;
            event("asr.ready", "{}");
        } else if (listening == this && name.equals("asr.stop")) {
            // Stopped before anything was said: nothing to recognise.
            hear(null);
        } else if (listening == this && name.equals("asr.cancel")) {
            listening = null;
            event("asr.exit", "{}");
        }
    }

    /**
     * The microphone hears this text, or silence (null) until the recogniser gives up; the
     * recognizer listening now recognises it and ends.
     */
    public static void hear(String text) {
        EventManager m = listening;
        if (m == null) {
            return;
        }
        listening = null;
        if (text == null) {
            m.event("asr.finish", "{\"error\":7,\"desc\":\"No recognition result match\"}");
        } else {
            m.event("asr.begin", "{}");
            for (int i = 1; i < text.length(); i++) {
                m.event("asr.partial", result("partial_result", text.substring(0, i)));
            }
            m.event("asr.end", "{}");
            m.event("asr.partial", result("final_result", text));
            m.event("asr.finish", "{\"error\":0}");
        }
        m.event("asr.exit", "{}");
    }

    private static String result(String type, String text) {
        return "{\"result_type\":\"" + type + "\",\"results_recognition\":[" + JSONObject.quote(text) + "]}";
    }

    private void event(final String name, final String params) {
        main.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener l : new ArrayList<>(listeners)) {
                    l.onEvent(name, params, null, 0, 0);
                }
            }
        });
    }
}
