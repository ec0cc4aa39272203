/*
 * Sets up greenDAO storage for one table of LocalVideo rows. It creates and drops that table,
 * wraps an Android SQLiteDatabase, registers the LocalVideoDao config and hands out DaoSessions
 * built from that config. OpenHelper creates the table when a database file is first created.
 * DevOpenHelper handles any version change by dropping the table and recreating it, which discards
 * stored rows. newDevSession chains these steps: it opens a writable database through
 * DevOpenHelper, wraps it in a DaoMaster and starts a session.
 */
package com.soldaren.video.greendao.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * OpenHelper's onCreate log names the version as the literal 1, so raise it together with this
     * constant when the schema changes.
     */
    public static final int SCHEMA_VERSION = 1;

    /**
     * With ifNotExists true the statement gains IF NOT EXISTS, so calling this on a database that
     * already has the table does not fail.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        LocalVideoDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        LocalVideoDao.dropTable(db, ifExists);
    }

    public static DaoSession newDevSession(Context context, String name) {
        Database writableDb = new DevOpenHelper(context, name).getWritableDb();
        return new DaoMaster(writableDb).newSession();
    }

    public DaoMaster(SQLiteDatabase database) {
        this(new StandardDatabase(database));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Registration must happen here, before any session is made, because DaoSession looks up
        // the LocalVideoDao config in daoConfigMap and clones it, which throws on a missing entry.
        registerDaoClass(LocalVideoDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Session scope caches loaded entities by key, so loading the same id twice in one session
        // returns the same object.
        return new DaoSession(this.db, IdentityScopeType.Session, this.daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType scopeType) {
        return new DaoSession(this.db, scopeType, this.daoConfigMap);
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory) {
            super(context, name, cursorFactory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version 1");
            // false is used because onCreate runs only on a database that has just been created,
            // where the table cannot exist yet.
            DaoMaster.createAllTables(db, false);
        }
    }

    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory) {
            super(context, name, cursorFactory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Every row is lost here: going from version 1 to 2 leaves an empty LOCAL_VIDEO table
            // that onCreate then rebuilds.
            DaoMaster.dropAllTables(db, true);
            onCreate(db);
        }
    }
}
