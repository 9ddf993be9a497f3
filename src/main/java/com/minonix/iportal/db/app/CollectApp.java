/*
 * A collected app of one user, kept by ORMLite as a row of tbl_CollectAppUser; callers fill it
 * through its setters, and only fixed can be read back.
 */
package com.minonix.iportal.db.app;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** An app a user collected (appId is the app's orginAppId). */
@DatabaseTable(tableName = "tbl_CollectAppUser")
public class CollectApp {

    /**
     * ORMLite assigns this key on insert, so it has no setter and a new record is built without
     * it.
     */
    @DatabaseField(generatedId = true)
    long id;
    @DatabaseField
    long appId;
    @DatabaseField
    long appVersionId;
    @DatabaseField
    long userId;
    @DatabaseField
    int sort;
    @DatabaseField
    int fixed;

    public void setAppId(long appId) { this.appId = appId; }
    public void setAppVersionId(long appVersionId) { this.appVersionId = appVersionId; }
    public void setUserId(long userId) { this.userId = userId; }
    public void setSort(int sort) { this.sort = sort; }
    public int getFixed() { return fixed; }
    public void setFixed(int fixed) { this.fixed = fixed; }
}
