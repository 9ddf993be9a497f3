package com.minonix.iportal.db.app;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A newer version (appId) of an installed app (oldAppId), waiting to be installed. */
@DatabaseTable(tableName = "t_m_updateapp")
public class UpdateApp extends IportalApp {

    @DatabaseField
    long oldAppId;

    public long getOldAppId() { return oldAppId; }
}
