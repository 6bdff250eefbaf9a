/*
 * Maps TableRecorder objects to the four-column TABLE_RECORDER SQLite table for greenDAO's
 * AbstractDao. The Properties ordinals, the column order in createTable, the one-based bind
 * indices in bindValues and the cursor offsets in readEntity all follow the same sequence: id,
 * tableName, latestVersion, usrKey. The _id column is the key; updateKeyAfterInsert copies the
 * SQLite row id into the entity after an insert.
 */
package com.melvovo.app.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;

public class TableRecorderDao extends AbstractDao<TableRecorder, Long> {

    /**
     * Must match the table name used in the createTable and dropTable SQL.
     */
    public static final String TABLENAME = "TABLE_RECORDER";

    public static class Properties {
        /**
         * The only property flagged as primary key. Its ordinal 0 is also its cursor offset, and
         * bind index 1 is that ordinal plus one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TableName = new Property(1, String.class, "tableName", false, "TABLE_NAME");
        public final static Property LatestVersion = new Property(2, Long.class, "latestVersion", false, "LATEST_VERSION");
        public final static Property UsrKey = new Property(3, Long.class, "usrKey", false, "USR_KEY");
    }

    public TableRecorderDao(DaoConfig config) {
        super(config);
    }

    public TableRecorderDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS lets this run against a database that already has the table without
        // failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'TABLE_RECORDER' (" +
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'TABLE_NAME' TEXT," + // 1: tableName
                "'LATEST_VERSION' INTEGER," + // 2: latestVersion
                "'USR_KEY' INTEGER);"); // 3: usrKey
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TABLE_RECORDER'";
        db.execSQL(sql);
    }

    @Override
    public void bindValues(SQLiteStatement stmt, TableRecorder entity) {
        // Clears bindings left by a previous use of the statement, so a null field below ends up
        // as NULL rather than an old value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // If id is null, nothing is bound, and the AUTOINCREMENT key gets its value from
            // SQLite on insert.
            stmt.bindLong(1, id);
        }

        String tableName = entity.getTableName();
        if (tableName != null) {
            stmt.bindString(2, tableName);
        }

        Long latestVersion = entity.getLatestVersion();
        if (latestVersion != null) {
            stmt.bindLong(3, latestVersion);
        }

        Long usrKey = entity.getUsrKey();
        if (usrKey != null) {
            stmt.bindLong(4, usrKey);
        }
    }

    @Override
    public Long getKey(TableRecorder entity) {
        // A null entity gives a null key instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public TableRecorder readEntity(Cursor cursor, int offset) {
        // Reads columns offset+0 to offset+3. With offset 0, TABLE_NAME is column 1 and USR_KEY is
        // column 3. NULL columns become null fields.
        TableRecorder entity = new TableRecorder(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // tableName
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // latestVersion
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // usrKey
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TableRecorder entity, int offset) {
        // Overwrites every field of the given entity, using the same offsets as the
        // constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTableName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLatestVersion(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setUsrKey(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
    }

    @Override
    public Long updateKeyAfterInsert(TableRecorder entity, long rowId) {
        // Stores the SQLite row id as the entity's id and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column from the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public boolean isEntityUpdateable() {
        // true lets the base class modify entities in place, as readEntity and
        // updateKeyAfterInsert do through setters.
        return true;
    }

}
