/*
 * Maps one row of the ORMLite table tbl_InstallAppUser. Each annotated field becomes a column
 * named after the field, and the getters and setters give plain access to those columns. The class
 * implements Serializable, so whole instances can be passed through Java serialization, for
 * example inside an Android Bundle.
 */
package com.minonix.iportal.db.app;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "tbl_InstallAppUser")
public class IntsallApp implements Serializable {

    /**
     * Stored as text, unlike orginAppId and the other numeric id columns, which are longs.
     */
    @DatabaseField
    private String appId;
    @DatabaseField
    private long userId;
    @DatabaseField
    private long appVersionId;
    @DatabaseField
    private long orginAppId;
    /**
     * sort and indexSort are separate long columns and are never derived from each other here.
     */
    @DatabaseField
    private long sort;
    @DatabaseField
    private long indexSort;
    @DatabaseField
    private String packageName;
    /**
     * ORMLite takes the column name from the field, isIndex, while the accessors are isIndex() and
     * setIndex().
     */
    @DatabaseField
    private boolean isIndex;
    @DatabaseField
    private int fixed;

    /**
     * Arbitrary text stored unparsed in its own column; nothing here reads or checks its content.
     */
    @DatabaseField
    private String jsonStr;


    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getAppVersionId() {
        return appVersionId;
    }

    public void setAppVersionId(long appVersionId) {
        this.appVersionId = appVersionId;
    }

    public long getOrginAppId() {
        return orginAppId;
    }

    public void setOrginAppId(long orginAppId) {
        this.orginAppId = orginAppId;
    }

    public long getSort() {
        return sort;
    }

    public void setSort(long sort) {
        this.sort = sort;
    }

    public long getIndexSort() {
        return indexSort;
    }

    public void setIndexSort(long indexSort) {
        this.indexSort = indexSort;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public boolean isIndex() {
        return isIndex;
    }

    public void setIndex(boolean isIndex) {
        this.isIndex = isIndex;
    }

    public int getFixed() {
        return fixed;
    }

    public void setFixed(int fixed) {
        this.fixed = fixed;
    }

    public String getJsonStr() {
        return jsonStr;
    }

    public  void setJsonStr(String jsonStr) {
        this.jsonStr = jsonStr;
    }
}
