/*
 * Tracks a recognition's state from the recognizer's events: none, ready, speaking, recognising,
 * finished, and back to none on exit.
 */
package com.minonix.iportal.bdvoice;

/** Follows a recognition's state (IStatus) through the recognizer's events; subclasses pass them on. */
public class StatusRecogListener implements IStatus {

    protected int status = STATUS_NONE;

    public void onAsrReady() {
        status = STATUS_READY;
    }

    public void onAsrBegin() {
        status = STATUS_SPEAKING;
    }

    public void onAsrEnd() {
        status = STATUS_RECOGNITION;
    }

    /**
     * Partial results leave the state unchanged.
     */
    public void onAsrPartialResult(String text) {
    }

    public void onAsrFinalResult(String text) {
        status = STATUS_FINISHED;
    }

    /**
     * An error ends in the same finished state as a success; only the callback differs.
     */
    public void onAsrFinishError(int error, String desc) {
        status = STATUS_FINISHED;
    }

    public void onAsrFinish() {
        status = STATUS_FINISHED;
    }

    public void onAsrExit() {
        status = STATUS_NONE;
    }
}
