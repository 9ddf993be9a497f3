package com.minonix.iportal.event;

/** A page in a SeuWebView has its title. */
public class HtmlTitleEvent {
    public String htmlTitle;

    public HtmlTitleEvent(String htmlTitle) {
        this.htmlTitle = htmlTitle;
    }
}
