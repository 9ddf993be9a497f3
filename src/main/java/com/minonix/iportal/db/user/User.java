/*
 * A portal user, kept by ORMLite in t_m_user under the portal's numeric id. ORMLite builds it
 * through the empty constructor and fills the private fields itself. The JSON constructor copies
 * one key per field, each key named after its field. Only getters follow, so a User changes only
 * by being built again.
 */
package com.minonix.iportal.db.user;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONObject;

/**
 * A user of the portal. The signed-in one is stored at sign-in from the profile the portal
 * answers (see SeuMobileUtil.getCurrentUser).
 */
@DatabaseTable(tableName = "t_m_user")
public class User {

    @DatabaseField(id = true)
    private long id;
    @DatabaseField
    private String loginName;
    @DatabaseField
    private String userName;
    /** A number as text (parsed with Integer.parseInt). */
    @DatabaseField
    private String sex;
    @DatabaseField
    private boolean hasPhoto;
    @DatabaseField
    private String groups;
    @DatabaseField
    private String remark;
    @DatabaseField
    private String field4;
    @DatabaseField
    private String dormitoryAddr;
    @DatabaseField
    private String mobilePhone;
    @DatabaseField
    private int identity;
    @DatabaseField
    private String uxid;
    @DatabaseField
    private long orgId;
    @DatabaseField
    private String email;
    @DatabaseField
    private boolean activated;
    @DatabaseField
    private String device;

    /**
     * ORMLite needs this constructor to create objects for rows it reads; it leaves every field at
     * its default.
     */
    public User() {
    }

    /** A user from the portal's profile, whose fields have the names of this class's. */
    public User(JSONObject o) {
        // Each opt call falls back instead of throwing. A missing number gives 0, a missing
        // boolean gives false and a missing string gives an empty string, so a profile without
        // "id" yields a user with id 0.
        id = o.optLong("id");
        loginName = o.optString("loginName");
        userName = o.optString("userName");
        // Read with optString, so a number in the JSON is kept as its text; for example, 1 becomes
        // "1".
        sex = o.optString("sex");
        hasPhoto = o.optBoolean("hasPhoto");
        groups = o.optString("groups");
        remark = o.optString("remark");
        field4 = o.optString("field4");
        dormitoryAddr = o.optString("dormitoryAddr");
        mobilePhone = o.optString("mobilePhone");
        // optInt also accepts a number sent as text; for example, "2" gives 2.
        identity = o.optInt("identity");
        uxid = o.optString("uxid");
        orgId = o.optLong("orgId");
        email = o.optString("email");
        activated = o.optBoolean("activated");
        device = o.optString("device");
    }

    public long getId() {
        return id;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getUserName() {
        return userName;
    }

    public String getSex() {
        return sex;
    }

    public boolean isHasPhoto() {
        return hasPhoto;
    }

    public String getGroups() {
        return groups;
    }

    public String getRemark() {
        return remark;
    }

    public String getField4() {
        return field4;
    }

    public String getDormitoryAddr() {
        return dormitoryAddr;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public int getIdentity() {
        return identity;
    }

    public String getUxid() {
        return uxid;
    }

    public long getOrgId() {
        return orgId;
    }

    public String getEmail() {
        return email;
    }

    public boolean isActivated() {
        return activated;
    }

    public String getDevice() {
        return device;
    }
}
