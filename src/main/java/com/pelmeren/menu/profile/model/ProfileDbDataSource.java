/*
 * Stores and looks up app user records in a local greenDAO database kept in the file
 * "projects.db". The constructor opens the database and caches the user DAO, which every other
 * method uses. Saving writes the record wrapped inside a PcbUser and copies the generated row id
 * back onto that object. Lookups turn database records back into PcbUser objects, either one at a
 * time or through TransformUtils.
 */
package com.pelmeren.menu.profile.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.pelmeren.dao.DaoMaster;
import com.pelmeren.dao.DaoSession;
import com.pelmeren.dao.PCB_User;
import com.pelmeren.dao.PCB_UserDao;
import com.pelmeren.dao.helpers.PcbDevOpenHelper;
import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.util.TransformUtils;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Helper
 * for managing operations on {@link PcbUser}
 */
public class ProfileDbDataSource {
	
	private static final String LOGTAG = "ProfileDbDS";
	
	private SQLiteDatabase db;
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private PCB_UserDao mUserDao;
    
    

    public ProfileDbDataSource(Context context) {
		// initDb must run first, because it sets daoSession, which the next line reads.
		initDb(context);
		mUserDao = daoSession.getPCB_UserDao();
    }
    
    /**
     * Opens the database writable and builds one DaoMaster and one session that last for the life
     * of this object.
     */
    private void initDb(Context context) {
		PcbDevOpenHelper helper = new PcbDevOpenHelper(context, "projects.db", null);
		db = helper.getWritableDatabase();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
	}
    
	PcbUser getUserData() {
		return null;
	}
    
    void clearUserData() {
        mUserDao.deleteAll();
    }
    
    /**
     * Clears the table and then inserts, leaving a single row. The two steps run separately, so a
     * failing save leaves the table empty.
     */
    public void replaceUser(PcbUser user) {
    	clearUserData();
    	save(user);
    }
    
    public PcbUser save(PcbUser user) {
	    PcbLog.d(LOGTAG, "SAVE " + user);
    	// insertOrReplace returns the row id, and storing it on the user lets a later save replace
    	// that same row instead of adding a new one.
    	user.setId(mUserDao.insertOrReplace(user.getPCB_User()));
    	return user;
    }
    
    /**
     * email is expected to be unique, otherwise null is returned
     */
    public PcbUser findByEmail(String email){
    	PCB_User userRecord = null; 
    	try {
    		// unique() throws DaoException when more than one row matches. That case is logged and
    		// treated like no match, so the method returns null.
    		userRecord = mUserDao.queryBuilder().where(
    				PCB_UserDao.Properties.Email.eq(email)).unique();
    	} catch (DaoException e) {
    		PcbLog.e(LOGTAG, "email not unique !", e);
    	}
    	return userRecord == null 
				? null 
				: new PcbUser(userRecord);
    }
    
    /**
     * ordered by email
     */
    public List<PcbUser> findAllOrderByEmail(){
    	List<PCB_User> recordList = null; 
    	try {
    		recordList = mUserDao.queryBuilder().orderAsc(
    				PCB_UserDao.Properties.Email).list();
    	} catch (DaoException e) {
    		PcbLog.e(LOGTAG, "email not unique !", e);
    	}
    	return recordList == null 
				? null 
				: TransformUtils.transformToPcbUserList(recordList);
    }
}
