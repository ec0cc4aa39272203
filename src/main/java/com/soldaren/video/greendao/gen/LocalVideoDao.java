/*
 * Maps LocalVideo objects to the LOCAL_VIDEO table, whose four columns are _id, PATH, DURATION and
 * THUMB_PATH in that order. On writes, the entity's fields go into statement slots 1 to 4. On
 * reads, an entity is built or refilled from cursor columns starting at a given offset. After an
 * insert, the new row id becomes the entity's id. Properties exposes the same columns for query
 * building, and its ordinals match the slot and cursor positions, so the four places must change
 * together.
 */
package com.soldaren.video.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class LocalVideoDao extends AbstractDao<LocalVideo, Long> {
    public static final String TABLENAME = "LOCAL_VIDEO";

    public LocalVideoDao(DaoConfig config) {
        super(config);
    }

    public LocalVideoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // PATH is UNIQUE, so inserting a second row with an existing path fails with a constraint
        // error, while several rows with a NULL path are allowed by SQLite.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"LOCAL_VIDEO\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"PATH\" TEXT UNIQUE ,\"DURATION\" INTEGER,\"THUMB_PATH\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCAL_VIDEO\"");
    }

    @Override
    protected final void bindValues(SQLiteStatement statement, LocalVideo localVideo) {
        // The statement is reused across entities, so clearing first matters: without it a null
        // field would keep the previous entity's value instead of binding NULL.
        statement.clearBindings();
        Long id = localVideo.getId();
        if (id != null) {
            // A null id leaves slot 1 NULL, so SQLite picks the next rowid for the INTEGER PRIMARY
            // KEY column.
            statement.bindLong(1, id.longValue());
        }
        String path = localVideo.getPath();
        if (path != null) {
            statement.bindString(2, path);
        }
        Long duration = localVideo.getDuration();
        if (duration != null) {
            statement.bindLong(3, duration.longValue());
        }
        String thumbPath = localVideo.getThumbPath();
        if (thumbPath != null) {
            statement.bindString(4, thumbPath);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement statement, LocalVideo localVideo) {
        // Same binding as the SQLiteStatement version but through greenDAO's statement wrapper;
        // both must keep the same slot order.
        statement.clearBindings();
        Long id = localVideo.getId();
        if (id != null) {
            statement.bindLong(1, id.longValue());
        }
        String path = localVideo.getPath();
        if (path != null) {
            statement.bindString(2, path);
        }
        Long duration = localVideo.getDuration();
        if (duration != null) {
            statement.bindLong(3, duration.longValue());
        }
        String thumbPath = localVideo.getThumbPath();
        if (thumbPath != null) {
            statement.bindString(4, thumbPath);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column, so its four columns are read at offset
        // through offset+3.
        return cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0));
    }

    @Override
    public LocalVideo readEntity(Cursor cursor, int offset) {
        // The isNull checks keep SQL NULL as Java null, since getLong on a NULL column would give
        // 0 and getString null regardless of meaning.
        return new LocalVideo(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)), cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), cursor.isNull(offset + 2) ? null : Long.valueOf(cursor.getLong(offset + 2)), cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    public void readEntity(Cursor cursor, LocalVideo localVideo, int offset) {
        // Refills an existing object in place, overwriting every field, including with nulls, from
        // the row at offset.
        localVideo.setId(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)));
        localVideo.setPath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        localVideo.setDuration(cursor.isNull(offset + 2) ? null : Long.valueOf(cursor.getLong(offset + 2)));
        localVideo.setThumbPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(LocalVideo localVideo, long rowId) {
        // The row id from the insert is written back, so the caller's object now carries its key;
        // for example, the first insert into an empty table gives id 1.
        localVideo.setId(Long.valueOf(rowId));
        return Long.valueOf(rowId);
    }

    @Override
    public Long getKey(LocalVideo localVideo) {
        // A null entity yields a null key rather than an exception.
        if (localVideo != null) {
            return localVideo.getId();
        }
        return null;
    }

    @Override
    public boolean hasKey(LocalVideo localVideo) {
        // An entity with no id is treated as not yet stored.
        return localVideo.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    public static class Properties {
        /**
         * Arguments are column ordinal, Java type, field name, whether it is the primary key, and
         * column name; the ordinal equals the bind slot minus one.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Path = new Property(1, String.class, "path", false, "PATH");
        public static final Property Duration = new Property(2, Long.class, "duration", false, "DURATION");
        public static final Property ThumbPath = new Property(3, String.class, "thumbPath", false, "THUMB_PATH");
    }
}
