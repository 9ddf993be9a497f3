package com.minonix.iportal.bdvoice;

/** The states of a recognition, as the voice screen compares them. */
public interface IStatus {
    int STATUS_NONE = 2;
    int STATUS_READY = 3;
    int STATUS_SPEAKING = 4;
    int STATUS_RECOGNITION = 5;
    int STATUS_FINISHED = 6;
}
