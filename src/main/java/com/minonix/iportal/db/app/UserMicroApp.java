package com.minonix.iportal.db.app;

import com.j256.ormlite.table.DatabaseTable;

/** A user's record of an app opened on this device: the record of an installed app (IntsallApp). */
@DatabaseTable(tableName = "tbl_InstallAppUser")
public class UserMicroApp extends IntsallApp {
}
