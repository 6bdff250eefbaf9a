/*
 * Maps TomatoConfig objects to and from the TOMATO_CONFIG SQLite table for greenDAO's AbstractDao.
 * Properties, createTable, bindValues and both readEntity methods keep one order for the ten
 * columns, so any column change must be made in all of them. Writes go through bindValues, and
 * after an insert updateKeyAfterInsert copies the new row id into the entity. Reads turn a cursor
 * row, starting at a given column offset, into a key or a TomatoConfig. wirelessMode is the one
 * field converted in both directions, stored as integer 1 or 0.
 */
package com.melvovo.app.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;

/**
 * DAO for table "TOMATO_CONFIG".
*/
public class TomatoConfigDao extends AbstractDao<TomatoConfig, Long> {

    public static final String TABLENAME = "TOMATO_CONFIG";

    /**
     * Properties of entity TomatoConfig, used for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives an ordinal, a Java type, a field name, a primary-key flag and a
         * column name. Only Id is flagged as primary key. Each ordinal is the cursor position
         * added to the offset in readEntity, and one less than the bind index.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property WorkTime = new Property(1, Integer.class, "workTime", false, "WORK_TIME");
        public final static Property ShortRestTime = new Property(2, Integer.class, "shortRestTime", false, "SHORT_REST_TIME");
        public final static Property LongRestTime = new Property(3, Integer.class, "longRestTime", false, "LONG_REST_TIME");
        public final static Property TomatoCircle = new Property(4, Integer.class, "tomatoCircle", false, "TOMATO_CIRCLE");
        /**
         * Declared Boolean, while its column in createTable is INTEGER; the conversion happens in
         * bindValues and readEntity.
         */
        public final static Property WirelessMode = new Property(5, Boolean.class, "wirelessMode", false, "WIRELESS_MODE");
        public final static Property UsrKey = new Property(6, Long.class, "usrKey", false, "USR_KEY");
        public final static Property TcKey = new Property(7, Long.class, "tcKey", false, "TC_KEY");
        public final static Property SyncFlag = new Property(8, String.class, "syncFlag", false, "SYNC_FLAG");
        public final static Property LatestVersion = new Property(9, Long.class, "latestVersion", false, "LATEST_VERSION");
    }


    public TomatoConfigDao(DaoConfig config) {
        super(config);
    }
    
    public TomatoConfigDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, creating an already existing table is a no-op; with false, SQLite
        // reports an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // A row inserted with a NULL _id gets a fresh auto-incremented key. WIRELESS_MODE holds
        // the boolean as an integer, and all columns but _id are nullable with no default.
        db.execSQL("CREATE TABLE " + constraint + "'TOMATO_CONFIG' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'WORK_TIME' INTEGER," + // 1: workTime
                "'SHORT_REST_TIME' INTEGER," + // 2: shortRestTime
                "'LONG_REST_TIME' INTEGER," + // 3: longRestTime
                "'TOMATO_CIRCLE' INTEGER," + // 4: tomatoCircle
                "'WIRELESS_MODE' INTEGER," + // 5: wirelessMode
                "'USR_KEY' INTEGER," + // 6: usrKey
                "'TC_KEY' INTEGER," + // 7: tcKey
                "'SYNC_FLAG' TEXT," + // 8: syncFlag
                "'LATEST_VERSION' INTEGER);"); // 9: latestVersion
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // IF EXISTS keeps a drop of a missing table from failing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TOMATO_CONFIG'";
        db.execSQL(sql);
    }

    @Override
    public void bindValues(SQLiteStatement stmt, TomatoConfig entity) {
        // The statement may have been bound for an earlier entity. Clearing sets every slot to
        // NULL, so each null field skipped below is written as NULL, not as a stale value.
        stmt.clearBindings();
 
        // Bind indexes are one-based, so each field binds at its ordinal plus one: id at 1,
        // through to latestVersion at 10.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer workTime = entity.getWorkTime();
        if (workTime != null) {
            stmt.bindLong(2, workTime);
        }
 
        Integer shortRestTime = entity.getShortRestTime();
        if (shortRestTime != null) {
            stmt.bindLong(3, shortRestTime);
        }
 
        Integer longRestTime = entity.getLongRestTime();
        if (longRestTime != null) {
            stmt.bindLong(4, longRestTime);
        }
 
        Integer tomatoCircle = entity.getTomatoCircle();
        if (tomatoCircle != null) {
            stmt.bindLong(5, tomatoCircle);
        }
 
        Boolean wirelessMode = entity.getWirelessMode();
        if (wirelessMode != null) {
            // true binds 1 and false binds 0; a null Boolean leaves the slot NULL.
            stmt.bindLong(6, wirelessMode ? 1L: 0L);
        }
 
        Long usrKey = entity.getUsrKey();
        if (usrKey != null) {
            stmt.bindLong(7, usrKey);
        }
 
        Long tcKey = entity.getTcKey();
        if (tcKey != null) {
            stmt.bindLong(8, tcKey);
        }
 
        String syncFlag = entity.getSyncFlag();
        if (syncFlag != null) {
            stmt.bindString(9, syncFlag);
        }
 
        Long latestVersion = entity.getLatestVersion();
        if (latestVersion != null) {
            stmt.bindLong(10, latestVersion);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the column at offset + 0. A NULL _id gives null rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Long getKey(TomatoConfig entity) {
        // A null entity gives a null key instead of throwing, and an entity not yet inserted also
        // gives null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean isEntityUpdateable() {
        // True because this DAO writes into existing TomatoConfig objects, as in
        // readEntity(Cursor, TomatoConfig, int) and updateKeyAfterInsert.
        return true;
    }
    
    @Override
    public TomatoConfig readEntity(Cursor cursor, int offset) {
        // With offset 0, wirelessMode is read from column 5. A stored 1 gives true and 0 gives
        // false, and any other nonzero value also gives true, because the test is getShort != 0. A
        // NULL column gives null.
        TomatoConfig entity = new TomatoConfig( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // workTime
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // shortRestTime
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // longRestTime
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // tomatoCircle
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // wirelessMode
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // usrKey
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // tcKey
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // syncFlag
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9) // latestVersion
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TomatoConfig entity, int offset) {
        // Overwrites every field of the given object in place with the same column mapping,
        // setting fields to null where the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setWorkTime(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setShortRestTime(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setLongRestTime(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setTomatoCircle(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setWirelessMode(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setUsrKey(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setTcKey(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setSyncFlag(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLatestVersion(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    public Long updateKeyAfterInsert(TomatoConfig entity, long rowId) {
        // Stores the id SQLite assigned to the new row, so getKey returns it afterward, and
        // returns that id as the key.
        entity.setId(rowId);
        return rowId;
    }
}
