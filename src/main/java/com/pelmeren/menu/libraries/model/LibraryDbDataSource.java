/*
 * Gives greenDAO access to the PCB_Library table in the same "projects.db" file, set up the same
 * way as ComponentDbDataSource. The type-based finders and findJustCreated read the current user
 * id from LoginDataHolder on every call, so a user must be logged in before they run. findByUuid
 * and isUuidUnique apply no user filter. OWN lookups also return JUST_CREATED rows, and the
 * "ForAllState" variant drops the active-only filter.
 */
package com.pelmeren.menu.libraries.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.pelmeren.dao.DaoMaster;
import com.pelmeren.dao.DaoSession;
import com.pelmeren.dao.PCB_Library;
import com.pelmeren.dao.PCB_LibraryDao;
import com.pelmeren.dao.helpers.PcbDevOpenHelper;
import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.menu.libraries.model.pojo.LibraryModel;
import com.pelmeren.menu.uuid.UuidGeneratorDbDataSource;
import com.pelmeren.util.LoginDataHolder;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class LibraryDbDataSource implements UuidGeneratorDbDataSource{

    public static final String LOGTAG = "LDDS";
    private SQLiteDatabase db;
    private DaoMaster daoMaster;
    private DaoSession daoSession;

    private PCB_LibraryDao mLibraryDao;

    public LibraryDbDataSource(Context context) {
        db = new PcbDevOpenHelper(context, "projects.db", null).getWritableDatabase();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        mLibraryDao = daoSession.getPCB_LibraryDao();
    }

    public PCB_Library save(PCB_Library library) {
        PcbLog.d(LOGTAG, "SAVE " + library);
        library.setId(mLibraryDao.insertOrReplace(library));
        return library;
    }

    /**
     * This batch save uses insert inside one transaction rather than the insertOrReplace of the
     * single-object save.
     */
    public void save(List<PCB_Library> libraries) {
        mLibraryDao.insertInTx(libraries);
    }

    public List<PCB_Library> loadAllLibraries() {
        return mLibraryDao.loadAll();
    }

    public List<PCB_Library> findByType(LibraryModel.Type type) {
        QueryBuilder<PCB_Library> queryBuilder = mLibraryDao.queryBuilder();
        // Calling OWN.equals with the argument means a null type goes to the else branch, where
        // type.toString() throws.
        if (LibraryModel.Type.OWN.equals(type)) {
            // We will display also Just created libs
            queryBuilder.where(PCB_LibraryDao.Properties.PcbUserId.eq(LoginDataHolder.getInstance().getPcbUser().getId()),
                    PCB_LibraryDao.Properties.Active.eq(true),
                    queryBuilder.or(PCB_LibraryDao.Properties.Type.eq(type.toString()),
                            PCB_LibraryDao.Properties.Type.eq(LibraryModel.Type.JUST_CREATED)));
            // Rows are sorted by type first and then, through the orderDesc below, by newest
            // LastModified within each type group.
            queryBuilder.orderAsc(PCB_LibraryDao.Properties.Type);
        } else {
            // Any type other than OWN must match exactly, be active and belong to the current
            // user.
            queryBuilder.where(PCB_LibraryDao.Properties.Type.eq(type.toString()),
                    PCB_LibraryDao.Properties.Active.eq(true),
                    PCB_LibraryDao.Properties.PcbUserId.eq(LoginDataHolder.getInstance().getPcbUser().getId()));
        }
        queryBuilder.orderDesc(PCB_LibraryDao.Properties.LastModified);

        return queryBuilder.list();
    }

    /**
     * This is the same as findByType but with no Active condition, so inactive libraries are
     * returned as well.
     */
    public List<PCB_Library> findByTypeForAllState(LibraryModel.Type type) {
        QueryBuilder<PCB_Library> queryBuilder = mLibraryDao.queryBuilder();

        if (LibraryModel.Type.OWN.equals(type)) {

            queryBuilder.where(PCB_LibraryDao.Properties.PcbUserId.eq(LoginDataHolder.getInstance().getPcbUser().getId()),
                    queryBuilder.or(PCB_LibraryDao.Properties.Type.eq(type.toString()),
                            PCB_LibraryDao.Properties.Type.eq(LibraryModel.Type.JUST_CREATED)));
            queryBuilder.orderAsc(PCB_LibraryDao.Properties.Type);
        } else {
            queryBuilder.where(PCB_LibraryDao.Properties.Type.eq(type.toString()),
                    PCB_LibraryDao.Properties.PcbUserId.eq(LoginDataHolder.getInstance().getPcbUser().getId()));
        }
        queryBuilder.orderDesc(PCB_LibraryDao.Properties.LastModified);

        return queryBuilder.list();
    }

    /**
     * No Active filter and no ordering apply, so inactive JUST_CREATED rows are included in
     * whatever order the query returns.
     */
    public List<PCB_Library> findJustCreated() {
        QueryBuilder<PCB_Library> queryBuilder = mLibraryDao.queryBuilder();

        queryBuilder.where(PCB_LibraryDao.Properties.Type.eq(LibraryModel.Type.JUST_CREATED),
                PCB_LibraryDao.Properties.PcbUserId.eq(LoginDataHolder.getInstance().getPcbUser().getId()));

        return queryBuilder.list();
    }

    public PCB_Library findByUuid(String uuid) {
        QueryBuilder<PCB_Library> queryBuilder = mLibraryDao.queryBuilder();

        queryBuilder.where(PCB_LibraryDao.Properties.Uuid.eq(uuid));

        return queryBuilder.unique();
    }

    public PCB_Library findByUuidAndUser(String uuid, Integer userId) {
        QueryBuilder<PCB_Library> queryBuilder = mLibraryDao.queryBuilder();

        // unique() gives null when the uuid belongs to another user or does not exist, and throws
        // if several rows match.
        queryBuilder.where(PCB_LibraryDao.Properties.Uuid.eq(uuid),
                PCB_LibraryDao.Properties.PcbUserId.eq(userId));

        return queryBuilder.unique();
    }


    public void delete(PCB_Library library) {
        mLibraryDao.delete(library);
    }

    @Override
    public boolean isUuidUnique(String uuid) {
        // Uniqueness is checked across every user's libraries, since findByUuid has no user
        // condition.
        return findByUuid(uuid) == null;
    }
}
