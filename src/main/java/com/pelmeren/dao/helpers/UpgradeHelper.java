/*
 * Runs a database schema upgrade by building a PcbDaoMaster on the open database, collecting the
 * DAO classes from its config map and passing them with the database to MigrationHelper. The old
 * and new version numbers are only logged and play no part in the migration.
 */
package com.pelmeren.dao.helpers;

import android.database.sqlite.SQLiteDatabase;

import com.pelmeren.menu.base.PcbLog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;

/**
 * Helper to upgrade the schema by migrating every registered DAO
 */
public class UpgradeHelper {

    int oldVersion;
    int newVersion;

    private SQLiteDatabase db;

    public static final String LOGTAG = "greenDAO_UpgradeHelper";

    public UpgradeHelper(SQLiteDatabase db, int oldVersion, int newVersion) {
        this.db = db;
        this.oldVersion = oldVersion;
        this.newVersion = newVersion;
    }

    public void upgrade() {
        PcbLog.i(LOGTAG, "Upgrading schema from version " + oldVersion + " to " + newVersion + " by Smart PCB Upgrade method ...");
        List<Class<? extends AbstractDao<?,?>>> daoClasses = new ArrayList<>();
        PcbDaoMaster pdm = new PcbDaoMaster(db);
        // Copies the map's key set into a list; the list follows the map's iteration order.
        for (Class<? extends AbstractDao<?,?>> c : pdm.getConfigMap().keySet()) {
            daoClasses.add(c);
        }
        MigrationHelper.getInstance().migrate(db, daoClasses);
        PcbLog.i(LOGTAG, "Upgrading done.");
    }
}
