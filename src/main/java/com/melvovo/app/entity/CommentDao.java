/*
 * Maps Comment objects to the SQLite COMMENT table for the greenDAO framework. One column order
 * links Properties, createTable, bindValues and both readEntity variants: ordinal n is cursor
 * column offset + n and statement parameter n + 1, so moving a column means editing all of them
 * together. Inserts bind through bindValues, and updateKeyAfterInsert then stores the new row id
 * in the entity, which getKey returns for later updates and deletes; reads rebuild or refill
 * entities through readEntity.
 */
package com.melvovo.app.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;

public class CommentDao extends AbstractDao<Comment, Long> {

    /**
     * createTable and dropTable spell the name out literally rather than using this constant, so a
     * rename must touch them too.
     */
    public static final String TABLENAME = "COMMENT";


    /**
     * Query descriptors whose first argument is the column position, whose boolean flags the
     * primary key and whose last argument is the SQL column name.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true,
                "_id");
        public final static Property UsrKey = new Property(1, Long.class,
                "usrKey", false, "USR_KEY");
        public final static Property MatchKey = new Property(2, Long.class,
                "matchKey", false, "MATCH_KEY");
        public final static Property CmtContent = new Property(3, String.class,
                "cmtContent", false, "CMT_CONTENT");
        public final static Property CmtTime = new Property(4, String.class,
                "cmtTime", false, "CMT_TIME");
        public final static Property CmtKey = new Property(5, Long.class,
                "cmtKey", false, "CMT_KEY");
        public final static Property SyncFlag = new Property(6, String.class,
                "syncFlag", false, "SYNC_FLAG");
        public final static Property LatestVersion = new Property(7, Long.class,
                "latestVersion", false, "LATEST_VERSION");
    }


    public CommentDao(DaoConfig config) {
        super(config);
    }

    public CommentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }


    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is false, creation fails if the table is already there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT on _id means a null id on insert gets a fresh row id that is not reused
        // after deletes; all other columns are nullable.
        db.execSQL("CREATE TABLE " + constraint + "'COMMENT' ("
                + "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ,"
                + "'USR_KEY' INTEGER," // 1: usrKey
                + "'MATCH_KEY' INTEGER," // 2: matchKey
                + "'CMT_CONTENT' TEXT," // 3: cmtContent
                + "'CMT_TIME' TEXT," // 4: cmtTime
                + "'CMT_KEY' INTEGER," // 5: cmtKey
                + "'SYNC_FLAG' TEXT," // 6: syncFlag
                + "'LATEST_VERSION' INTEGER" + ");"); // 7: latestVersion
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // When ifExists is false, dropping a missing table is an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "")
                + "'COMMENT'";
        db.execSQL(sql);
    }


    @Override
    public void bindValues(SQLiteStatement stmt, Comment entity) {
        // Without this, a field that is null below would keep whatever was bound at its index by
        // an earlier use of the statement instead of becoming SQL NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Index 1 because parameters are one-based; a null id is simply not bound, so the
            // insert receives a generated key.
            stmt.bindLong(1, id);
        }

        Long usrKey = entity.getUsrKey();
        if (usrKey != null) {
            stmt.bindLong(2, usrKey);
        }

        Long matchKey = entity.getMatchKey();
        if (matchKey != null) {
            stmt.bindLong(3, matchKey);
        }

        String cmtContent = entity.getCmtContent();
        if (cmtContent != null) {
            stmt.bindString(4, cmtContent);
        }

        String cmtTime = entity.getCmtTime();
        if (cmtTime != null) {
            // cmtTime has ordinal 4 and so binds to parameter 5.
            stmt.bindString(5, cmtTime);
        }

        Long cmtKey = entity.getCmtKey();
        if (cmtKey != null) {
            stmt.bindLong(6, cmtKey);
        }

        String syncFlag = entity.getSyncFlag();
        if (syncFlag != null) {
            stmt.bindString(7, syncFlag);
        }

        Long latestVersion = entity.getLatestVersion();
        if (latestVersion != null) {
            // Ordinal 7, parameter 8: the last column.
            stmt.bindLong(8, latestVersion);
        }
    }

    @Override
    public Long getKey(Comment entity) {
        // Null entity or unset id both yield a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset marks where this entity's columns start in the row, so the key sits at offset +
        // 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Comment readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull first because the cursor getters cannot return null
        // for a NULL value. With offset 2, for example, matchKey is read from cursor column 4 and
        // cmtContent from column 5.
        Comment entity = new Comment( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // usrKey
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // matchKey
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // cmtContent
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // cmtTime
                cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // cmtKey
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // syncFlag
                cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // latestVersion
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Comment entity, int offset) {
        // Overwrites every field of an existing entity, id included, in the same order the
        // constructor variant uses.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUsrKey(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setMatchKey(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setCmtContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCmtTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCmtKey(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setSyncFlag(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLatestVersion(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long updateKeyAfterInsert(Comment entity, long rowId) {
        // For an INTEGER PRIMARY KEY column the row id equals _id, so the entity now points at its
        // stored row.
        entity.setId(rowId);
        return rowId;
    }


    @Override
    public boolean isEntityUpdateable() {
        // True tells greenDAO the entity may be changed in place, which the setter-based
        // readEntity and updateKeyAfterInsert rely on.
        return true;
    }

}
