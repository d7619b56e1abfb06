/*
 * Gives greenDAO access to the PCB_Component table in "projects.db". The constructor opens a
 * writable database, builds a DaoMaster and a session, and keeps that session's component DAO,
 * which every later method uses. Saving inserts or replaces a row and writes the row id back onto
 * the object. The finders query by component uuid or by library uuid, optionally keeping only
 * active rows. isUuidUnique reuses findByUuid so a uuid generator can check for collisions.
 */
package com.pelmeren.menu.libraries.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.pelmeren.dao.DaoMaster;
import com.pelmeren.dao.DaoSession;
import com.pelmeren.dao.PCB_Component;
import com.pelmeren.dao.PCB_ComponentDao;
import com.pelmeren.dao.helpers.PcbDevOpenHelper;
import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.menu.uuid.UuidGeneratorDbDataSource;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class ComponentDbDataSource implements UuidGeneratorDbDataSource {

    public static final String LOGTAG = "CDDS";
    private SQLiteDatabase db;
    private DaoMaster daoMaster;
    private DaoSession daoSession;

    private PCB_ComponentDao mComponentDao;

    public ComponentDbDataSource(Context context) {
        // Each instance opens its own helper on "projects.db"; LibraryDbDataSource opens the same
        // file in the same way.
        db = new PcbDevOpenHelper(context, "projects.db", null).getWritableDatabase();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        mComponentDao = daoSession.getPCB_ComponentDao();
    }

    public PCB_Component save(PCB_Component component) {
        PcbLog.d(LOGTAG, "SAVE " + component);
        // insertOrReplace returns the row id, and storing it on the object ties it to the saved
        // row, so a later save with that id replaces the row instead of adding one.
        component.setId(mComponentDao.insertOrReplace(component));
        return component;
    }

    public List<PCB_Component> loadAllLibraries() {
        return mComponentDao.loadAll();
    }

    public PCB_Component findByUuid(String uuid) {
        QueryBuilder<PCB_Component> queryBuilder = mComponentDao.queryBuilder();
        queryBuilder.where(PCB_ComponentDao.Properties.Uuid.eq(uuid));
        // unique() returns null when no row matches, and throws when more than one row shares the
        // uuid.
        return queryBuilder.unique();
    }

    public List<PCB_Component> findByLibUuid(String libUuid) {
        QueryBuilder<PCB_Component> queryBuilder = mComponentDao.queryBuilder();
        queryBuilder.where(PCB_ComponentDao.Properties.Lib_uuid.eq(libUuid));
        return queryBuilder.list();
    }

    public List<PCB_Component> findByLibUuidAndActiveTrue(String libUuid) {
        QueryBuilder<PCB_Component> queryBuilder = mComponentDao.queryBuilder();

        queryBuilder.where(PCB_ComponentDao.Properties.Lib_uuid.eq(libUuid),
                PCB_ComponentDao.Properties.Active.eq(true));

        return queryBuilder.list();
    }

    public void delete(PCB_Component component) {
        mComponentDao.delete(component);
    }

    public void delete(List<PCB_Component> components) {
        // All components are removed in one transaction instead of one delete per row.
        mComponentDao.deleteInTx(components);
    }

    @Override
    public boolean isUuidUnique(String uuid) {
        // This is true only when no component row at all has this uuid, because findByUuid applies
        // no library or active filter.
        return findByUuid(uuid) == null;
    }
}
