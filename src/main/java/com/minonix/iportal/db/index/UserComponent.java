package com.minonix.iportal.db.index;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.minonix.iportal.util.SeuMobileUtil;

/** The signed-in user's place of a card: one row per user and card ("userId_componentId"). */
@DatabaseTable(tableName = "tbl_ComponentUser")
public class UserComponent {

    @DatabaseField(id = true)
    String id;
    @DatabaseField
    long componentId;
    @DatabaseField
    long userId;
    @DatabaseField
    boolean isIndex;
    @DatabaseField
    int sort;
    @DatabaseField
    int fixed;

    UserComponent() {
    }

    /** The current user's record of this card, on the index page. */
    public UserComponent(Component component) {
        userId = SeuMobileUtil.getCurrentUserId();
        componentId = component.comId;
        id = userId + "_" + componentId;
        isIndex = true;
        sort = component.sort;
        fixed = component.fixed;
    }

    public long getComponentId() { return componentId; }
    public void setIndex(boolean index) { isIndex = index; }
    public void setSort(int sort) { this.sort = sort; }
    public int getFixed() { return fixed; }
    public void setFixed(int fixed) { this.fixed = fixed; }
}
