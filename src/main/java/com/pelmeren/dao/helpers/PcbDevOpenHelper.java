package com.pelmeren.dao.helpers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.pelmeren.dao.DaoMaster;

/**
 * Special non-generated extension of the DevOpenHelper class
 */
public class PcbDevOpenHelper extends DaoMaster.DevOpenHelper {

    public PcbDevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    // called when the stored schema version differs from the current one
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Replaces the inherited DevOpenHelper upgrade without calling super, so every registered
        // DAO goes through UpgradeHelper instead.
        UpgradeHelper upgradeHelper = new UpgradeHelper(db, oldVersion, newVersion);
        upgradeHelper.upgrade();
    }

}
