/*
 * Opens the app's single database session lazily on the first getSession call and returns that
 * same session to every later caller.
 */
package app.resources.data.db;

import com.soldaren.common.BaseApplicatoin;
import com.soldaren.video.greendao.gen.DaoMaster;
import com.soldaren.video.greendao.gen.DaoSession;

/**
 * The app's one database session, opened on first use.
 */
public class DbHelper {
    private static DaoSession session;

    /**
     * Synchronized so two threads arriving at once cannot each open their own session.
     */
    public static synchronized DaoSession getSession() {
        if (session == null) {
            session = DaoMaster.newDevSession(BaseApplicatoin.getContext(), "local_video.db");
        }
        return session;
    }
}
