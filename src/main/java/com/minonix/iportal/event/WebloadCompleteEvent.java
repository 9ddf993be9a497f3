package com.minonix.iportal.event;

/** A page in a SeuWebView has loaded. */
public class WebloadCompleteEvent {
}
