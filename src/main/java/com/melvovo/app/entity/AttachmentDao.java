/*
 * Maps Attachment objects to the SQLite ATTACHMENT table for the greenDAO framework. Properties,
 * createTable, bindValues and both readEntity methods must agree on one column order: ordinal n in
 * Properties is cursor column offset + n and statement parameter n + 1. Writes pass through
 * bindValues and reads through readEntity, and after an insert updateKeyAfterInsert copies the new
 * row id into the entity so that getKey can later find its row for updates and deletes.
 */
package com.melvovo.app.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;

public class AttachmentDao extends AbstractDao<Attachment, Long> {

    /**
     * Both SQL strings below spell the table name out literally instead of using this constant, so
     * a rename has to change them as well.
     */
    public static final String TABLENAME = "ATTACHMENT";


    /**
     * Column descriptors for building queries; the first argument is the column position, the
     * boolean marks the primary key and the last argument is the SQL column name.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true,
                "_id");
        public final static Property UsrKey = new Property(1, Long.class,
                "usrKey", false, "USR_KEY");
        public final static Property FileUrl = new Property(2, String.class,
                "fileUrl", false, "FILE_URL");
        public final static Property MatchKey = new Property(3, Long.class,
                "matchKey", false, "MATCH_KEY");
        public final static Property FileType = new Property(4, String.class,
                "fileType", false, "FILE_TYPE");
        public final static Property AthKey = new Property(5, Long.class,
                "athKey", false, "ATH_KEY");
        public final static Property SyncFlag = new Property(6, String.class,
                "syncFlag", false, "SYNC_FLAG");
        public final static Property LatestVersion = new Property(7, Long.class,
                "latestVersion", false, "LATEST_VERSION");
    }


    public AttachmentDao(DaoConfig config) {
        super(config);
    }

    public AttachmentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }


    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false the statement fails if the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so inserting with a null id lets SQLite choose
        // a new row id that is not reused after deletes; every other column accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "'ATTACHMENT' ("
                + "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ,"
                + "'USR_KEY' INTEGER," // 1: usrKey
                + "'FILE_URL' TEXT," // 2: fileUrl
                + "'MATCH_KEY' INTEGER," // 3: matchKey
                + "'FILE_TYPE' TEXT," // 4: fileType
                + "'ATH_KEY' INTEGER," // 5: athKey
                + "'SYNC_FLAG' TEXT," // 6: syncFlag
                + "'LATEST_VERSION' INTEGER" + ");"); // 7: latestVersion
    }


    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false the drop fails when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "")
                + "'ATTACHMENT'";
        db.execSQL(sql);
    }


    @Override
    public void bindValues(SQLiteStatement stmt, Attachment entity) {
        // Clearing first means every field skipped below as null binds as SQL NULL rather than
        // keeping a value from an earlier use of the same statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Parameter indexes are one-based, hence ordinal + 1; a null id stays unbound, so an
            // insert receives a generated key.
            stmt.bindLong(1, id);
        }

        Long usrKey = entity.getUsrKey();
        if (usrKey != null) {
            stmt.bindLong(2, usrKey);
        }

        String fileUrl = entity.getFileUrl();
        if (fileUrl != null) {
            stmt.bindString(3, fileUrl);
        }

        Long matchKey = entity.getMatchKey();
        if (matchKey != null) {
            stmt.bindLong(4, matchKey);
        }

        String fileType = entity.getFileType();
        if (fileType != null) {
            stmt.bindString(5, fileType);
        }

        Long athKey = entity.getAthKey();
        if (athKey != null) {
            stmt.bindLong(6, athKey);
        }

        String syncFlag = entity.getSyncFlag();
        if (syncFlag != null) {
            stmt.bindString(7, syncFlag);
        }

        Long latestVersion = entity.getLatestVersion();
        if (latestVersion != null) {
            // latestVersion has ordinal 7, so it binds to parameter 8, the last of the eight.
            stmt.bindLong(8, latestVersion);
        }
    }

    @Override
    public Long getKey(Attachment entity) {
        // A null entity gives a null key instead of an exception; an entity whose id was never set
        // also gives null.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so with offset 0 the key
        // is column 0, and a NULL there reads as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Attachment readEntity(Cursor cursor, int offset) {
        // isNull is checked before each getter because getLong and getString on a NULL column do
        // not give back null. With offset 3, for example, id comes from cursor column 3 and
        // fileUrl from column 5.
        Attachment entity = new Attachment( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // usrKey
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fileUrl
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // matchKey
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // fileType
                cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // athKey
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // syncFlag
                cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // latestVersion
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Attachment entity, int offset) {
        // Refills an existing entity in the same column order as the constructor variant,
        // overwriting every field including the id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUsrKey(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setFileUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMatchKey(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setFileType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAthKey(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setSyncFlag(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLatestVersion(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long updateKeyAfterInsert(Attachment entity, long rowId) {
        // For an INTEGER PRIMARY KEY column the SQLite row id is the _id value itself, so after
        // this the entity matches its stored row.
        entity.setId(rowId);
        return rowId;
    }


    @Override
    public boolean isEntityUpdateable() {
        // Returning true tells greenDAO this entity's fields may be changed after construction,
        // which the setter-based readEntity and updateKeyAfterInsert rely on.
        return true;
    }

}
