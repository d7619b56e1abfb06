/*
 * Bundles the six DAOs for one session. The constructor clones each config from the master's map,
 * so identity caches belong to this session alone. It then builds each DAO on its clone and
 * registers it under its entity class, so the base session's generic methods can route by entity
 * type. clear() empties all six identity caches without touching the database. Getters hand back
 * the same DAO instances for the whole life of the session.
 */
package com.pelmeren.dao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Owned by this session; the master's originals are left untouched.
     */
    private final DaoConfig pCB_WorkspaceDaoConfig;
    private final DaoConfig pCB_LibraryDaoConfig;
    private final DaoConfig pCB_UserDaoConfig;
    private final DaoConfig pCB_ComponentDaoConfig;
    private final DaoConfig pCB_ProjectDaoConfig;
    private final DaoConfig pCB_ProjectDataPartDaoConfig;

    private final PCB_WorkspaceDao pCB_WorkspaceDao;
    private final PCB_LibraryDao pCB_LibraryDao;
    private final PCB_UserDao pCB_UserDao;
    private final PCB_ComponentDao pCB_ComponentDao;
    private final PCB_ProjectDao pCB_ProjectDao;
    private final PCB_ProjectDataPartDao pCB_ProjectDataPartDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned before the scope is set so two sessions never share a cache; a DAO class missing
        // from the map makes get return null and this line throw.
        pCB_WorkspaceDaoConfig = daoConfigMap.get(PCB_WorkspaceDao.class).clone();
        // Session gives a cache keyed by primary key; None leaves the DAO without one.
        pCB_WorkspaceDaoConfig.initIdentityScope(type);

        pCB_LibraryDaoConfig = daoConfigMap.get(PCB_LibraryDao.class).clone();
        pCB_LibraryDaoConfig.initIdentityScope(type);

        pCB_UserDaoConfig = daoConfigMap.get(PCB_UserDao.class).clone();
        pCB_UserDaoConfig.initIdentityScope(type);

        pCB_ComponentDaoConfig = daoConfigMap.get(PCB_ComponentDao.class).clone();
        pCB_ComponentDaoConfig.initIdentityScope(type);

        pCB_ProjectDaoConfig = daoConfigMap.get(PCB_ProjectDao.class).clone();
        pCB_ProjectDaoConfig.initIdentityScope(type);

        pCB_ProjectDataPartDaoConfig = daoConfigMap.get(PCB_ProjectDataPartDao.class).clone();
        pCB_ProjectDataPartDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config has its scope, because a DAO reads the scope from
        // its config when constructed.
        pCB_WorkspaceDao = new PCB_WorkspaceDao(pCB_WorkspaceDaoConfig, this);
        pCB_LibraryDao = new PCB_LibraryDao(pCB_LibraryDaoConfig, this);
        pCB_UserDao = new PCB_UserDao(pCB_UserDaoConfig, this);
        pCB_ComponentDao = new PCB_ComponentDao(pCB_ComponentDaoConfig, this);
        pCB_ProjectDao = new PCB_ProjectDao(pCB_ProjectDaoConfig, this);
        pCB_ProjectDataPartDao = new PCB_ProjectDataPartDao(pCB_ProjectDataPartDaoConfig, this);

        // Maps each entity class to its DAO so generic session calls such as insert or load find
        // the right one.
        registerDao(PCB_Workspace.class, pCB_WorkspaceDao);
        registerDao(PCB_Library.class, pCB_LibraryDao);
        registerDao(PCB_User.class, pCB_UserDao);
        registerDao(PCB_Component.class, pCB_ComponentDao);
        registerDao(PCB_Project.class, pCB_ProjectDao);
        registerDao(PCB_ProjectDataPart.class, pCB_ProjectDataPartDao);
    }
    
    /**
     * Afterwards, loads read from the database again and return new objects; entities fetched
     * earlier are no longer tracked.
     */
    public void clear() {
        pCB_WorkspaceDaoConfig.clearIdentityScope();
        pCB_LibraryDaoConfig.clearIdentityScope();
        pCB_UserDaoConfig.clearIdentityScope();
        pCB_ComponentDaoConfig.clearIdentityScope();
        pCB_ProjectDaoConfig.clearIdentityScope();
        pCB_ProjectDataPartDaoConfig.clearIdentityScope();
    }

    /**
     * Same instance on every call for the life of the session.
     */
    public PCB_WorkspaceDao getPCB_WorkspaceDao() {
        return pCB_WorkspaceDao;
    }

    public PCB_LibraryDao getPCB_LibraryDao() {
        return pCB_LibraryDao;
    }

    public PCB_UserDao getPCB_UserDao() {
        return pCB_UserDao;
    }

    public PCB_ComponentDao getPCB_ComponentDao() {
        return pCB_ComponentDao;
    }

    public PCB_ProjectDao getPCB_ProjectDao() {
        return pCB_ProjectDao;
    }

    public PCB_ProjectDataPartDao getPCB_ProjectDataPartDao() {
        return pCB_ProjectDataPartDao;
    }

}
