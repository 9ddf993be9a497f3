/*
 * A card of the index page, kept by ORMLite in tbl_Component under its comId. Setters fill it, and
 * getters give back its id, app, name and icon. UserComponent reads this card's comId, sort and
 * fixed to build a user's own row for it.
 */
package com.minonix.iportal.db.index;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A card of the index page; appId is the orginAppId of the app it belongs to (0: none). */
@DatabaseTable(tableName = "tbl_Component")
public class Component {

    /**
     * Set through setComId rather than generated, so the caller must supply a distinct value for
     * each card.
     */
    @DatabaseField(id = true)
    long comId;
    @DatabaseField
    long appId;
    @DatabaseField
    String name;
    @DatabaseField
    int type;
    /** 1 shown on the index page, 0 taken off. */
    @DatabaseField
    int state;
    @DatabaseField
    String mainUrl;
    @DatabaseField
    int sort;
    @DatabaseField
    int fixed;
    @DatabaseField
    String iconUrl;

    public long getComId() { return comId; }
    public void setComId(long comId) { this.comId = comId; }
    public long getAppId() { return appId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public void setType(int type) { this.type = type; }
    public void setState(int state) { this.state = state; }
    public void setMainUrl(String mainUrl) { this.mainUrl = mainUrl; }
    public void setSort(int sort) { this.sort = sort; }
    public void setFixed(int fixed) { this.fixed = fixed; }
    public String getIconUrl() { return iconUrl; }
    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
}
