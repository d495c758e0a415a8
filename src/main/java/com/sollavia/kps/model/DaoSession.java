/*
 * Builds one DAO per entity for a session. Each DaoConfig from the master is cloned and given its
 * own identity scope of the chosen type, so separate sessions do not share cached entities. Each
 * DAO is then created from its config and registered under its entity class. clear() empties those
 * scopes, dropping cached entities without touching the database.
 */
package com.sollavia.kps.model;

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

    private final DaoConfig myLockDaoConfig;
    private final DaoConfig myMessageDaoConfig;
    private final DaoConfig myNewMessageDaoConfig;
    private final DaoConfig myUserDaoConfig;

    private final MyLockDao myLockDao;
    private final MyMessageDao myMessageDao;
    private final MyNewMessageDao myNewMessageDao;
    private final MyUserDao myUserDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // get returns null, and the clone call then throws, for a DAO class the master did not
        // register.
        myLockDaoConfig = daoConfigMap.get(MyLockDao.class).clone();
        myLockDaoConfig.initIdentityScope(type);

        myMessageDaoConfig = daoConfigMap.get(MyMessageDao.class).clone();
        myMessageDaoConfig.initIdentityScope(type);

        myNewMessageDaoConfig = daoConfigMap.get(MyNewMessageDao.class).clone();
        myNewMessageDaoConfig.initIdentityScope(type);

        myUserDaoConfig = daoConfigMap.get(MyUserDao.class).clone();
        myUserDaoConfig.initIdentityScope(type);

        // DAOs are created only after every config has its identity scope set up.
        myLockDao = new MyLockDao(myLockDaoConfig, this);
        myMessageDao = new MyMessageDao(myMessageDaoConfig, this);
        myNewMessageDao = new MyNewMessageDao(myNewMessageDaoConfig, this);
        myUserDao = new MyUserDao(myUserDaoConfig, this);

        // Registering by entity class lets the base session's generic methods find the matching
        // DAO.
        registerDao(MyLock.class, myLockDao);
        registerDao(MyMessage.class, myMessageDao);
        registerDao(MyNewMessage.class, myNewMessageDao);
        registerDao(MyUser.class, myUserDao);
    }
    
    /**
     * Later loads after a clear read from the database again instead of returning cached objects.
     */
    public void clear() {
        myLockDaoConfig.clearIdentityScope();
        myMessageDaoConfig.clearIdentityScope();
        myNewMessageDaoConfig.clearIdentityScope();
        myUserDaoConfig.clearIdentityScope();
    }

    public MyLockDao getMyLockDao() {
        return myLockDao;
    }

    public MyMessageDao getMyMessageDao() {
        return myMessageDao;
    }

    public MyNewMessageDao getMyNewMessageDao() {
        return myNewMessageDao;
    }

    public MyUserDao getMyUserDao() {
        return myUserDao;
    }

}
