/*
 * Maps TomatoWorker objects to rows of the TOMATO_WORKER SQLite table through greenDAO's
 * AbstractDao, keyed by the Long id in the _id column. The Properties ordinals, the createTable
 * column order, the bind positions in bindValues and the cursor offsets in both readEntity methods
 * follow one sequence, id at 0 through latestVersion at 8, and must stay in step. Writes go
 * through bindValues, reads through readKey and readEntity, and after an insert
 * updateKeyAfterInsert copies the new row id back into the entity.
 */
package com.melvovo.app.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

public class TomatoWorkerDao extends AbstractDao<TomatoWorker, Long> {
    public static final String TABLENAME = "TOMATO_WORKER";

    public static class Properties {
        /**
         * The true flag marks this property as the primary key; its column is _id, unlike the
         * upper-case names of the others.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property MatchKey = new Property(1, Long.class, "matchKey", false, "MATCH_KEY");
        public static final Property IsTomato = new Property(2, Boolean.class, "isTomato", false, "IS_TOMATO");
        public static final Property TomatoStartTime = new Property(3, String.class, "tomatoStartTime", false, "TOMATO_START_TIME");
        public static final Property TomatoExecuteTime = new Property(4, String.class, "tomatoExecuteTime", false, "TOMATO_EXECUTE_TIME");
        public static final Property UsrKey = new Property(5, Long.class, "usrKey", false, "USR_KEY");
        public static final Property SyncFlag = new Property(6, String.class, "syncFlag", false, "SYNC_FLAG");
        public static final Property TwKey = new Property(7, Long.class, "twKey", false, "TW_KEY");
        public static final Property LatestVersion = new Property(8, Long.class, "latestVersion", false, "LATEST_VERSION");
    }

    public TomatoWorkerDao(DaoConfig config) {
        super(config);
    }

    public TomatoWorkerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true this is a no-op on an existing table; since _id is AUTOINCREMENT,
        // inserting a NULL id makes SQLite assign the next row id.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "'TOMATO_WORKER' ('_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + "'MATCH_KEY' INTEGER," + "'IS_TOMATO' INTEGER," + "'TOMATO_START_TIME' TEXT," + "'TOMATO_EXECUTE_TIME' TEXT," + "'USR_KEY' INTEGER," + "'SYNC_FLAG' TEXT," + "'TW_KEY' INTEGER," + "'LATEST_VERSION' INTEGER);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TOMATO_WORKER'");
    }

    @Override
    public void bindValues(SQLiteStatement stmt, TomatoWorker entity) {
        // Resets every parameter to NULL first, so a field that is null on this entity is written
        // as NULL instead of keeping a value bound for an earlier entity on the same statement.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // Statement parameters are 1-based, so property ordinal n binds at position n+1;
            // leaving a null id unbound lets the table generate the key.
            stmt.bindLong(1, id.longValue());
        }
        Long matchKey = entity.getMatchKey();
        if (matchKey != null) {
            stmt.bindLong(2, matchKey.longValue());
        }
        Boolean isTomato = entity.getIsTomato();
        if (isTomato != null) {
            stmt.bindLong(3, isTomato.booleanValue() ? 1 : 0);
        }
        String tomatoStartTime = entity.getTomatoStartTime();
        if (tomatoStartTime != null) {
            stmt.bindString(4, tomatoStartTime);
        }
        String tomatoExecuteTime = entity.getTomatoExecuteTime();
        if (tomatoExecuteTime != null) {
            stmt.bindString(5, tomatoExecuteTime);
        }
        Long usrKey = entity.getUsrKey();
        if (usrKey != null) {
            stmt.bindLong(6, usrKey.longValue());
        }
        String syncFlag = entity.getSyncFlag();
        if (syncFlag != null) {
            stmt.bindString(7, syncFlag);
        }
        Long twKey = entity.getTwKey();
        if (twKey != null) {
            stmt.bindLong(8, twKey.longValue());
        }
        Long latestVersion = entity.getLatestVersion();
        if (latestVersion != null) {
            stmt.bindLong(9, latestVersion.longValue());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the primary key at the first column of this entity's slice of the row; the
        // isNull check is needed because the primitive getter cannot return null.
        return cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0));
    }

    @Override
    public TomatoWorker readEntity(Cursor cursor, int offset) {
        // Column offset+i holds property ordinal i, so the entity's columns can start anywhere in
        // a wider row. IS_TOMATO reads as true for any nonzero value, so a stored 2 also gives
        // true, and NULL gives null.
        return new TomatoWorker(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)), cursor.isNull(offset + 1) ? null : Long.valueOf(cursor.getLong(offset + 1)), cursor.isNull(offset + 2) ? null : Boolean.valueOf(cursor.getShort(offset + 2) != 0), cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), cursor.isNull(offset + 5) ? null : Long.valueOf(cursor.getLong(offset + 5)), cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), cursor.isNull(offset + 7) ? null : Long.valueOf(cursor.getLong(offset + 7)), cursor.isNull(offset + 8) ? null : Long.valueOf(cursor.getLong(offset + 8)));
    }

    @Override
    public void readEntity(Cursor cursor, TomatoWorker entity, int offset) {
        // Same column mapping as the constructor form, but overwrites an existing object's fields
        // in place, setting null wherever the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)));
        entity.setMatchKey(cursor.isNull(offset + 1) ? null : Long.valueOf(cursor.getLong(offset + 1)));
        entity.setIsTomato(cursor.isNull(offset + 2) ? null : Boolean.valueOf(cursor.getShort(offset + 2) != 0));
        entity.setTomatoStartTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTomatoExecuteTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUsrKey(cursor.isNull(offset + 5) ? null : Long.valueOf(cursor.getLong(offset + 5)));
        entity.setSyncFlag(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTwKey(cursor.isNull(offset + 7) ? null : Long.valueOf(cursor.getLong(offset + 7)));
        entity.setLatestVersion(cursor.isNull(offset + 8) ? null : Long.valueOf(cursor.getLong(offset + 8)));
    }

    @Override
    public Long updateKeyAfterInsert(TomatoWorker entity, long rowId) {
        // Stores the SQLite row id as the entity's id, so an entity inserted with a null id holds
        // its generated key afterwards; on a fresh table the first insert gives rowId 1 and id 1.
        entity.setId(Long.valueOf(rowId));
        return Long.valueOf(rowId);
    }

    @Override
    public Long getKey(TomatoWorker entity) {
        // Returns null both for a null entity and for one not yet inserted, since its id stays
        // null until updateKeyAfterInsert.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean isEntityUpdateable() {
        return true;
    }
}
