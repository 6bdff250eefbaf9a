/*
 * Maps WorkState objects to and from rows of the WORK_STATE SQLite table through the overrides
 * that the greenDAO AbstractDao base class uses to write an entity into a prepared statement and
 * to rebuild one from a cursor. Column positions follow one sequence in four places: the
 * Properties ordinals, the column order in createTable, the bind positions in bindValues (each
 * ordinal plus one) and the cursor offsets in both readEntity methods. A column added or moved
 * must therefore change in all four places together. After an insert, updateKeyAfterInsert copies
 * the row id that SQLite assigned back onto the entity.
 */
package com.melvovo.app.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
* DAO for table "WORK_STATE".
*/
public class WorkStateDao extends AbstractDao<WorkState, Long> {

    /**
     * The SQL in createTable and dropTable spells the table name as a literal, so renaming this
     * constant alone does not rename the table.
     */
    public static final String TABLENAME = "WORK_STATE";

    /**
     * Properties of entity WorkState, referencing its column names.
    */
    public static class Properties {
        /**
         * Each Property carries its ordinal, Java type, field name, primary-key flag and column
         * name; the ordinal is the column's zero-based position, so Id at 0 is read from cursor
         * offset+0 and bound at statement position 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property StartTime = new Property(1, String.class, "startTime", false, "START_TIME");
        public final static Property MatchKey = new Property(2, Long.class, "matchKey", false, "MATCH_KEY");
        /**
         * Integer-typed properties such as WorkType sit in INTEGER columns, are widened to long
         * when bound, and are read back with getInt.
         */
        public final static Property WorkType = new Property(3, Integer.class, "workType", false, "WORK_TYPE");
        public final static Property TomatoState = new Property(4, Integer.class, "tomatoState", false, "TOMATO_STATE");
        public final static Property TomatoRound = new Property(5, Integer.class, "tomatoRound", false, "TOMATO_ROUND");
        public final static Property UsrKey = new Property(6, Long.class, "usrKey", false, "USR_KEY");
        public final static Property WsKey = new Property(7, Long.class, "wsKey", false, "WS_KEY");
        public final static Property SyncFlag = new Property(8, String.class, "syncFlag", false, "SYNC_FLAG");
        public final static Property LatestVersion = new Property(9, Long.class, "latestVersion", false, "LATEST_VERSION");
    };


    public WorkStateDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the session on to the base class as well; the config-only constructor above leaves it
     * out.
     */
    public WorkStateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against a database that already has the table does nothing instead of making execSQL
        // throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite picks it when an insert leaves it
        // NULL and does not reuse the id of a deleted row; every other column has no constraint
        // and accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "'WORK_STATE' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'START_TIME' TEXT," + // 1: startTime
                "'MATCH_KEY' INTEGER," + // 2: matchKey
                "'WORK_TYPE' INTEGER," + // 3: workType
                "'TOMATO_STATE' INTEGER," + // 4: tomatoState
                "'TOMATO_ROUND' INTEGER," + // 5: tomatoRound
                "'USR_KEY' INTEGER," + // 6: usrKey
                "'WS_KEY' INTEGER," + // 7: wsKey
                "'SYNC_FLAG' TEXT," + // 8: syncFlag
                "'LATEST_VERSION' INTEGER);"); // 9: latestVersion
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Dropping removes every stored row with the table; with ifExists false, a missing table
        // makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'WORK_STATE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    public void bindValues(SQLiteStatement stmt, WorkState entity) {
        // Clearing first means each null field below leaves its parameter unbound, which SQLite
        // stores as NULL; without it, a reused statement would keep the previous entity's value at
        // that position.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound, so on insert AUTOINCREMENT chooses the key, and
        // updateKeyAfterInsert then writes it onto the entity; an id that is already set is
        // written as given.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(2, startTime);
        }
 
        Long matchKey = entity.getMatchKey();
        if (matchKey != null) {
            stmt.bindLong(3, matchKey);
        }
 
        Integer workType = entity.getWorkType();
        if (workType != null) {
            // For example, workType 3 is widened to 3L and bound at position 4, one past its
            // Property ordinal of 3.
            stmt.bindLong(4, workType);
        }
 
        Integer tomatoState = entity.getTomatoState();
        if (tomatoState != null) {
            stmt.bindLong(5, tomatoState);
        }
 
        Integer tomatoRound = entity.getTomatoRound();
        if (tomatoRound != null) {
            stmt.bindLong(6, tomatoRound);
        }
 
        Long usrKey = entity.getUsrKey();
        if (usrKey != null) {
            stmt.bindLong(7, usrKey);
        }
 
        Long wsKey = entity.getWsKey();
        if (wsKey != null) {
            stmt.bindLong(8, wsKey);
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
    public Long getKey(WorkState entity) {
        // A null entity yields null instead of throwing, and so does an entity whose id was never
        // set.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean isEntityUpdateable() {
        // Returning true declares WorkState changeable through its setters, which the in-place
        // readEntity overload below depends on.
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this table's slice of the cursor; a NULL there becomes a
        // null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public WorkState readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first because getLong and getInt return primitives,
        // which cannot hold SQL NULL. The offset lets the same code read this table's columns when
        // they start partway through a joined row: with offset 5, id comes from column 5 and
        // latestVersion from column 14.
        WorkState entity = new WorkState( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // startTime
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // matchKey
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // workType
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // tomatoState
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // tomatoRound
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // usrKey
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // wsKey
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // syncFlag
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9) // latestVersion
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, WorkState entity, int offset) {
        // Refreshes an existing object in place with the same offsets as the constructor path
        // above, so the two readers must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStartTime(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMatchKey(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setWorkType(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setTomatoState(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setTomatoRound(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setUsrKey(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setWsKey(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setSyncFlag(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLatestVersion(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    public Long updateKeyAfterInsert(WorkState entity, long rowId) {
        // rowId is the id SQLite gave the new row; storing it lets getKey return it afterwards,
        // and the boxed value is also returned as the key.
        entity.setId(rowId);
        return rowId;
    }
}
