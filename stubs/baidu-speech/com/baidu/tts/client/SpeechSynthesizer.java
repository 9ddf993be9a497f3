/*
 * Stand-in for the Baidu speech synthesis SDK (a cloud voice and the device's speaker, which no
 * registry serves): it records what it is asked to say.
 */
package com.baidu.tts.client;

import java.util.ArrayList;
import java.util.List;

public class SpeechSynthesizer {

    private static final SpeechSynthesizer INSTANCE = new SpeechSynthesizer();

    /** What was spoken, in order. */
    public final List<String> spoken = new ArrayList<>();

    public static SpeechSynthesizer getInstance() {
        return INSTANCE;
    }

    /** Says the text; 0 when it was taken. */
    public int speak(String text) {
        spoken.add(text);
        return 0;
    }
}
