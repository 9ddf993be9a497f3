package com.minonix.iportal.db.app;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * What every app record holds (the cached store entry, the installed app, a pending update), as
 * the portal describes an app; the field names are its JSON keys and the column names.
 */
public abstract class IportalApp implements Serializable {

    @DatabaseField(id = true)
    long appId;
    @DatabaseField
    long orginAppId;
    @DatabaseField
    String appName;
    @DatabaseField
    String packageName;
    @DatabaseField
    String mainUrl;
    /** The package name of a native app. */
    @DatabaseField
    String installUrl;
    @DatabaseField
    String iconUrl;
    @DatabaseField
    int type;
    /** 2, 3 and 5 open without sign-in. */
    @DatabaseField
    int authType;
    @DatabaseField
    String permissions;
    @DatabaseField
    String permNames;
    @DatabaseField
    String permDisplayNames;
    @DatabaseField
    String transactionCountUrl;
    @DatabaseField
    int hideActionbar;
    @DatabaseField
    int hideStatusBar;
    @DatabaseField
    int hideBackButton;
    @DatabaseField
    int hideCloseButton;
    @DatabaseField
    String orientation;
    @DatabaseField
    String title;
    @DatabaseField
    String rightButtonType;
    @DatabaseField
    String navBarColor;
    @DatabaseField
    int fixed;
    @DatabaseField
    int sort;
    /** JSON text; with an "id", the app's details are fetched again before it opens. */
    @DatabaseField
    String testVersion;
    /** An app on trial. */
    @DatabaseField
    boolean test;

    public long getAppId() { return appId; }
    public long getOrginAppId() { return orginAppId; }
    public String getAppName() { return appName; }
    public String getPackageName() { return packageName; }
    public String getMainUrl() { return mainUrl; }
    public void setMainUrl(String mainUrl) { this.mainUrl = mainUrl; }
    public String getInstallUrl() { return installUrl; }
    public String getIconUrl() { return iconUrl; }
    public int getType() { return type; }
    public int getAuthType() { return authType; }
    public String getPermissions() { return permissions; }
    public String getPermNames() { return permNames; }
    public String getPermDisplayNames() { return permDisplayNames; }
    public String getTransactionCountUrl() { return transactionCountUrl; }
    public int getHideActionbar() { return hideActionbar; }
    public int getHideStatusBar() { return hideStatusBar; }
    public int getHideBackButton() { return hideBackButton; }
    public int getHideCloseButton() { return hideCloseButton; }
    public String getOrientation() { return orientation; }
    public String getTitle() { return title; }
    public String getRightButtonType() { return rightButtonType; }
    public String getNavBarColor() { return navBarColor; }
    public int getFixed() { return fixed; }
    public String getTestVersion() { return testVersion; }
    public boolean isTest() { return test; }
}
