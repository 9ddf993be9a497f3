/*
 * Opens the app's SQLite database through ORMLite. getInstance keeps one helper bound to the
 * application context. On first creation, and on any version upgrade, each entity class in TABLES
 * gets its table if it is missing. The DAO getters return ORMLite's DAO for each entity with its
 * key type.
 */
package com.minonix.iportal.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.minonix.iportal.db.app.CacheApp;
import com.minonix.iportal.db.app.CollectApp;
import com.minonix.iportal.db.app.MicroApp;
import com.minonix.iportal.db.app.UpdateApp;
import com.minonix.iportal.db.app.UserMicroApp;
import com.minonix.iportal.db.index.Component;
import com.minonix.iportal.db.index.ComponetApp;
import com.minonix.iportal.db.index.UserComponent;
import com.minonix.iportal.db.reactnative.ReactNative;
import com.minonix.iportal.db.user.User;

import java.sql.SQLException;

/**
 * The app's database (ORMLite): a table for each entity class in TABLES, and a DAO getter for each.
 */
public class DBHelper extends OrmLiteSqliteOpenHelper {

    /**
     * A new entity added here, with VERSION raised, gets its table on existing installs through
     * onUpgrade.
     */
    private static final Class<?>[] TABLES = {User.class, CacheApp.class, MicroApp.class, UpdateApp.class,
            CollectApp.class, UserMicroApp.class, Component.class, UserComponent.class, ComponetApp.class,
            ReactNative.class};
    /**
     * Raising it makes SQLite call onUpgrade on databases created with a lower number.
     */
    private static final int VERSION = 1;
    private static DBHelper instance;
    private final Context context;

    private DBHelper(Context context) {
        super(context, "iportal.db", null, VERSION);
        this.context = context;
    }

    public static synchronized DBHelper getInstance(Context context) {
        // The helper is rebuilt when the application context differs from the stored one;
        // synchronized keeps two threads from building two helpers at once.
        if (instance == null || instance.context != context.getApplicationContext()) {
            // The singleton holds the application context, not the caller's, so it does not keep
            // an activity alive.
            instance = new DBHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> table : TABLES) {
                // "IfNotExists" lets this run again on upgrade without failing on tables already
                // there.
                TableUtils.createTableIfNotExists(connectionSource, table);
            }
        } catch (SQLException e) {
            // onCreate cannot throw the checked SQLException, so it is rethrown unchecked and
            // database creation fails.
            throw new IllegalStateException(e);
        }
    }

    /** A new version adds the tables of new entities. */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Only missing tables are created; columns of existing tables are not changed and no data
        // is moved.
        onCreate(database, connectionSource);
    }

    public Dao<User, Long> getUserDao() throws SQLException {
        return getDao(User.class);
    }

    public Dao<CacheApp, Long> getCacheAppDao() throws SQLException {
        return getDao(CacheApp.class);
    }

    public Dao<MicroApp, Long> getMicroAppDao() throws SQLException {
        return getDao(MicroApp.class);
    }

    public Dao<UpdateApp, Long> getUpdateAppDao() throws SQLException {
        return getDao(UpdateApp.class);
    }

    public Dao<CollectApp, Long> getCollectDao() throws SQLException {
        return getDao(CollectApp.class);
    }

    /**
     * The Void key type means the entity has no id column, so id-based lookups are unavailable on
     * this DAO.
     */
    public Dao<UserMicroApp, Void> getUserMicroAppDao() throws SQLException {
        return getDao(UserMicroApp.class);
    }

    public Dao<Component, Long> getComponentDao() throws SQLException {
        return getDao(Component.class);
    }

    /**
     * Keyed by a String id, like getComAppDao and getReactNativeDao.
     */
    public Dao<UserComponent, String> getUserComponentDao() throws SQLException {
        return getDao(UserComponent.class);
    }

    public Dao<ComponetApp, String> getComAppDao() throws SQLException {
        return getDao(ComponetApp.class);
    }

    public Dao<ReactNative, String> getReactNativeDao() throws SQLException {
        return getDao(ReactNative.class);
    }
}
