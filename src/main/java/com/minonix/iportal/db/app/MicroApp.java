package com.minonix.iportal.db.app;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.lang.reflect.Field;

/** An app on this device (AppOperationUtil.addMirApp makes it from the store's record). */
@DatabaseTable(tableName = "t_m_microapp")
public class MicroApp extends IportalApp {

    /** A page on the web. */
    public static final int AppType_URL = 1;
    /** Pages from a package installed into local storage. */
    public static final int AppType_LocalHtml = 2;
    /** An Android app of its own package. */
    public static final int AppType_NativeApk = 3;
    /** A screen of this app, named by mainUrl. */
    public static final int AppType_PreApk = 4;

    /** The same as appId. */
    @DatabaseField
    long id;
    @DatabaseField
    boolean download;
    @DatabaseField
    int state;
    @DatabaseField
    int installCount;
    @DatabaseField
    String updateTime;
    /** Place-holders of an app grid (an empty cell, the closing "add" cell); never stored. */
    boolean isNull, isLast;

    MicroApp() {
    }

    /** This device's copy of an app of the store (or of its newer version). */
    public MicroApp(IportalApp app) {
        try {
            for (Field f : IportalApp.class.getDeclaredFields()) {
                f.set(this, f.get(app));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        id = appId;
    }

    public boolean isNull() { return isNull; }
    public boolean isLast() { return isLast; }
    public boolean isDownload() { return download; }
    public void setDownload(boolean download) { this.download = download; }
    public void setState(int state) { this.state = state; }
    public int getInstallCount() { return installCount; }
    public void setInstallCount(int installCount) { this.installCount = installCount; }
    public void setUpdateTime(String updateTime) { this.updateTime = updateTime; }
}
