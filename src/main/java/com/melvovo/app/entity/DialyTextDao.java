/*
 * Maps DialyText objects to rows of the DIALY_TEXT table for greenDAO. Properties fixes each
 * field's column index and column name, and createTable declares the columns in that same order.
 * bindValues writes the fields into statement slots 1 to 6, and readEntity reads cursor columns
 * offset+0 to offset+5, so these three must stay aligned. After an insert, the new row id becomes
 * the entity's key.
 */
package com.melvovo.app.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "DIALY_TEXT".
*/
public class DialyTextDao extends AbstractDao<DialyText, Long> {

    public static final String TABLENAME = "DIALY_TEXT";

    /**
     * Properties of entity DialyText.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column index used by bindValues and readEntity. The true flag
         * marks Id as the primary key, stored in the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DtContent = new Property(1, String.class, "dtContent", false, "DT_CONTENT");
        public final static Property UsrKey = new Property(2, Long.class, "usrKey", false, "USR_KEY");
        public final static Property DtKey = new Property(3, Long.class, "dtKey", false, "DT_KEY");
        public final static Property SyncFlag = new Property(4, String.class, "syncFlag", false, "SYNC_FLAG");
        public final static Property LatestVersion = new Property(5, Long.class, "latestVersion", false, "LATEST_VERSION");
    }


    public DialyTextDao(DaoConfig config) {
        super(config);
    }
    
    public DialyTextDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The prefix goes straight into the CREATE statement, so true produces "CREATE TABLE IF
        // NOT EXISTS 'DIALY_TEXT' (...".
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite hand out ids larger than any used before, so the id of a
        // deleted row is not reused.
        db.execSQL("CREATE TABLE " + constraint + "'DIALY_TEXT' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'DT_CONTENT' TEXT," + // 1: dtContent
                "'USR_KEY' INTEGER," + // 2: usrKey
                "'DT_KEY' INTEGER," + // 3: dtKey
                "'SYNC_FLAG' TEXT," + // 4: syncFlag
                "'LATEST_VERSION' INTEGER);"); // 5: latestVersion
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DIALY_TEXT'";
        db.execSQL(sql);
    }

    @Override
    public void bindValues(SQLiteStatement stmt, DialyText entity) {
        // The statement may be reused for many entities. Clearing its bindings first means a null
        // field, which is skipped below, binds as NULL rather than keeping the previous entity's
        // value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // The slot number is the property index plus 1, because SQLite parameters start at 1;
            // for example, DtContent at index 1 binds slot 2. A null id stays NULL, so on insert
            // SQLite assigns a new row id.
            stmt.bindLong(1, id);
        }
 
        String dtContent = entity.getDtContent();
        if (dtContent != null) {
            stmt.bindString(2, dtContent);
        }
 
        Long usrKey = entity.getUsrKey();
        if (usrKey != null) {
            stmt.bindLong(3, usrKey);
        }
 
        Long dtKey = entity.getDtKey();
        if (dtKey != null) {
            stmt.bindLong(4, dtKey);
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
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor; for a plain query it is 0,
        // and with offset 6 the key is read from column 6.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DialyText readEntity(Cursor cursor, int offset) {
        // Each isNull check keeps SQL NULL as Java null instead of a default numeric or string
        // value.
        DialyText entity = new DialyText( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // dtContent
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // usrKey
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // dtKey
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // syncFlag
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // latestVersion
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DialyText entity, int offset) {
        // Overwrites every field of an existing object in place, using the same column order as
        // the constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDtContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUsrKey(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setDtKey(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setSyncFlag(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLatestVersion(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }
    
    @Override
    public Long updateKeyAfterInsert(DialyText entity, long rowId) {
        // Because _id is declared INTEGER PRIMARY KEY, the rowId returned by the insert is the _id
        // value, so it becomes the entity's key directly.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DialyText entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean isEntityUpdateable() {
        // True means rows of this table may be changed with update calls, not only inserted and
        // deleted.
        return true;
    }
    
}
