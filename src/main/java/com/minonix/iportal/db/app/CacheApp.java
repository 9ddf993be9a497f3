package com.minonix.iportal.db.app;

import com.j256.ormlite.table.DatabaseTable;

/** An app of the store as the portal last described it (JSONObjectUtil.setApp fills it). */
@DatabaseTable(tableName = "t_m_cacheapp")
public class CacheApp extends IportalApp {
}
