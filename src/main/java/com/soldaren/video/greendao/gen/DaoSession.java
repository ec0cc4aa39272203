package com.soldaren.video.greendao.gen;

import c.a.a.c_2;
import c.a.a.j.d;
import c.a.a.k.a_2;

import java.util.Map;

public class DaoSession extends c_2 {
    private final a_2 localVideoDaoConfig;
    private final LocalVideoDao localVideoDao;

    public DaoSession(c.a.a.i.a_2 db, d scopeType, Map<Class<? extends c.a.a.a_2<?, ?>>, a_2> map) {
        super(db);
        // The config is cloned so that setting the scope below leaves DaoMaster's shared map
        // untouched. This fails if LocalVideoDao was never registered there.
        this.localVideoDaoConfig = map.get(LocalVideoDao.class).clone();
        this.localVideoDaoConfig.a(scopeType);
        this.localVideoDao = new LocalVideoDao(this.localVideoDaoConfig, this);
        registerDao(LocalVideo.class, this.localVideoDao);
    }

    public void clear() {
        this.localVideoDaoConfig.a();
    }

    public LocalVideoDao getLocalVideoDao() {
        return this.localVideoDao;
    }
}
