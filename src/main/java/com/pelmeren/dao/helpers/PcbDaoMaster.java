/*
 * Subclass of the generated DaoMaster that adds one accessor for the inherited DAO config map, so
 * other code can list the DAO classes this master holds.
 */
package com.pelmeren.dao.helpers;

import android.database.sqlite.SQLiteDatabase;

import com.pelmeren.dao.DaoMaster;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Special non-generated extension of the DaoMaster class
 */
public class PcbDaoMaster extends DaoMaster {

    public PcbDaoMaster(SQLiteDatabase db) {
        super(db);
    }

    /**
     * Hands back the inherited field itself rather than a copy, so callers should only read it.
     */
    public Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> getConfigMap() {
        return daoConfigMap;
    }

}
