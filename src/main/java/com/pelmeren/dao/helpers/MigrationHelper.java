/*
 * Carries rows across a schema change in three phases that must run in this order. First each
 * listed DAO table that exists is copied to a table named with the _MIGRATION_TEMP suffix.
 * DaoMaster then drops and recreates the tables. Finally each temp table's columns that also exist
 * in the new schema are inserted back, and the temp table is dropped. tableExists asks
 * sqlite_master, and getColumns reads a temp table's column names.
 */
package com.pelmeren.dao.helpers;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelmeren.dao.DaoMaster;
import com.pelmeren.menu.base.PcbLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Moves the stored rows over a schema change: each table is copied aside, all tables are built
 * again from the current schema, and the columns the old and the new table share are copied
 * back. Columns the new schema drops are lost; new columns start as NULL.
 */
public class MigrationHelper {

    private static final String LOGTAG = "MigrationHelper";
    private static final String TEMP_SUFFIX = "_MIGRATION_TEMP";

    private static MigrationHelper instance;

    public static MigrationHelper getInstance() {
        if (instance == null) {
            instance = new MigrationHelper();
        }
        return instance;
    }

    private MigrationHelper() {
    }

    public void migrate(SQLiteDatabase db, List<Class<? extends AbstractDao<?, ?>>> daoClasses) {
        Database database = new StandardDatabase(db);

        List<String> tables = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            // Only the tables of the DAO classes passed in get a temp copy.
            tables.add(new DaoConfig(database, daoClass).tablename);
        }

        // Copy every existing table aside before anything is dropped.
        for (String table : tables) {
            if (tableExists(database, table)) {
                // A temp table left by an earlier, interrupted run would make the CREATE TABLE AS
                // below fail, so it is removed first.
                database.execSQL("DROP TABLE IF EXISTS \"" + table + TEMP_SUFFIX + "\"");
                // CREATE TABLE AS copies column names and rows but not the primary key or other
                // constraints.
                database.execSQL("CREATE TABLE \"" + table + TEMP_SUFFIX + "\" AS SELECT * FROM \"" + table + "\"");
            }
        }

        // Must follow the copying. createAllTables is passed false, so it does not add IF NOT
        // EXISTS and relies on the drop having removed the tables.
        DaoMaster.dropAllTables(database, true);
        DaoMaster.createAllTables(database, false);

        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            DaoConfig config = new DaoConfig(database, daoClass);
            String temp = config.tablename + TEMP_SUFFIX;
            // A table that did not exist before the migration has no temp copy and starts empty.
            if (!tableExists(database, temp)) {
                continue;
            }

            List<String> shared = new ArrayList<>(getColumns(database, temp));
            // Kept columns match by exact name. Example: old (_id, NAME, OLD) and new (_id, NAME,
            // PATH) keep _id and NAME; OLD is lost and PATH starts NULL.
            shared.retainAll(Arrays.asList(config.allColumns));
            // With no shared column nothing is inserted, but the temp table is still dropped, so
            // the old rows are gone.
            if (!shared.isEmpty()) {
                StringBuilder columns = new StringBuilder();
                for (String column : shared) {
                    if (columns.length() > 0) {
                        columns.append(',');
                    }
                    // Each name is quoted and joined with commas, e.g. "_id","NAME", and the same
                    // list is used for both INSERT and SELECT.
                    columns.append('"').append(column).append('"');
                }
                database.execSQL("INSERT INTO \"" + config.tablename + "\" (" + columns + ") SELECT " + columns
                        + " FROM \"" + temp + "\"");
            }
            database.execSQL("DROP TABLE \"" + temp + "\"");
            PcbLog.d(LOGTAG, "migrated " + config.tablename + " (" + shared.size() + " columns kept)");
        }
    }

    private static boolean tableExists(Database database, String table) {
        Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{table});
        try {
            // COUNT(*) always yields one row; the table exists only if the count is above 0.
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    private static List<String> getColumns(Database database, String table) {
        List<String> columns = new ArrayList<>();
        // LIMIT 0 returns no rows, but the cursor still reports every column name.
        Cursor cursor = database.rawQuery("SELECT * FROM \"" + table + "\" LIMIT 0", null);
        try {
            columns.addAll(Arrays.asList(cursor.getColumnNames()));
        } finally {
            cursor.close();
        }
        return columns;
    }
}
