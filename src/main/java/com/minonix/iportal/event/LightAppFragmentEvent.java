/*
 * An event carrying one light app to show. The sender sets the page address, the names and the
 * title-bar flags through setters, and the receiver reads them back. The flags are text, except
 * mHideCloseButton, which is an int. mRNFlag is a public field; the one-argument constructor sets
 * it, and otherwise it starts as "0".
 */
package com.minonix.iportal.event;

/** A light app to show, with its page and title-bar settings; LightAppFragment ignores one whose mRNFlag is "1". */
public class LightAppFragmentEvent {

    /**
     * Starts as "0", so an event built with the empty constructor is not marked. Being public, the
     * field can still be reassigned later.
     */
    public String mRNFlag = "0";
    /**
     * These start as null, so a flag the sender never sets reaches the receiver as null rather
     * than "0".
     */
    private String mTitle, mAppName, mAppID, mAppUrl, mAppDisplayBar, mHideStatusBar, mHideBackButton;
    private String mRightButtonType, mOrientation, mNavBarColor;
    /**
     * Unlike the text flags, this one is 0 when it is never set.
     */
    private int mHideCloseButton;

    public LightAppFragmentEvent() {
    }

    public LightAppFragmentEvent(String rnFlag) {
        mRNFlag = rnFlag;
    }

    public String getmTitle() { return mTitle; }
    public void setmTitle(String mTitle) { this.mTitle = mTitle; }
    public String getmAppName() { return mAppName; }
    public void setmAppName(String mAppName) { this.mAppName = mAppName; }
    public String getmAppID() { return mAppID; }
    public void setmAppID(String mAppID) { this.mAppID = mAppID; }
    public String getmAppUrl() { return mAppUrl; }
    public void setmAppUrl(String mAppUrl) { this.mAppUrl = mAppUrl; }
    /** "1" hides the title bar. */
    public String getmAppDisplayBar() { return mAppDisplayBar; }
    public void setmAppDisplayBar(String mAppDisplayBar) { this.mAppDisplayBar = mAppDisplayBar; }
    public String getmHideStatusBar() { return mHideStatusBar; }
    public void setmHideStatusBar(String mHideStatusBar) { this.mHideStatusBar = mHideStatusBar; }
    public String getmHideBackButton() { return mHideBackButton; }
    public void setmHideBackButton(String mHideBackButton) { this.mHideBackButton = mHideBackButton; }
    public int getmHideCloseButton() { return mHideCloseButton; }
    public void setmHideCloseButton(int mHideCloseButton) { this.mHideCloseButton = mHideCloseButton; }
    public String getmRightButtonType() { return mRightButtonType; }
    public void setmRightButtonType(String mRightButtonType) { this.mRightButtonType = mRightButtonType; }
    public String getmOrientation() { return mOrientation; }
    public void setmOrientation(String mOrientation) { this.mOrientation = mOrientation; }
    public String getmNavBarColor() { return mNavBarColor; }
    public void setmNavBarColor(String mNavBarColor) { this.mNavBarColor = mNavBarColor; }
}
