/*
 * Gives one session access to the four DAOs. For each DAO, the constructor copies its config from
 * the master's map, gives the copy its own identity scope of the requested type, builds the DAO on
 * it and registers it under its entity class. Generic session calls on a MyLock, MyUser, MyMessage
 * or MyNewMessage therefore reach the matching DAO. clear empties all four identity scopes at
 * once.
 */
package com.sollavia.kps.device.model;

import com.sollavia.kps.message.model.MyMessage;
import com.sollavia.kps.message.model.MyMessageDao;
import com.sollavia.kps.message.model.MyNewMessage;
import com.sollavia.kps.message.model.MyNewMessageDao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig myLockDaoConfig;
    private final DaoConfig myUserDaoConfig;
    private final DaoConfig myMessageDaoConfig;
    private final DaoConfig myNewMessageDaoConfig;

    private final MyLockDao myLockDao;
    private final MyUserDao myUserDao;
    private final MyMessageDao myMessageDao;
    private final MyNewMessageDao myNewMessageDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so this session's identity scope is not shared with the master's entry or with
        // other sessions; if the class was not registered, get returns null and this line throws.
        myLockDaoConfig = daoConfigMap.get(MyLockDao.class).clone();
        myLockDaoConfig.initIdentityScope(type);

        myUserDaoConfig = daoConfigMap.get(MyUserDao.class).clone();
        myUserDaoConfig.initIdentityScope(type);

        myMessageDaoConfig = daoConfigMap.get(MyMessageDao.class).clone();
        myMessageDaoConfig.initIdentityScope(type);

        myNewMessageDaoConfig = daoConfigMap.get(MyNewMessageDao.class).clone();
        myNewMessageDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config has its scope, and each one is handed this
        // session.
        myLockDao = new MyLockDao(myLockDaoConfig, this);
        myUserDao = new MyUserDao(myUserDaoConfig, this);
        myMessageDao = new MyMessageDao(myMessageDaoConfig, this);
        myNewMessageDao = new MyNewMessageDao(myNewMessageDaoConfig, this);

        // Maps each entity class to its DAO for the generic insert, load and delete methods
        // inherited from AbstractDaoSession.
        registerDao(MyLock.class, myLockDao);
        registerDao(MyUser.class, myUserDao);
        registerDao(MyMessage.class, myMessageDao);
        registerDao(MyNewMessage.class, myNewMessageDao);
    }

    /**
     * Drops cached entities from every scope; instances already handed out are unaffected, but
     * later loads build new instances from the database.
     */
    public void clear() {
        myLockDaoConfig.clearIdentityScope();
        myUserDaoConfig.clearIdentityScope();
        myMessageDaoConfig.clearIdentityScope();
        myNewMessageDaoConfig.clearIdentityScope();
    }

    public MyLockDao getMyLockDao() {
        return myLockDao;
    }

    public MyUserDao getMyUserDao() {
        return myUserDao;
    }

    public MyMessageDao getMyMessageDao() {
        return myMessageDao;
    }

    public MyNewMessageDao getMyNewMessageDao() {
        return myNewMessageDao;
    }

}
