/*
 * Maps TagSystem objects to the six-column TAG_SYSTEM SQLite table for greenDAO's AbstractDao.
 * Four sequences must stay in step: the Properties ordinals, the column order in createTable, the
 * bind indices in bindValues and the cursor offsets in readEntity. In bindValues each index is the
 * ordinal plus one. The _id column is the key, which getKey and readKey return and
 * updateKeyAfterInsert sets from the row id SQLite assigns. SQL NULL and Java null map to each
 * other in both directions.
 */
package com.melvovo.app.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;

/** 
 * DAO for table "TAG_SYSTEM".
*/
public class TagSystemDao extends AbstractDao<TagSystem, Long> {

    /**
     * Must match the table name written into the createTable and dropTable SQL.
     */
    public static final String TABLENAME = "TAG_SYSTEM";

    /**
     * Properties of entity TagSystem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0, flagged true as the only primary key; it is read at cursor offset+0 and bound
         * at index 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TagName = new Property(1, String.class, "tagName", false, "TAG_NAME");
        public final static Property MatchKey = new Property(2, Long.class, "matchKey", false, "MATCH_KEY");
        public final static Property UsrKey = new Property(3, Long.class, "usrKey", false, "USR_KEY");
        /**
         * syncFlag is stored as TEXT and passed through unchanged.
         */
        public final static Property SyncFlag = new Property(4, String.class, "syncFlag", false, "SYNC_FLAG");
        public final static Property LatestVersion = new Property(5, Long.class, "latestVersion", false, "LATEST_VERSION");
    }


    public TagSystemDao(DaoConfig config) {
        super(config);
    }
    
    public TagSystemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is false and the table already exists, execSQL throws.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // An insert with no bound _id gets its key from AUTOINCREMENT.
        db.execSQL("CREATE TABLE " + constraint + "'TAG_SYSTEM' (" +
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'TAG_NAME' TEXT," + // 1: tagName
                "'MATCH_KEY' INTEGER," + // 2: matchKey
                "'USR_KEY' INTEGER," + // 3: usrKey
                "'SYNC_FLAG' TEXT," + // 4: syncFlag
                "'LATEST_VERSION' INTEGER);"); // 5: latestVersion
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TAG_SYSTEM'";
        db.execSQL(sql);
    }

    @Override
    public void bindValues(SQLiteStatement stmt, TagSystem entity) {
        // The statement can be reused, and null fields skip their bind below. Clearing first makes
        // those parameters NULL instead of carrying over the previous entity's values.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 unbound, so SQLite chooses the row id on insert.
            stmt.bindLong(1, id);
        }
 
        String tagName = entity.getTagName();
        if (tagName != null) {
            stmt.bindString(2, tagName);
        }
 
        Long matchKey = entity.getMatchKey();
        if (matchKey != null) {
            stmt.bindLong(3, matchKey);
        }
 
        Long usrKey = entity.getUsrKey();
        if (usrKey != null) {
            stmt.bindLong(4, usrKey);
        }
 
        String syncFlag = entity.getSyncFlag();
        if (syncFlag != null) {
            stmt.bindString(5, syncFlag);
        }
 
        Long latestVersion = entity.getLatestVersion();
        if (latestVersion != null) {
            stmt.bindLong(6, latestVersion);
        }
    }

    @Override
    public Long getKey(TagSystem entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public TagSystem readEntity(Cursor cursor, int offset) {
        // offset marks where this entity's six columns begin in the cursor row. With offset 0,
        // MATCH_KEY is column 2 and LATEST_VERSION is column 5. Each column is checked with isNull
        // so NULL becomes null.
        TagSystem entity = new TagSystem(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // tagName
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // matchKey
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // usrKey
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // syncFlag
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // latestVersion
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TagSystem entity, int offset) {
        // Refills an existing entity in place with the same offsets, overwriting every field,
        // including with null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTagName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMatchKey(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setUsrKey(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setSyncFlag(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLatestVersion(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }
    


    @Override
    public Long updateKeyAfterInsert(TagSystem entity, long rowId) {
        // Copies the row id SQLite assigned into the entity and returns it as the key. For
        // example, row id 12 becomes id 12.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the key column at offset+0 is read.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override    
    public boolean isEntityUpdateable() {
        // true lets the base class change entities in place, as the setter-based readEntity and
        // updateKeyAfterInsert do.
        return true;
    }
    

    
}
