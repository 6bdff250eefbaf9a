/*
 * Maps TopLabel objects to rows of the TOP_LABEL SQLite table through greenDAO's AbstractDao,
 * keyed by the Long id in the AUTOINCREMENT _id column. One sequence, id at 0 through
 * latestVersion at 6, ties together the Properties ordinals, the createTable columns, the 1-based
 * bind positions and the cursor offsets, so adding or moving a column means changing all four.
 * Inserted entities receive their generated id through updateKeyAfterInsert.
 */
package com.melvovo.app.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

public class TopLabelDao extends AbstractDao<TopLabel, Long> {
    public static final String TABLENAME = "TOP_LABEL";

    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property TlName = new Property(1, String.class, "tlName", false, "TL_NAME");
        public static final Property UsrKey = new Property(2, Long.class, "usrKey", false, "USR_KEY");
        public static final Property TlKey = new Property(3, Long.class, "tlKey", false, "TL_KEY");
        public static final Property SortKey = new Property(4, Long.class, "sortKey", false, "SORT_KEY");
        public static final Property SyncFlag = new Property(5, String.class, "syncFlag", false, "SYNC_FLAG");
        public static final Property LatestVersion = new Property(6, Long.class, "latestVersion", false, "LATEST_VERSION");
    }

    public TopLabelDao(DaoConfig config) {
        super(config);
    }

    public TopLabelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // This column order fixes the positions bindValues and readEntity rely on; with
        // ifNotExists false the statement fails if the table already exists.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "'TOP_LABEL' ('_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + "'TL_NAME' TEXT," + "'USR_KEY' INTEGER," + "'TL_KEY' INTEGER," + "'SORT_KEY' INTEGER," + "'SYNC_FLAG' TEXT," + "'LATEST_VERSION' INTEGER);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Removes the table and every stored row; with ifExists false the statement fails on a
        // missing table.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TOP_LABEL'");
    }

    @Override
    public void bindValues(SQLiteStatement stmt, TopLabel entity) {
        // Clearing first makes each null field bind as NULL rather than a value left from a
        // previous entity on a reused statement.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // Position 1 is ordinal 0; leaving it unbound when id is null lets SQLite choose the
            // row id.
            stmt.bindLong(1, id.longValue());
        }
        String tlName = entity.getTlName();
        if (tlName != null) {
            stmt.bindString(2, tlName);
        }
        Long usrKey = entity.getUsrKey();
        if (usrKey != null) {
            stmt.bindLong(3, usrKey.longValue());
        }
        Long tlKey = entity.getTlKey();
        if (tlKey != null) {
            stmt.bindLong(4, tlKey.longValue());
        }
        Long sortKey = entity.getSortKey();
        if (sortKey != null) {
            stmt.bindLong(5, sortKey.longValue());
        }
        String syncFlag = entity.getSyncFlag();
        if (syncFlag != null) {
            stmt.bindString(6, syncFlag);
        }
        Long latestVersion = entity.getLatestVersion();
        if (latestVersion != null) {
            stmt.bindLong(7, latestVersion.longValue());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The null check keeps a NULL _id from turning into a number, since the primitive getter
        // cannot return null.
        return cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0));
    }

    @Override
    public TopLabel readEntity(Cursor cursor, int offset) {
        // Reads columns offset+0 to offset+6 in constructor order; with offset 3, tlName comes
        // from column 4 and latestVersion from column 9.
        return new TopLabel(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)), cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), cursor.isNull(offset + 2) ? null : Long.valueOf(cursor.getLong(offset + 2)), cursor.isNull(offset + 3) ? null : Long.valueOf(cursor.getLong(offset + 3)), cursor.isNull(offset + 4) ? null : Long.valueOf(cursor.getLong(offset + 4)), cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), cursor.isNull(offset + 6) ? null : Long.valueOf(cursor.getLong(offset + 6)));
    }

    @Override
    public void readEntity(Cursor cursor, TopLabel entity, int offset) {
        // Refreshes an existing object in place from the same columns, so fields become null where
        // the row holds NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)));
        entity.setTlName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUsrKey(cursor.isNull(offset + 2) ? null : Long.valueOf(cursor.getLong(offset + 2)));
        entity.setTlKey(cursor.isNull(offset + 3) ? null : Long.valueOf(cursor.getLong(offset + 3)));
        entity.setSortKey(cursor.isNull(offset + 4) ? null : Long.valueOf(cursor.getLong(offset + 4)));
        entity.setSyncFlag(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLatestVersion(cursor.isNull(offset + 6) ? null : Long.valueOf(cursor.getLong(offset + 6)));
    }

    @Override
    public Long updateKeyAfterInsert(TopLabel entity, long rowId) {
        // Writes the new row id into the entity so later key-based calls such as update and delete
        // find its row by _id.
        entity.setId(Long.valueOf(rowId));
        return Long.valueOf(rowId);
    }

    @Override
    public Long getKey(TopLabel entity) {
        // Null until the entity has been inserted or read back from the table.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean isEntityUpdateable() {
        return true;
    }
}
