/*
 * Maps XzCountDown objects to rows of the XZ_COUNT_DOWN SQLite table through the AbstractDao
 * overrides that bind an entity into a statement and rebuild one from a cursor. Column positions
 * are shared by the Properties ordinals, createTable, bindValues (ordinal plus one) and both
 * readEntity methods, so they must be edited together. The only value that needs conversion is the
 * Boolean isSelected: SQLite has no boolean type, so it is kept in an INTEGER column. New rows get
 * their id from SQLite, and updateKeyAfterInsert writes it back onto the entity.
 */
package com.melvovo.app.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
* DAO for table "XZ_COUNT_DOWN".
*/
public class XzCountDownDao extends AbstractDao<XzCountDown, Long> {

    /**
     * createTable and dropTable repeat this name as a literal, so changing the constant alone
     * leaves the table name as it is.
     */
    public static final String TABLENAME = "XZ_COUNT_DOWN";

    /**
     * Properties of entity XzCountDown, referencing its column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UsrKey = new Property(1, Long.class, "usrKey", false, "USR_KEY");
        public final static Property CdContent = new Property(2, String.class, "cdContent", false, "CD_CONTENT");
        public final static Property CdTime = new Property(3, String.class, "cdTime", false, "CD_TIME");
        public final static Property CdKey = new Property(4, Long.class, "cdKey", false, "CD_KEY");
        public final static Property SyncFlag = new Property(5, String.class, "syncFlag", false, "SYNC_FLAG");
        /**
         * Declared Boolean but stored in an INTEGER column; only bindValues and the two readEntity
         * methods convert between them.
         */
        public final static Property IsSelected = new Property(6, Boolean.class, "isSelected", false, "IS_SELECTED");
        public final static Property LatestVersion = new Property(7, Long.class, "latestVersion", false, "LATEST_VERSION");
    };


    public XzCountDownDao(DaoConfig config) {
        super(config);
    }
    
    public XzCountDownDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS turns a second creation of the table into a no-op instead of an error
        // thrown by execSQL.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is left NULL on insert when the entity has no id, and AUTOINCREMENT then supplies a
        // value that is not reused after a delete.
        db.execSQL("CREATE TABLE " + constraint + "'XZ_COUNT_DOWN' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'USR_KEY' INTEGER," + // 1: usrKey
                "'CD_CONTENT' TEXT," + // 2: cdContent
                "'CD_TIME' TEXT," + // 3: cdTime
                "'CD_KEY' INTEGER," + // 4: cdKey
                "'SYNC_FLAG' TEXT," + // 5: syncFlag
                "'IS_SELECTED' INTEGER," + // 6: isSelected
                "'LATEST_VERSION' INTEGER);"); // 7: latestVersion
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'XZ_COUNT_DOWN'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    public void bindValues(SQLiteStatement stmt, XzCountDown entity) {
        // Clearing first makes every null field leave its parameter unbound, so it is stored as
        // NULL instead of a value left over from an earlier entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // An unset id stays unbound so that SQLite assigns the key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long usrKey = entity.getUsrKey();
        if (usrKey != null) {
            stmt.bindLong(2, usrKey);
        }
 
        String cdContent = entity.getCdContent();
        if (cdContent != null) {
            stmt.bindString(3, cdContent);
        }
 
        String cdTime = entity.getCdTime();
        if (cdTime != null) {
            stmt.bindString(4, cdTime);
        }
 
        Long cdKey = entity.getCdKey();
        if (cdKey != null) {
            stmt.bindLong(5, cdKey);
        }
 
        String syncFlag = entity.getSyncFlag();
        if (syncFlag != null) {
            stmt.bindString(6, syncFlag);
        }
 
        Boolean isSelected = entity.getIsSelected();
        if (isSelected != null) {
            // True binds 1 and false binds 0 at position 7; a null isSelected is skipped and
            // stored as NULL, which keeps the three states distinct.
            stmt.bindLong(7, isSelected ? 1l: 0l);
        }
 
        Long latestVersion = entity.getLatestVersion();
        if (latestVersion != null) {
            stmt.bindLong(8, latestVersion);
        }
    }

    /** @inheritdoc */
    @Override
    public Long getKey(XzCountDown entity) {
        // Returns null for a null entity rather than throwing, and null for an entity whose id was
        // never set.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean isEntityUpdateable() {
        // True because XzCountDown has setters, which the in-place readEntity overload uses.
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the id from the first column of this table's slice of the cursor, mapping NULL to
        // a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public XzCountDown readEntity(Cursor cursor, int offset) {
        // The values are passed in constructor order; each is checked with isNull because the
        // cursor getters return primitives that cannot express NULL.
        XzCountDown entity = new XzCountDown( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // usrKey
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // cdContent
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // cdTime
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // cdKey
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // syncFlag
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // isSelected
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // latestVersion
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, XzCountDown entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUsrKey(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setCdContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCdTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCdKey(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setSyncFlag(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // Any nonzero stored value reads as true: 1 and 2 both give true, 0 gives false, and NULL
        // gives null.
        entity.setIsSelected(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setLatestVersion(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    public Long updateKeyAfterInsert(XzCountDown entity, long rowId) {
        // Stores the SQLite row id on the entity so that later getKey calls find it, and returns
        // it as the key.
        entity.setId(rowId);
        return rowId;
    }
}
