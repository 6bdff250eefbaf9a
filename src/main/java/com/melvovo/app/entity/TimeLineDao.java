/*
 * Maps TimeLine objects to and from the TIME_LINE SQLite table for greenDAO's AbstractDao, which
 * drives the insert, load and update calls. Properties, createTable, bindValues and both
 * readEntity methods all use the same order of fifteen columns, so a column added or moved must
 * change in all of them together. On writes, bindValues turns the entity into statement
 * parameters, and after an insert updateKeyAfterInsert copies the new row id back into the entity.
 * On reads, readKey and readEntity turn a cursor row, starting at a given column offset, into a
 * key or a TimeLine.
 */
package com.melvovo.app.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;

/**
 * DAO for table "TIME_LINE".
*/
public class TimeLineDao extends AbstractDao<TimeLine, Long> {

    /**
     * The SQL strings in createTable and dropTable repeat this name literally, so renaming the
     * table means editing them too.
     */
    public static final String TABLENAME = "TIME_LINE";

    /**
     * Properties of entity TimeLine, used for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property takes an ordinal, a Java type, a field name, a primary-key flag and a
         * column name. Id is the only one flagged as primary key, and it maps to the _id column.
         * The ordinal is the position readEntity adds to the cursor offset, and one less than the
         * bind index in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SyncFlag = new Property(1, String.class, "syncFlag", false, "SYNC_FLAG");
        public final static Property UsrKey = new Property(2, Long.class, "usrKey", false, "USR_KEY");
        public final static Property TlName = new Property(3, String.class, "tlName", false, "TL_NAME");
        public final static Property TlDesc = new Property(4, String.class, "tlDesc", false, "TL_DESC");
        public final static Property FirstLabelKey = new Property(5, Long.class, "firstLabelKey", false, "FIRST_LABEL_KEY");
        public final static Property SecondLabelKey = new Property(6, Long.class, "secondLabelKey", false, "SECOND_LABEL_KEY");
        public final static Property ProjectKey = new Property(7, Long.class, "projectKey", false, "PROJECT_KEY");
        public final static Property SceneKey = new Property(8, Long.class, "sceneKey", false, "SCENE_KEY");
        public final static Property TlValue = new Property(9, String.class, "tlValue", false, "TL_VALUE");
        public final static Property StartTime = new Property(10, String.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(11, String.class, "endTime", false, "END_TIME");
        public final static Property TlKey = new Property(12, Long.class, "tlKey", false, "TL_KEY");
        public final static Property RemindType = new Property(13, Integer.class, "remindType", false, "REMIND_TYPE");
        public final static Property LatestVersion = new Property(14, Long.class, "latestVersion", false, "LATEST_VERSION");
    }


    public TimeLineDao(DaoConfig config) {
        super(config);
    }
    
    public TimeLineDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table does nothing. With false, SQLite raises an error if the table already
        // exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so a row inserted with a NULL id gets a new
        // key larger than any used before. Every other column is nullable and has no default.
        db.execSQL("CREATE TABLE " + constraint + "'TIME_LINE' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'SYNC_FLAG' TEXT," + // 1: syncFlag
                "'USR_KEY' INTEGER," + // 2: usrKey
                "'TL_NAME' TEXT," + // 3: tlName
                "'TL_DESC' TEXT," + // 4: tlDesc
                "'FIRST_LABEL_KEY' INTEGER," + // 5: firstLabelKey
                "'SECOND_LABEL_KEY' INTEGER," + // 6: secondLabelKey
                "'PROJECT_KEY' INTEGER," + // 7: projectKey
                "'SCENE_KEY' INTEGER," + // 8: sceneKey
                "'TL_VALUE' TEXT," + // 9: tlValue
                "'START_TIME' TEXT," + // 10: startTime
                "'END_TIME' TEXT," + // 11: endTime
                "'TL_KEY' INTEGER," + // 12: tlKey
                "'REMIND_TYPE' INTEGER," + // 13: remindType
                "'LATEST_VERSION' INTEGER);"); // 14: latestVersion
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // IF EXISTS makes dropping a missing table a no-op instead of an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TIME_LINE'";
        db.execSQL(sql);
    }

    @Override
    public void bindValues(SQLiteStatement stmt, TimeLine entity) {
        // A statement can be reused for many entities. Clearing first sets every slot to NULL, so
        // a null field below leaves its slot NULL instead of carrying over the previous entity's
        // value.
        stmt.clearBindings();
 
        // Bind indexes are one-based, so each field binds at its Property ordinal plus one: id at
        // 1, through to latestVersion at 15. A null id stays NULL, so an insert gets a key from
        // SQLite.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String syncFlag = entity.getSyncFlag();
        if (syncFlag != null) {
            stmt.bindString(2, syncFlag);
        }
 
        Long usrKey = entity.getUsrKey();
        if (usrKey != null) {
            stmt.bindLong(3, usrKey);
        }
 
        String tlName = entity.getTlName();
        if (tlName != null) {
            stmt.bindString(4, tlName);
        }
 
        String tlDesc = entity.getTlDesc();
        if (tlDesc != null) {
            stmt.bindString(5, tlDesc);
        }
 
        Long firstLabelKey = entity.getFirstLabelKey();
        if (firstLabelKey != null) {
            stmt.bindLong(6, firstLabelKey);
        }
 
        Long secondLabelKey = entity.getSecondLabelKey();
        if (secondLabelKey != null) {
            stmt.bindLong(7, secondLabelKey);
        }
 
        Long projectKey = entity.getProjectKey();
        if (projectKey != null) {
            stmt.bindLong(8, projectKey);
        }
 
        Long sceneKey = entity.getSceneKey();
        if (sceneKey != null) {
            stmt.bindLong(9, sceneKey);
        }
 
        String tlValue = entity.getTlValue();
        if (tlValue != null) {
            stmt.bindString(10, tlValue);
        }
 
        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(11, startTime);
        }
 
        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(12, endTime);
        }
 
        Long tlKey = entity.getTlKey();
        if (tlKey != null) {
            stmt.bindLong(13, tlKey);
        }
 
        Integer remindType = entity.getRemindType();
        if (remindType != null) {
            // The Integer is widened to long for binding and is read back with getInt.
            stmt.bindLong(14, remindType);
        }
 
        Long latestVersion = entity.getLatestVersion();
        if (latestVersion != null) {
            stmt.bindLong(15, latestVersion);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of the entity's columns, at offset + 0. A NULL _id gives null
        // rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Long getKey(TimeLine entity) {
        // A null entity gives a null key instead of throwing. An entity that has not been inserted
        // also gives null, because its id is unset.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean isEntityUpdateable() {
        // Returning true marks TimeLine as mutable, which fits how this DAO writes into existing
        // objects in readEntity(Cursor, TimeLine, int) and updateKeyAfterInsert.
        return true;
    }
    
    @Override
    public TimeLine readEntity(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's fifteen columns begin. With offset 0,
        // tlValue comes from column 9 and latestVersion from column 14; with offset 3, id comes
        // from column 3. Each column is checked with isNull first, so NULL becomes a null field
        // rather than a number.
        TimeLine entity = new TimeLine( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // syncFlag
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // usrKey
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // tlName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // tlDesc
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // firstLabelKey
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // secondLabelKey
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // projectKey
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // sceneKey
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // tlValue
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // startTime
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // endTime
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // tlKey
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // remindType
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14) // latestVersion
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TimeLine entity, int offset) {
        // Uses the same mapping as the other readEntity but overwrites every field of an existing
        // object instead of creating a new one. Fields whose column is NULL are set back to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSyncFlag(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUsrKey(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setTlName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTlDesc(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFirstLabelKey(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setSecondLabelKey(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setProjectKey(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setSceneKey(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setTlValue(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setStartTime(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setEndTime(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setTlKey(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setRemindType(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setLatestVersion(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
     }
    
    /** @inheritdoc */
    @Override
    public Long updateKeyAfterInsert(TimeLine entity, long rowId) {
        // rowId is the id SQLite gave the inserted row. Storing it means getKey returns it for
        // this object from then on, and it is also returned as the key.
        entity.setId(rowId);
        return rowId;
    }
}
