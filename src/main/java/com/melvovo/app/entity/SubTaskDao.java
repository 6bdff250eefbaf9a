/*
 * Maps SubTask objects to rows of the SUB_TASK SQLite table for the greenDAO AbstractDao base
 * class. Properties gives each column an ordinal and a name, and createTable declares the same
 * thirteen columns in the same order. bindValues writes entity fields into statement parameters 1
 * to 13, and readEntity reads cursor columns offset+0 to offset+12 back, so all three orders must
 * stay in step. The _id column is the key: getKey and readKey read it, and updateKeyAfterInsert
 * stores the id SQLite assigns on insert. Nullable wrapper types carry SQL NULL in both
 * directions.
 */
package com.melvovo.app.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;

/** 
 * DAO for table "SUB_TASK".
*/
public class SubTaskDao extends AbstractDao<SubTask, Long> {

    /**
     * Must match the table name written into the createTable and dropTable SQL.
     */
    public static final String TABLENAME = "SUB_TASK";

    /**
     * Properties of entity SubTask.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the only property flagged true as primary key. Each ordinal equals the
         * column's position in createTable and its cursor offset in readEntity, and its bind index
         * is the ordinal plus one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Declared Boolean here but stored in an INTEGER column as 1 or 0.
         */
        public final static Property SubTaskState = new Property(1, Boolean.class, "subTaskState", false, "SUB_TASK_STATE");
        public final static Property SubTaskName = new Property(2, String.class, "subTaskName", false, "SUB_TASK_NAME");
        public final static Property TaskKey = new Property(3, Long.class, "taskKey", false, "TASK_KEY");
        public final static Property UsrKey = new Property(4, Long.class, "usrKey", false, "USR_KEY");
        public final static Property SubTaskReminder = new Property(5, String.class, "subTaskReminder", false, "SUB_TASK_REMINDER");
        public final static Property SubTaskRemain = new Property(6, String.class, "subTaskRemain", false, "SUB_TASK_REMAIN");
        public final static Property SubTaskKey = new Property(7, Long.class, "subTaskKey", false, "SUB_TASK_KEY");
        public final static Property SyncFlag = new Property(8, String.class, "syncFlag", false, "SYNC_FLAG");
        public final static Property RemindDelayDate = new Property(9, String.class, "remindDelayDate", false, "REMIND_DELAY_DATE");
        public final static Property SubTaskDesc = new Property(10, String.class, "subTaskDesc", false, "SUB_TASK_DESC");
        public final static Property LatestVersion = new Property(11, Long.class, "latestVersion", false, "LATEST_VERSION");
        public final static Property SortKey = new Property(12, Long.class, "sortKey", false, "SORT_KEY");
    }


    public SubTaskDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Takes a DaoSession in addition to the config and passes both to AbstractDao.
     */
    public SubTaskDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement succeeds even when the table already exists; with
        // false an existing table makes execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on _id means an insert with no bound id gets a new row id from SQLite.
        db.execSQL("CREATE TABLE " + constraint + "'SUB_TASK' (" +
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'SUB_TASK_STATE' INTEGER," + // 1: subTaskState
                "'SUB_TASK_NAME' TEXT," + // 2: subTaskName
                "'TASK_KEY' INTEGER," + // 3: taskKey
                "'USR_KEY' INTEGER," + // 4: usrKey
                "'SUB_TASK_REMINDER' TEXT," + // 5: subTaskReminder
                "'SUB_TASK_REMAIN' TEXT," + // 6: subTaskRemain
                "'SUB_TASK_KEY' INTEGER," + // 7: subTaskKey
                "'SYNC_FLAG' TEXT," + // 8: syncFlag
                "'REMIND_DELAY_DATE' TEXT," + // 9: remindDelayDate
                "'SUB_TASK_DESC' TEXT," + // 10: subTaskDesc
                "'LATEST_VERSION' INTEGER,"+ // 11: latestVersion
                "'SORT_KEY' INTEGER);"); // 12: sortKey
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SUB_TASK'";
        db.execSQL(sql);
    }

    @Override
    public void bindValues(SQLiteStatement stmt, SubTask entity) {
        // The statement may be reused across entities, and a null field skips its bind below.
        // Clearing first makes that parameter NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 as NULL, so on insert SQLite assigns the id.
            stmt.bindLong(1, id);
        }
 
        Boolean subTaskState = entity.getSubTaskState();
        if (subTaskState != null) {
            // true binds 1 and false binds 0, which readEntity turns back into a Boolean with its
            // != 0 test.
            stmt.bindLong(2, subTaskState ? 1L: 0L);
        }
 
        String subTaskName = entity.getSubTaskName();
        if (subTaskName != null) {
            stmt.bindString(3, subTaskName);
        }
 
        Long taskKey = entity.getTaskKey();
        if (taskKey != null) {
            stmt.bindLong(4, taskKey);
        }
 
        Long usrKey = entity.getUsrKey();
        if (usrKey != null) {
            stmt.bindLong(5, usrKey);
        }
 
        String subTaskReminder = entity.getSubTaskReminder();
        if (subTaskReminder != null) {
            stmt.bindString(6, subTaskReminder);
        }
 
        String subTaskRemain = entity.getSubTaskRemain();
        if (subTaskRemain != null) {
            stmt.bindString(7, subTaskRemain);
        }
 
        Long subTaskKey = entity.getSubTaskKey();
        if (subTaskKey != null) {
            stmt.bindLong(8, subTaskKey);
        }
 
        String syncFlag = entity.getSyncFlag();
        if (syncFlag != null) {
            stmt.bindString(9, syncFlag);
        }
 
        String remindDelayDate = entity.getRemindDelayDate();
        if (remindDelayDate != null) {
            stmt.bindString(10, remindDelayDate);
        }
 
        String subTaskDesc = entity.getSubTaskDesc();
        if (subTaskDesc != null) {
            stmt.bindString(11, subTaskDesc);
        }
 
        Long latestVersion = entity.getLatestVersion();
        if (latestVersion != null) {
            stmt.bindLong(12, latestVersion);
        }
 
        Long sortKey = entity.getSortKey();
        if (sortKey != null) {
            stmt.bindLong(13, sortKey);
        }
    }

    @Override
    public Long getKey(SubTask entity) {
        // A null entity yields a null key rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public SubTask readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row. With offset 0, _id is
        // read from column 0 and SORT_KEY from column 12. Each column is checked with isNull first
        // so SQL NULL becomes null in the entity.
        SubTask entity = new SubTask(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0, // subTaskState
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // subTaskName
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // taskKey
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // usrKey
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // subTaskReminder
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // subTaskRemain
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // subTaskKey
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // syncFlag
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // remindDelayDate
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // subTaskDesc
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // latestVersion
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12) // sortKey
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SubTask entity, int offset) {
        // Refills an existing entity in place using the same column mapping. Every field is
        // overwritten, including with null when the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSubTaskState(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0);
        entity.setSubTaskName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTaskKey(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setUsrKey(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setSubTaskReminder(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSubTaskRemain(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSubTaskKey(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setSyncFlag(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setRemindDelayDate(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSubTaskDesc(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setLatestVersion(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setSortKey(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
     }
    


    @Override
    public Long updateKeyAfterInsert(SubTask entity, long rowId) {
        // rowId is the id SQLite gave the inserted row. For example, an insert that lands at row 7
        // sets the entity's id to 7 and returns 7 as its key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset+0, so the rest of the row is not parsed.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override    
    public boolean isEntityUpdateable() {
        // Returning true tells the base class that entities of this type can be changed in place,
        // which the setter-based readEntity and updateKeyAfterInsert both do.
        return true;
    }
    

    
}
