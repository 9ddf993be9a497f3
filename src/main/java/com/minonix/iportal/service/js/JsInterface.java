package com.minonix.iportal.service.js;

/** The bridge between the app and its pages' script. */
public class JsInterface {

    /** Given what a script run in a page answered. */
    public interface JsReceiver {
        void onResult(String result);
    }
}
