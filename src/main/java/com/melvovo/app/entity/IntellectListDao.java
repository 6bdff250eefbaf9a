/*
 * Maps IntellectList objects to rows of the INTELLECT_LIST SQLite table through greenDAO's
 * AbstractDao, which calls the overrides below while it runs inserts, updates and queries.
 * createTable and dropTable manage the schema, bindValues writes an entity into a prepared
 * statement, readKey and the two readEntity methods build or refill entities from a cursor, and
 * updateKeyAfterInsert copies the new row id back. All of them share one fixed column order,
 * listed in Properties. A property's ordinal, its place in the create statement, its bind index
 * minus one and its cursor offset step must therefore stay equal.
 */
package com.melvovo.app.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "INTELLECT_LIST".
*/
public class IntellectListDao extends AbstractDao<IntellectList, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable, since those build their
     * SQL from literals rather than from this constant.
     */
    public static final String TABLENAME = "INTELLECT_LIST";

    /**
     * Properties of entity IntellectList.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the only property flagged as primary key (the true argument), stored in
         * the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property IName = new Property(1, String.class, "iName", false, "I_NAME");
        public final static Property IClassifyKeyList = new Property(2, String.class, "iClassifyKeyList", false, "I_CLASSIFY_KEY_LIST");
        /**
         * The six ILogic properties are nullable Integers stored in INTEGER columns; each sits
         * directly after the text column it follows in the table.
         */
        public final static Property ILogic1 = new Property(3, Integer.class, "iLogic1", false, "I_LOGIC1");
        public final static Property ILabelList = new Property(4, String.class, "iLabelList", false, "I_LABEL_LIST");
        public final static Property ILogic2 = new Property(5, Integer.class, "iLogic2", false, "I_LOGIC2");
        public final static Property ITimeList = new Property(6, String.class, "iTimeList", false, "I_TIME_LIST");
        public final static Property ILogic3 = new Property(7, Integer.class, "iLogic3", false, "I_LOGIC3");
        public final static Property ITimeFourList = new Property(8, String.class, "iTimeFourList", false, "I_TIME_FOUR_LIST");
        public final static Property ILogic4 = new Property(9, Integer.class, "iLogic4", false, "I_LOGIC4");
        public final static Property IProjectKeyList = new Property(10, String.class, "iProjectKeyList", false, "I_PROJECT_KEY_LIST");
        public final static Property ILogic5 = new Property(11, Integer.class, "iLogic5", false, "I_LOGIC5");
        public final static Property ISceneKeyList = new Property(12, String.class, "iSceneKeyList", false, "I_SCENE_KEY_LIST");
        public final static Property ILogic6 = new Property(13, Integer.class, "iLogic6", false, "I_LOGIC6");
        /**
         * The last three properties, ordinals 14 to 16, are all stored as TEXT, including
         * latestVersion.
         */
        public final static Property Retain = new Property(14, String.class, "retain", false, "RETAIN");
        public final static Property SyncFlag = new Property(15, String.class, "syncFlag", false, "SYNC_FLAG");
        public final static Property LatestVersion = new Property(16, String.class, "latestVersion", false, "LATEST_VERSION");
    }


    /**
     * Builds the DAO without a session, for use where no DaoSession is needed.
     */
    public IntellectListDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Session-aware constructor, used when the DAO is created as part of a DaoSession.
     */
    public IntellectListDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, calling this on an existing table does nothing; with false,
        // SQLite raises an error if the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here defines the cursor positions that readEntity reads. With
        // AUTOINCREMENT, SQLite picks a new id whenever none is supplied and does not reuse ids of
        // deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "'INTELLECT_LIST' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'I_NAME' TEXT," + // 1: iName
                "'I_CLASSIFY_KEY_LIST' TEXT," + // 2: iClassifyKeyList
                "'I_LOGIC1' INTEGER," + // 3: iLogic1
                "'I_LABEL_LIST' TEXT," + // 4: iLabelList
                "'I_LOGIC2' INTEGER," + // 5: iLogic2
                "'I_TIME_LIST' TEXT," + // 6: iTimeList
                "'I_LOGIC3' INTEGER," + // 7: iLogic3
                "'I_TIME_FOUR_LIST' TEXT," + // 8: iTimeFourList
                "'I_LOGIC4' INTEGER," + // 9: iLogic4
                "'I_PROJECT_KEY_LIST' TEXT," + // 10: iProjectKeyList
                "'I_LOGIC5' INTEGER," + // 11: iLogic5
                "'I_SCENE_KEY_LIST' TEXT," + // 12: iSceneKeyList
                "'I_LOGIC6' INTEGER," + // 13: iLogic6
                "'RETAIN' TEXT," + // 14: retain
                "'SYNC_FLAG' TEXT," + // 15: syncFlag
                "'LATEST_VERSION' TEXT);"); // 16: latestVersion
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, SQLite raises an error if the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'INTELLECT_LIST'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    public void bindValues(SQLiteStatement stmt, IntellectList entity) {
        // The statement is reused from row to row, and clearing resets every parameter to NULL. A
        // null field below is simply left unbound, so without this it would keep the previous
        // entity's value.
        stmt.clearBindings();
 
        // Bind indices are 1-based, so each is the property ordinal plus one: id is ordinal 0 and
        // binds at 1, and ILogic3 is ordinal 7 and binds at 8.
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 as NULL, so an insert lets SQLite assign the row id.
            stmt.bindLong(1, id);
        }
 
        String iName = entity.getIName();
        if (iName != null) {
            stmt.bindString(2, iName);
        }
 
        String iClassifyKeyList = entity.getIClassifyKeyList();
        if (iClassifyKeyList != null) {
            stmt.bindString(3, iClassifyKeyList);
        }
 
        Integer iLogic1 = entity.getILogic1();
        if (iLogic1 != null) {
            // The Integer is widened to long for binding, as SQLiteStatement has no int binder.
            stmt.bindLong(4, iLogic1);
        }
 
        String iLabelList = entity.getILabelList();
        if (iLabelList != null) {
            stmt.bindString(5, iLabelList);
        }
 
        Integer iLogic2 = entity.getILogic2();
        if (iLogic2 != null) {
            stmt.bindLong(6, iLogic2);
        }
 
        String iTimeList = entity.getITimeList();
        if (iTimeList != null) {
            stmt.bindString(7, iTimeList);
        }
 
        Integer iLogic3 = entity.getILogic3();
        if (iLogic3 != null) {
            stmt.bindLong(8, iLogic3);
        }
 
        String iTimeFourList = entity.getITimeFourList();
        if (iTimeFourList != null) {
            stmt.bindString(9, iTimeFourList);
        }
 
        Integer iLogic4 = entity.getILogic4();
        if (iLogic4 != null) {
            stmt.bindLong(10, iLogic4);
        }
 
        String iProjectKeyList = entity.getIProjectKeyList();
        if (iProjectKeyList != null) {
            stmt.bindString(11, iProjectKeyList);
        }
 
        Integer iLogic5 = entity.getILogic5();
        if (iLogic5 != null) {
            stmt.bindLong(12, iLogic5);
        }
 
        String iSceneKeyList = entity.getISceneKeyList();
        if (iSceneKeyList != null) {
            stmt.bindString(13, iSceneKeyList);
        }
 
        Integer iLogic6 = entity.getILogic6();
        if (iLogic6 != null) {
            stmt.bindLong(14, iLogic6);
        }
 
        String retain = entity.getRetain();
        if (retain != null) {
            stmt.bindString(15, retain);
        }
 
        String syncFlag = entity.getSyncFlag();
        if (syncFlag != null) {
            stmt.bindString(16, syncFlag);
        }
 
        String latestVersion = entity.getLatestVersion();
        if (latestVersion != null) {
            // Index 17 is the last column. A new column needs a bind here at the next index, plus
            // matching entries in Properties, createTable and both readEntity methods.
            stmt.bindString(17, latestVersion);
        }
    }

    /** @inheritdoc */
    @Override
    public Long getKey(IntellectList entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, so it is read at offset plus 0; a
        // SQL NULL gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public IntellectList readEntity(Cursor cursor, int offset) {
        // offset is the position of this entity's first column in the cursor and is nonzero when
        // other columns come first. With offset 5, id is read from column 5 and latestVersion from
        // column 21.
        IntellectList entity = new IntellectList( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // iName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // iClassifyKeyList
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // iLogic1
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // iLabelList
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // iLogic2
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // iTimeList
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // iLogic3
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // iTimeFourList
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // iLogic4
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // iProjectKeyList
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // iLogic5
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // iSceneKeyList
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // iLogic6
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // retain
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // syncFlag
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16) // latestVersion
        );
        // The constructor arguments are positional, so their order must match the IntellectList
        // constructor's parameter order.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, IntellectList entity, int offset) {
        // Overwrites every field of an existing object from the cursor, including the id. A NULL
        // column sets the field to null rather than leaving the old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIClassifyKeyList(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setILogic1(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setILabelList(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setILogic2(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setITimeList(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setILogic3(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setITimeFourList(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setILogic4(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setIProjectKeyList(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setILogic5(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setISceneKeyList(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setILogic6(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setRetain(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setSyncFlag(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setLatestVersion(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
     }
    
    /** @inheritdoc */
    @Override
    public Long updateKeyAfterInsert(IntellectList entity, long rowId) {
        // rowId is the id SQLite assigned on insert. Storing it on the entity lets later updates
        // and deletes by key find the same row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public boolean isEntityUpdateable() {
        // Tells the base class that entities of this type may be updated in place, for example
        // refilled through the three-argument readEntity.
        return true;
    }

}
