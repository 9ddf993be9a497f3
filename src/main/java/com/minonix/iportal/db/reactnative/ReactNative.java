/*
 * A React Native module record, kept by ORMLite in t_m_reactnative under a text id that the caller
 * sets. It holds only paths and a time as text. Every field has a getter and a setter, and no file
 * is touched here.
 */
package com.minonix.iportal.db.reactnative;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A React Native module installed from the portal: its zip (id = the zip's file name), version and unpacked bundle. */
@DatabaseTable(tableName = "t_m_reactnative")
public class ReactNative {

    @DatabaseField(id = true)
    String id;
    @DatabaseField
    String moduleName;
    @DatabaseField
    String bundlePath;
    /**
     * Stored as the text the caller gives; nothing in this class parses or compares it.
     */
    @DatabaseField
    String updateTime;
    @DatabaseField
    String zipPath;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getModuleName() { return moduleName; }
    public void setModuleName(String moduleName) { this.moduleName = moduleName; }
    public String getBundlePath() { return bundlePath; }
    public void setBundlePath(String bundlePath) { this.bundlePath = bundlePath; }
    public String getUpdateTime() { return updateTime; }
    public void setUpdateTime(String updateTime) { this.updateTime = updateTime; }
    public String getZipPath() { return zipPath; }
    public void setZipPath(String zipPath) { this.zipPath = zipPath; }
}
