package com.minonix.iportal.util;

import com.minonix.iportal.db.app.CacheApp;
import com.minonix.iportal.db.app.IportalApp;

import org.json.JSONObject;

import java.lang.reflect.Field;

/** Apps as the portal describes them in JSON (the app's id under "id", the rest under the field names). */
public class JSONObjectUtil {

    /** Sets the app's fields that the object has. */
    public static void setApp(JSONObject object, CacheApp app) {
        for (Field f : IportalApp.class.getDeclaredFields()) {
            String key = f.getName().equals("appId") ? "id" : f.getName();
            if (object.has(key)) {
                f.setAccessible(true);
                try {
                    Class<?> t = f.getType();
                    f.set(app, t == int.class ? (Object) object.getInt(key) : t == long.class ? (Object) object.getLong(key)
                            : t == boolean.class ? (Object) object.getBoolean(key) : object.getString(key));
                } catch (Exception e) {
                    SeuLogUtil.error(e);
                }
            }
        }
    }

    public static CacheApp analysisCacheApp(JSONObject object) {
        CacheApp app = new CacheApp();
        setApp(object, app);
        return app;
    }
}
