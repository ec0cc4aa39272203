/*
 * Gives one database connection its own LocalVideoDao, built from the config that DaoMaster
 * registered, with an identity cache of the requested scope; clear empties that cache.
 */
package com.soldaren.video.greendao.gen;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {
    private final DaoConfig localVideoDaoConfig;
    private final LocalVideoDao localVideoDao;

    public DaoSession(Database db, IdentityScopeType scopeType, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> map) {
        super(db);
        // Cloning gives each session its own copy of the config, so sessions from the same
        // DaoMaster do not share an identity cache.
        this.localVideoDaoConfig = map.get(LocalVideoDao.class).clone();
        this.localVideoDaoConfig.initIdentityScope(scopeType);
        this.localVideoDao = new LocalVideoDao(this.localVideoDaoConfig, this);
        // Registering by entity class lets generic session calls such as insert(entity) find this
        // DAO.
        registerDao(LocalVideo.class, this.localVideoDao);
    }

    public void clear() {
        this.localVideoDaoConfig.clearIdentityScope();
    }

    public LocalVideoDao getLocalVideoDao() {
        return this.localVideoDao;
    }
}
