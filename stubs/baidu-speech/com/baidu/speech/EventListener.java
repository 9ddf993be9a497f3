/*
 * Stand-in for the Baidu speech recognition SDK (a cloud service and the device's microphone, which
 * no registry serves): the listener of a recognizer's events (see EventManager).
 */
package com.baidu.speech;

public interface EventListener {

    /** An event of the recognition: its name ("asr.ready", "asr.partial", ...) and its JSON params. */
    void onEvent(String name, String params, byte[] data, int offset, int length);
}
