package com.minonix.iportal.app.contact;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of a contact's details as the portal answers it: the field (id, name), its kind (type:
 * "联系方式", "邮箱", ...), its content, who may see it, whether the viewer may edit it and whether
 * it is a field the school added (extra).
 */
public class ContactSomeOneItem {

    /** Who may see a field: "a" everyone, "p" the contact alone, other ids some groups. */
    public static class Permission {
        private final String id;

        Permission(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    private final String id;
    private final String name;
    private final String type;
    private final String content;
    private final boolean canEdit;
    private final boolean extra;
    private final List<Permission> permission = new ArrayList<>();

    public ContactSomeOneItem(JSONObject o) throws JSONException {
        id = o.getString("id");
        name = o.getString("name");
        type = o.getString("type");
        content = o.optString("content");
        canEdit = o.optBoolean("canEdit");
        extra = o.optBoolean("extra");
        JSONArray p = o.getJSONArray("permission");
        for (int i = 0; i < p.length(); i++) {
            permission.add(new Permission(p.getString(i)));
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public boolean isCanEdit() {
        return canEdit;
    }

    public boolean isExtra() {
        return extra;
    }

    public List<Permission> getPermission() {
        return permission;
    }
}
