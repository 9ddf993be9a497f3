/*
 * A card the portal offers, kept by ORMLite in t_m_componet_app under a text key that the caller
 * builds and passes in. Every field is written through a setter, and all of them except id and
 * userId can be read back.
 */
package com.minonix.iportal.db.index;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A card the portal offers (a widget of an app, appId its orginAppId), id "userId_componentId". */
@DatabaseTable(tableName = "t_m_componet_app")
public class ComponetApp {

    /**
     * The text key is taken from setId as it is given. In the "userId_componentId" form, the same
     * card offered to two users gets two rows, while one user and one card share a single row.
     */
    @DatabaseField(id = true)
    String id;
    @DatabaseField
    long appId;
    @DatabaseField
    int componentId;
    @DatabaseField
    String componetName;
    @DatabaseField
    int index;
    @DatabaseField
    int sort;
    @DatabaseField
    int fixed;
    @DatabaseField
    String iconUrl;
    @DatabaseField
    long userId;

    public void setId(String id) { this.id = id; }
    public long getAppId() { return appId; }
    public void setAppId(long appId) { this.appId = appId; }
    public int getComponentId() { return componentId; }
    public void setComponentId(int componentId) { this.componentId = componentId; }
    public String getComponetName() { return componetName; }
    public void setComponetName(String componetName) { this.componetName = componetName; }
    public int getIndex() { return index; }
    public void setIndex(int index) { this.index = index; }
    public int getSort() { return sort; }
    public void setSort(int sort) { this.sort = sort; }
    public int getFixed() { return fixed; }
    public void setFixed(int fixed) { this.fixed = fixed; }
    public String getIconUrl() { return iconUrl; }
    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
    public void setUserId(long userId) { this.userId = userId; }
}
