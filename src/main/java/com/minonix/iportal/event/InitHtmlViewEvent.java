package com.minonix.iportal.event;

/** The page behind a screen may show: initView "1". */
public class InitHtmlViewEvent {
    public String initView;

    public InitHtmlViewEvent(String initView) {
        this.initView = initView;
    }
}
