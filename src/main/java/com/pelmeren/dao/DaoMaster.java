/*
 * Entry point of a greenDAO schema: it registers six DAO classes against one database and hands
 * out sessions built from their shared configs. Static helpers create or drop all six tables in a
 * fixed order. OpenHelper binds SCHEMA_VERSION to the SQLite helper, so opening a database stored
 * under an older version runs onUpgrade. DevOpenHelper's upgrade drops every table and recreates
 * it, losing all stored rows. newDevSession chains these steps: open writable through
 * DevOpenHelper, wrap it in a master, then open a session with Session identity scope.
 */
package com.pelmeren.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1480): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Raising this value sends existing databases through onUpgrade on their next open, which with
     * DevOpenHelper wipes them.
     */
    public static final int SCHEMA_VERSION = 1480;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        PCB_WorkspaceDao.createTable(db, ifNotExists);
        PCB_LibraryDao.createTable(db, ifNotExists);
        PCB_UserDao.createTable(db, ifNotExists);
        PCB_ComponentDao.createTable(db, ifNotExists);
        PCB_ProjectDao.createTable(db, ifNotExists);
        PCB_ProjectDataPartDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        PCB_WorkspaceDao.dropTable(db, ifExists);
        PCB_LibraryDao.dropTable(db, ifExists);
        PCB_UserDao.dropTable(db, ifExists);
        PCB_ComponentDao.dropTable(db, ifExists);
        PCB_ProjectDao.dropTable(db, ifExists);
        PCB_ProjectDataPartDao.dropTable(db, ifExists);
    }

    /** Opens a writable database with the dev helper and starts a new session on it. */
    public static DaoSession newDevSession(Context context, String name) {
        // Opening the writable database is what triggers onCreate or onUpgrade on first use or
        // after a version change.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }
    
    public static abstract class OpenHelper extends DatabaseOpenHelper {

        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // false because onCreate only runs on a new database, where none of the tables exist
            // yet.
            createAllTables(db, false);
        }
    }

    /** Upgrades by dropping all tables and creating them again. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            new StringBuilder("Upgrading schema from version ").append(oldVersion).append(" to ").append(newVersion)
                    .append(" by dropping all tables");
            // true so tables already missing do not stop the drop; onCreate then rebuilds all six.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
    
    public DaoMaster(SQLiteDatabase db) {
        // Wraps the raw Android database in greenDAO's Database interface and delegates to the
        // other constructor.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registration adds a config to daoConfigMap; DaoSession looks every DAO up in that
        // map, so a class left out here would fail session creation.
        registerDaoClass(PCB_WorkspaceDao.class);
        registerDaoClass(PCB_LibraryDao.class);
        registerDaoClass(PCB_UserDao.class);
        registerDaoClass(PCB_ComponentDao.class);
        registerDaoClass(PCB_ProjectDao.class);
        registerDaoClass(PCB_ProjectDataPartDao.class);
    }
    
    public DaoSession newSession() {
        // Session scope caches loaded entities per session, keyed by primary key.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
