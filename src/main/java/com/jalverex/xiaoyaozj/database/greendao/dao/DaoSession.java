/*
 * Each session builds its own AccountDataDao from a copy of DaoMaster's config, with the identity
 * scope that was asked for.
 */
package com.jalverex.xiaoyaozj.database.greendao.dao;

import com.jalverex.xiaoyaozj.database.data.AccountData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * A session over the app's schema, handing out its DAOs.
 */
public class DaoSession extends AbstractDaoSession {
    private final AccountDataDao accountDataDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // The config is cloned, so this session's identity scope and cache stay separate from
        // DaoMaster's shared map and from other sessions.
        DaoConfig config = daoConfigMap.get(AccountDataDao.class).clone();
        config.initIdentityScope(type);
        accountDataDao = new AccountDataDao(config, this);
        registerDao(AccountData.class, accountDataDao);
    }

    public AccountDataDao getAccountDataDao() {
        return accountDataDao;
    }
}
