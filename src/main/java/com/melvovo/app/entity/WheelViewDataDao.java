/*
 * Maps WheelViewData objects to rows of the SQLite table WHEEL_VIEW_DATA for greenDAO's
 * AbstractDao, which builds the statements and cursors and calls these overrides. Each of the
 * eleven columns has one ordinal, shared by Properties, createTable, bindValues (ordinal plus one)
 * and both readEntity methods (offset plus ordinal). Null fields travel as SQL NULL, the Boolean
 * as 1 or 0, and the Integer as an INTEGER column that is read back with getInt.
 */
package com.melvovo.app.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;

/** 
 * DAO for table "WHEEL_VIEW_DATA".
*/
public class WheelViewDataDao extends AbstractDao<WheelViewData, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable, which do not use this
     * constant.
     */
    public static final String TABLENAME = "WHEEL_VIEW_DATA";

    /**
     * Properties of entity WheelViewData, used for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal must equal the column's position in createTable and the indices in
         * bindValues and readEntity. Id alone is the primary key, stored in _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UsrKey = new Property(1, Long.class, "usrKey", false, "USR_KEY");
        public final static Property TopLabelKey = new Property(2, Long.class, "topLabelKey", false, "TOP_LABEL_KEY");
        public final static Property Category = new Property(3, String.class, "category", false, "CATEGORY");
        public final static Property SubCategory = new Property(4, String.class, "subCategory", false, "SUB_CATEGORY");
        public final static Property DeleteAble = new Property(5, Boolean.class, "deleteAble", false, "DELETE_ABLE");
        public final static Property TaskCount = new Property(6, Integer.class, "taskCount", false, "TASK_COUNT");
        public final static Property SyncFlag = new Property(7, String.class, "syncFlag", false, "SYNC_FLAG");
        public final static Property WdKey = new Property(8, Long.class, "wdKey", false, "WD_KEY");
        public final static Property LatestVersion = new Property(9, Long.class, "latestVersion", false, "LATEST_VERSION");
        public final static Property SortKey = new Property(10, Long.class, "sortKey", false, "SORT_KEY");
    }


    public WheelViewDataDao(DaoConfig config) {
        super(config);
    }
    
    public WheelViewDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, execSQL throws if the table already exists; with true a repeat
        // call does nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With AUTOINCREMENT, SQLite assigns _id when NULL is inserted and does not reuse the ids
        // of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "'WHEEL_VIEW_DATA' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'USR_KEY' INTEGER," + // 1: usrKey
                "'TOP_LABEL_KEY' INTEGER," + // 2: topLabelKey
                "'CATEGORY' TEXT," + // 3: category
                "'SUB_CATEGORY' TEXT," + // 4: subCategory
                "'DELETE_ABLE' INTEGER," + // 5: deleteAble
                "'TASK_COUNT' INTEGER," + // 6: taskCount
                "'SYNC_FLAG' TEXT," + // 7: syncFlag
                "'WD_KEY' INTEGER," + // 8: wdKey
                "'LATEST_VERSION' INTEGER," + // 9: latestVersion
                "'SORT_KEY' INTEGER);"); // 10: sortKey
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'WHEEL_VIEW_DATA'";
        db.execSQL(sql);
    }

    @Override
    public void bindValues(SQLiteStatement stmt, WheelViewData entity) {
        // Clearing first makes each null field below go in as NULL, rather than any value still
        // bound from an earlier execution of the same statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long usrKey = entity.getUsrKey();
        if (usrKey != null) {
            stmt.bindLong(2, usrKey);
        }
 
        Long topLabelKey = entity.getTopLabelKey();
        if (topLabelKey != null) {
            stmt.bindLong(3, topLabelKey);
        }
 
        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(4, category);
        }
 
        String subCategory = entity.getSubCategory();
        if (subCategory != null) {
            stmt.bindString(5, subCategory);
        }
 
        Boolean deleteAble = entity.getDeleteAble();
        if (deleteAble != null) {
            // A null value leaves DELETE_ABLE as NULL, which reads back as null rather than false.
            stmt.bindLong(6, deleteAble ? 1L: 0L);
        }
 
        Integer taskCount = entity.getTaskCount();
        if (taskCount != null) {
            // The Integer is widened to long for binding. Because it came from an int, it always
            // fits the getInt call in readEntity.
            stmt.bindLong(7, taskCount);
        }
 
        String syncFlag = entity.getSyncFlag();
        if (syncFlag != null) {
            stmt.bindString(8, syncFlag);
        }
 
        Long wdKey = entity.getWdKey();
        if (wdKey != null) {
            stmt.bindLong(9, wdKey);
        }
 
        Long latestVersion = entity.getLatestVersion();
        if (latestVersion != null) {
            stmt.bindLong(10, latestVersion);
        }
 
        Long sortKey = entity.getSortKey();
        if (sortKey != null) {
            stmt.bindLong(11, sortKey);
        }
    }

    @Override
    public Long getKey(WheelViewData entity) {
        // Returns null for a null entity, or for an entity that has not been inserted yet and so
        // has no id.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean isEntityUpdateable() {
        // Lets AbstractDao overwrite an existing instance in place through the setter-based
        // readEntity.
        return true;
    }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first column of the entity's block, which starts at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    
    @Override
    public Long updateKeyAfterInsert(WheelViewData entity, long rowId) {
        // Writes the assigned _id back so that later updates or deletes of this object find its
        // row. Example: rowId 7 sets id to 7 and returns 7.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public WheelViewData readEntity(Cursor cursor, int offset) {
        // offset is the first column of this entity's block, 0 for a plain query; for example,
        // with offset 3 sortKey is read from column 13. Argument order must match the
        // eleven-parameter WheelViewData constructor.
        WheelViewData entity = new WheelViewData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // usrKey
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // topLabelKey
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // category
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // subCategory
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // deleteAble
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // taskCount
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // syncFlag
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // wdKey
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // latestVersion
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10) // sortKey
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, WheelViewData entity, int offset) {
        // Overwrites every field of the given object, setting a field to null where its column is
        // NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUsrKey(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTopLabelKey(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setCategory(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSubCategory(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // 0 reads as false, and any nonzero value reads as true.
        entity.setDeleteAble(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setTaskCount(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setSyncFlag(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setWdKey(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setLatestVersion(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setSortKey(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
     }
    
}
