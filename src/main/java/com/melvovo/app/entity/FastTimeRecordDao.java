/*
 * Maps FastTimeRecord to the FAST_TIME_RECORD SQLite table through greenDAO's AbstractDao, keyed
 * by a Long id. One column order is shared by Properties (ordinals 0 to 14), the createTable
 * column list, bindValues (parameter index = ordinal + 1) and both readEntity methods (cursor
 * column = offset + ordinal). Adding or moving a column means changing all five places at the same
 * position, or values land in the wrong fields. Null fields are written as SQL NULL, and NULL
 * columns are read back as null.
 */
package com.melvovo.app.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class FastTimeRecordDao extends AbstractDao<FastTimeRecord, Long> {

    /**
     * The table name is written out again inside createTable and dropTable rather than taken from
     * this constant, so a rename must change all three.
     */
    public static final String TABLENAME = "FAST_TIME_RECORD";

    /**
     * Properties of entity FastTimeRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the only property flagged as primary key, and it maps to the "_id" column.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property TopLabel = new Property(1, Long.class, "topLabel", false, "TOP_LABEL");
        public static final Property SecondLabel = new Property(2, Long.class, "secondLabel", false, "SECOND_LABEL");
        public static final Property QtEvent = new Property(3, String.class, "qtEvent", false, "QT_EVENT");
        public static final Property DeleteAble = new Property(4, Boolean.class, "deleteAble", false, "DELETE_ABLE");
        public static final Property UsrKey = new Property(5, Long.class, "usrKey", false, "USR_KEY");
        public static final Property QtDescription = new Property(6, String.class, "qtDescription", false,
                "QT_DESCRIPTION");
        public static final Property ProjectKey = new Property(7, Long.class, "projectKey", false, "PROJECT_KEY");
        public static final Property SceneKey = new Property(8, Long.class, "sceneKey", false, "SCENE_KEY");
        public static final Property QtTimePriority = new Property(9, Integer.class, "qtTimePriority", false,
                "QT_TIME_PRIORITY");
        public static final Property QtTimeValue = new Property(10, String.class, "qtTimeValue", false,
                "QT_TIME_VALUE");
        public static final Property FtKey = new Property(11, Long.class, "ftKey", false, "FT_KEY");
        public static final Property SyncFlag = new Property(12, String.class, "syncFlag", false, "SYNC_FLAG");
        public static final Property LatestVersion = new Property(13, Long.class, "latestVersion", false, "LATEST_VERSION");
        /**
         * Ordinal 14 is the last column; the next property added would take ordinal 15 and bind
         * parameter 16.
         */
        public static final Property SortKey = new Property(14,Long.class , "sortKey", false, "SORT_KEY");
    }

    public FastTimeRecordDao(DaoConfig config) {
        super(config);
    }

    /**
     * Passes the owning session to AbstractDao along with the config.
     */
    @SuppressWarnings("unused")
    public FastTimeRecordDao(DaoConfig config, DaoSession session) {
        super(config, session);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, running this on an existing table is a no-op; with false, SQLite
        // rejects the second CREATE and execSQL throws.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With _id as INTEGER PRIMARY KEY AUTOINCREMENT, SQLite assigns the key when the id
        // parameter is left NULL and does not reuse ids of deleted rows; booleans go into an
        // INTEGER column because SQLite has no boolean type.
        db.execSQL("CREATE TABLE " + constraint + "'FAST_TIME_RECORD' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'TOP_LABEL' INTEGER," + // 1: topLabel
                "'SECOND_LABEL' INTEGER," + // 2: secondLabel
                "'QT_EVENT' TEXT," + // 3: qtEvent
                "'DELETE_ABLE' INTEGER," + // 4: deleteAble
                "'USR_KEY' INTEGER," + // 5: usrKey
                "'QT_DESCRIPTION' TEXT," + // 6: qtDescription
                "'PROJECT_KEY' INTEGER," + // 7: projectKey
                "'SCENE_KEY' INTEGER," + // 8: sceneKey
                "'QT_TIME_PRIORITY' INTEGER," + // 9: qtTimePriority
                "'QT_TIME_VALUE' TEXT," + // 10: qtTimeValue
                "'FT_KEY' INTEGER," + // 11: ftKey
                "'SYNC_FLAG' TEXT," + // 12: syncFlag
                "'LATEST_VERSION' INTEGER," + // 13: latestVersion
                "'SORT_KEY' INTEGER);"); //14
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists true makes dropping a missing table a no-op instead of an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'FAST_TIME_RECORD'";
        db.execSQL(sql);
    }

    @Override
    public void bindValues(SQLiteStatement stmt, FastTimeRecord entity) {
        // A compiled statement can be reused for several entities; clearing first makes every
        // parameter skipped below bind NULL instead of keeping the value from the previous entity.
        stmt.clearBindings();

        // A null id leaves parameter 1 as NULL, so on insert SQLite generates the key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long topLabel = entity.getTopLabel();
        if (topLabel != null) {
            stmt.bindLong(2, topLabel);
        }

        Long secondLabel = entity.getSecondLabel();
        if (secondLabel != null) {
            stmt.bindLong(3, secondLabel);
        }

        String qtEvent = entity.getQtEvent();
        if (qtEvent != null) {
            stmt.bindString(4, qtEvent);
        }

        Boolean deleteAble = entity.getDeleteAble();
        if (deleteAble != null) {
            // true binds 1 and false binds 0, matching the != 0 test in readEntity.
            stmt.bindLong(5, deleteAble ? 1l : 0l);
        }

        Long usrKey = entity.getUsrKey();
        if (usrKey != null) {
            stmt.bindLong(6, usrKey);
        }

        String qtDescription = entity.getQtDescription();
        if (qtDescription != null) {
            stmt.bindString(7, qtDescription);
        }

        Long projectKey = entity.getProjectKey();
        if (projectKey != null) {
            stmt.bindLong(8, projectKey);
        }

        Long sceneKey = entity.getSceneKey();
        if (sceneKey != null) {
            stmt.bindLong(9, sceneKey);
        }

        Integer qtTimePriority = entity.getQtTimePriority();
        if (qtTimePriority != null) {
            // The Integer is widened to long; SQLite stores it in the INTEGER column unchanged.
            stmt.bindLong(10, qtTimePriority);
        }

        String qtTimeValue = entity.getQtTimeValue();
        if (qtTimeValue != null) {
            stmt.bindString(11, qtTimeValue);
        }

        Long ftKey = entity.getFtKey();
        if (ftKey != null) {
            stmt.bindLong(12, ftKey);
        }

        String syncFlag = entity.getSyncFlag();
        if (syncFlag != null) {
            stmt.bindString(13, syncFlag);
        }

        Long latestVersion = entity.getLatestVersion();
        if (latestVersion != null) {
            stmt.bindLong(14, latestVersion);
        }
        
        // Parameter 15 belongs to ordinal 14; each parameter index is the property ordinal plus
        // one.
        Long sortKey = entity.getSortKey();
		if (sortKey != null) {
			stmt.bindLong(15, sortKey);
		}
    }

    @Override
    public Long getKey(FastTimeRecord entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean isEntityUpdateable() {
        // Tells AbstractDao that an existing instance may be overwritten field by field, as
        // readEntity(Cursor, FastTimeRecord, int) does.
        return true;
    }

    @Override
    public FastTimeRecord readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so with offset 3 the id comes
        // from column 3 and sortKey from column 17; each NULL column becomes null, and deleteAble
        // becomes true for any nonzero value.
        FastTimeRecord entity = new FastTimeRecord( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // topLabel
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // secondLabel
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // qtEvent
                cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // deleteAble
                cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // usrKey
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // qtDescription
                cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // projectKey
                cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // sceneKey
                cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // qtTimePriority
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // qtTimeValue
                cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // ftKey
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // syncFlag
                cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13),
                cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14)
                );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FastTimeRecord entity, int offset) {
        // Refills an existing instance; every field is overwritten, and a NULL column clears the
        // old value to null rather than keeping it.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTopLabel(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setSecondLabel(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setQtEvent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDeleteAble(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setUsrKey(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setQtDescription(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setProjectKey(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setSceneKey(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setQtTimePriority(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setQtTimeValue(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setFtKey(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setSyncFlag(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setLatestVersion(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setSortKey(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
    }

    @Override
    public Long updateKeyAfterInsert(FastTimeRecord entity, long rowId) {
        // rowId is the value SQLite generated for the inserted row; it is written back so the
        // caller's object now carries its key, and returned as that key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the id column at offset + 0; a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
}
