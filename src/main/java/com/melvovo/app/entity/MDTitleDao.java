/*
 * Maps MDTitle objects to rows of the MDTITLE SQLite table through greenDAO's AbstractDao, keyed
 * by a Long id kept in the _id column. The Properties list, the CREATE TABLE statement, bindValues
 * and both readEntity methods all lay out the same 32 columns in one order. Property ordinal n is
 * therefore bound at statement position n+1 and read from cursor position offset+n. On insert,
 * bindValues fills the reused prepared statement, and updateKeyAfterInsert writes the new row id
 * back into the entity. A column that is added or moved has to change in all of these places
 * together, or values land in the wrong column.
 */
package com.melvovo.app.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

/**
 * DAO for table "MDTITLE".
 */
public class MDTitleDao extends AbstractDao<MDTitle, Long> {

    /**
     * Table name. createTable and dropTable spell the name out again in their SQL rather than
     * using this constant, so a rename must touch all three.
     */
    public static final String TABLENAME = "MDTITLE";

    /**
     * Properties of entity MDTitle.
     */
    public static class Properties {
        /**
         * The first argument is the ordinal that sets the bind and cursor positions. Only Id is
         * marked as the primary key, and its column is _id, not an upper-case name like the rest.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * UsrKey, Id and LatestVersion are the only Long properties and are stored as INTEGER.
         * Every other property is a String stored as TEXT.
         */
        public final static Property UsrKey = new Property(1, Long.class, "usrKey", false, "USR_KEY");
        public final static Property SyncFlag = new Property(2, String.class, "syncFlag", false, "SYNC_FLAG");
        public final static Property MdN1Title = new Property(3, String.class, "mdN1Title", false, "MD_N1_TITLE");
        public final static Property MdN2Title = new Property(4, String.class, "mdN2Title", false, "MD_N2_TITLE");
        public final static Property MdN3Title = new Property(5, String.class, "mdN3Title", false, "MD_N3_TITLE");
        public final static Property MdN4Title = new Property(6, String.class, "mdN4Title", false, "MD_N4_TITLE");
        public final static Property MdN5Title = new Property(7, String.class, "mdN5Title", false, "MD_N5_TITLE");
        public final static Property MdN6Title = new Property(8, String.class, "mdN6Title", false, "MD_N6_TITLE");
        public final static Property MdN7Title = new Property(9, String.class, "mdN7Title", false, "MD_N7_TITLE");
        public final static Property MdN8Title = new Property(10, String.class, "mdN8Title", false, "MD_N8_TITLE");
        public final static Property MdN9Title = new Property(11, String.class, "mdN9Title", false, "MD_N9_TITLE");
        /**
         * From ordinal 12 the lettered variants follow, and each number has a different count of
         * them: two for N1 and N2, three for N3, N5 and N6, four for N4, one each for N7 and N8,
         * and none for N9. Ordinals cannot be worked out from the names and must be read from this
         * list.
         */
        public final static Property MdN1FTitle = new Property(12, String.class, "mdN1FTitle", false, "MD_N1_FTITLE");
        public final static Property MdN1STitle = new Property(13, String.class, "mdN1STitle", false, "MD_N1_STITLE");
        public final static Property MdN2FTitle = new Property(14, String.class, "mdN2FTitle", false, "MD_N2_FTITLE");
        public final static Property MdN2STitle = new Property(15, String.class, "mdN2STitle", false, "MD_N2_STITLE");
        public final static Property MdN3FTitle = new Property(16, String.class, "mdN3FTitle", false, "MD_N3_FTITLE");
        public final static Property MdN3STitle = new Property(17, String.class, "mdN3STitle", false, "MD_N3_STITLE");
        public final static Property MdN3TTitle = new Property(18, String.class, "mdN3TTitle", false, "MD_N3_TTITLE");
        public final static Property MdN4FTitle = new Property(19, String.class, "mdN4FTitle", false, "MD_N4_FTITLE");
        public final static Property MdN4STitle = new Property(20, String.class, "mdN4STitle", false, "MD_N4_STITLE");
        public final static Property MdN4TTitle = new Property(21, String.class, "mdN4TTitle", false, "MD_N4_TTITLE");
        public final static Property MdN4HTitle = new Property(22, String.class, "mdN4HTitle", false, "MD_N4_HTITLE");
        public final static Property MdN5FTitle = new Property(23, String.class, "mdN5FTitle", false, "MD_N5_FTITLE");
        public final static Property MdN5STitle = new Property(24, String.class, "mdN5STitle", false, "MD_N5_STITLE");
        public final static Property MdN5TTitle = new Property(25, String.class, "mdN5TTitle", false, "MD_N5_TTITLE");
        public final static Property MdN6FTitle = new Property(26, String.class, "mdN6FTitle", false, "MD_N6_FTITLE");
        public final static Property MdN6STitle = new Property(27, String.class, "mdN6STitle", false, "MD_N6_STITLE");
        public final static Property MdN6TTitle = new Property(28, String.class, "mdN6TTitle", false, "MD_N6_TTITLE");
        public final static Property MdN7FTitle = new Property(29, String.class, "mdN7FTitle", false, "MD_N7_FTITLE");
        public final static Property MdN8FTitle = new Property(30, String.class, "mdN8FTitle", false, "MD_N8_FTITLE");
        /**
         * LatestVersion closes the list at ordinal 31, giving 32 columns. A property appended
         * after it would take ordinal 32 and bind position 33.
         */
        public final static Property LatestVersion = new Property(31, Long.class, "latestVersion", false, "LATEST_VERSION");
    }


    /**
     * Builds the DAO from a DaoConfig alone, with no DaoSession attached.
     */
    public MDTitleDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the single-argument form, but also hands the given DaoSession to AbstractDao.
     */
    public MDTitleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The trailing space keeps the clause apart from the table name after concatenation. With
        // ifNotExists false, the statement fails if MDTITLE already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so inserting NULL there makes SQLite assign a
        // fresh row id and never reuse one from a deleted row. No other column has a NOT NULL
        // constraint, so each may hold NULL, matching the null checks in bindValues and
        // readEntity.
        db.execSQL("CREATE TABLE " + constraint + "'MDTITLE' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'USR_KEY' INTEGER," + // 1: usrKey
                "'SYNC_FLAG' TEXT," + // 2: syncFlag
                "'MD_N1_TITLE' TEXT," + // 3: mdN1Title
                "'MD_N2_TITLE' TEXT," + // 4: mdN2Title
                "'MD_N3_TITLE' TEXT," + // 5: mdN3Title
                "'MD_N4_TITLE' TEXT," + // 6: mdN4Title
                "'MD_N5_TITLE' TEXT," + // 7: mdN5Title
                "'MD_N6_TITLE' TEXT," + // 8: mdN6Title
                "'MD_N7_TITLE' TEXT," + // 9: mdN7Title
                "'MD_N8_TITLE' TEXT," + // 10: mdN8Title
                "'MD_N9_TITLE' TEXT," + // 11: mdN9Title
                "'MD_N1_FTITLE' TEXT," + // 12: mdN1FTitle
                "'MD_N1_STITLE' TEXT," + // 13: mdN1STitle
                "'MD_N2_FTITLE' TEXT," + // 14: mdN2FTitle
                "'MD_N2_STITLE' TEXT," + // 15: mdN2STitle
                "'MD_N3_FTITLE' TEXT," + // 16: mdN3FTitle
                "'MD_N3_STITLE' TEXT," + // 17: mdN3STitle
                "'MD_N3_TTITLE' TEXT," + // 18: mdN3TTitle
                "'MD_N4_FTITLE' TEXT," + // 19: mdN4FTitle
                "'MD_N4_STITLE' TEXT," + // 20: mdN4STitle
                "'MD_N4_TTITLE' TEXT," + // 21: mdN4TTitle
                "'MD_N4_HTITLE' TEXT," + // 22: mdN4HTitle
                "'MD_N5_FTITLE' TEXT," + // 23: mdN5FTitle
                "'MD_N5_STITLE' TEXT," + // 24: mdN5STitle
                "'MD_N5_TTITLE' TEXT," + // 25: mdN5TTitle
                "'MD_N6_FTITLE' TEXT," + // 26: mdN6FTitle
                "'MD_N6_STITLE' TEXT," + // 27: mdN6STitle
                "'MD_N6_TTITLE' TEXT," + // 28: mdN6TTitle
                "'MD_N7_FTITLE' TEXT," + // 29: mdN7FTitle
                "'MD_N8_FTITLE' TEXT," + // 30: mdN8FTitle
                "'LATEST_VERSION' INTEGER);"); // 31: latestVersion
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent makes execSQL throw instead of
        // doing nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MDTITLE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    public void bindValues(SQLiteStatement stmt, MDTitle entity) {
        // Clearing first resets every parameter to NULL. This matters because the statement is
        // reused across entities: each null field below is skipped rather than bound, so without
        // this call it would keep the previous entity's value.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 as NULL, so on insert SQLite picks the row id, which
        // updateKeyAfterInsert then copies back into the entity. A non-null id is written as
        // given.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Bind positions are 1-based and equal the property ordinal plus one. For example, usrKey
        // has ordinal 1 and goes to parameter 2.
        Long usrKey = entity.getUsrKey();
        if (usrKey != null) {
            stmt.bindLong(2, usrKey);
        }
 
        // Strings go through bindString and are stored as TEXT. An empty string is bound as is and
        // stays distinct from NULL when read back.
        String syncFlag = entity.getSyncFlag();
        if (syncFlag != null) {
            stmt.bindString(3, syncFlag);
        }
 
        String mdN1Title = entity.getMdN1Title();
        if (mdN1Title != null) {
            stmt.bindString(4, mdN1Title);
        }
 
        String mdN2Title = entity.getMdN2Title();
        if (mdN2Title != null) {
            stmt.bindString(5, mdN2Title);
        }
 
        String mdN3Title = entity.getMdN3Title();
        if (mdN3Title != null) {
            stmt.bindString(6, mdN3Title);
        }
 
        String mdN4Title = entity.getMdN4Title();
        if (mdN4Title != null) {
            stmt.bindString(7, mdN4Title);
        }
 
        String mdN5Title = entity.getMdN5Title();
        if (mdN5Title != null) {
            stmt.bindString(8, mdN5Title);
        }
 
        String mdN6Title = entity.getMdN6Title();
        if (mdN6Title != null) {
            stmt.bindString(9, mdN6Title);
        }
 
        String mdN7Title = entity.getMdN7Title();
        if (mdN7Title != null) {
            stmt.bindString(10, mdN7Title);
        }
 
        String mdN8Title = entity.getMdN8Title();
        if (mdN8Title != null) {
            stmt.bindString(11, mdN8Title);
        }
 
        String mdN9Title = entity.getMdN9Title();
        if (mdN9Title != null) {
            stmt.bindString(12, mdN9Title);
        }
 
        // mdN1FTitle has ordinal 12, so it is bound at position 13. From here on, the positions
        // follow the Properties list order exactly, not any pattern in the names.
        String mdN1FTitle = entity.getMdN1FTitle();
        if (mdN1FTitle != null) {
            stmt.bindString(13, mdN1FTitle);
        }
 
        String mdN1STitle = entity.getMdN1STitle();
        if (mdN1STitle != null) {
            stmt.bindString(14, mdN1STitle);
        }
 
        String mdN2FTitle = entity.getMdN2FTitle();
        if (mdN2FTitle != null) {
            stmt.bindString(15, mdN2FTitle);
        }
 
        String mdN2STitle = entity.getMdN2STitle();
        if (mdN2STitle != null) {
            stmt.bindString(16, mdN2STitle);
        }
 
        String mdN3FTitle = entity.getMdN3FTitle();
        if (mdN3FTitle != null) {
            stmt.bindString(17, mdN3FTitle);
        }
 
        String mdN3STitle = entity.getMdN3STitle();
        if (mdN3STitle != null) {
            stmt.bindString(18, mdN3STitle);
        }
 
        String mdN3TTitle = entity.getMdN3TTitle();
        if (mdN3TTitle != null) {
            stmt.bindString(19, mdN3TTitle);
        }
 
        String mdN4FTitle = entity.getMdN4FTitle();
        if (mdN4FTitle != null) {
            stmt.bindString(20, mdN4FTitle);
        }
 
        String mdN4STitle = entity.getMdN4STitle();
        if (mdN4STitle != null) {
            stmt.bindString(21, mdN4STitle);
        }
 
        String mdN4TTitle = entity.getMdN4TTitle();
        if (mdN4TTitle != null) {
            stmt.bindString(22, mdN4TTitle);
        }
 
        String mdN4HTitle = entity.getMdN4HTitle();
        if (mdN4HTitle != null) {
            stmt.bindString(23, mdN4HTitle);
        }
 
        String mdN5FTitle = entity.getMdN5FTitle();
        if (mdN5FTitle != null) {
            stmt.bindString(24, mdN5FTitle);
        }
 
        String mdN5STitle = entity.getMdN5STitle();
        if (mdN5STitle != null) {
            stmt.bindString(25, mdN5STitle);
        }
 
        String mdN5TTitle = entity.getMdN5TTitle();
        if (mdN5TTitle != null) {
            stmt.bindString(26, mdN5TTitle);
        }
 
        String mdN6FTitle = entity.getMdN6FTitle();
        if (mdN6FTitle != null) {
            stmt.bindString(27, mdN6FTitle);
        }
 
        String mdN6STitle = entity.getMdN6STitle();
        if (mdN6STitle != null) {
            stmt.bindString(28, mdN6STitle);
        }
 
        String mdN6TTitle = entity.getMdN6TTitle();
        if (mdN6TTitle != null) {
            stmt.bindString(29, mdN6TTitle);
        }
 
        String mdN7FTitle = entity.getMdN7FTitle();
        if (mdN7FTitle != null) {
            stmt.bindString(30, mdN7FTitle);
        }
 
        String mdN8FTitle = entity.getMdN8FTitle();
        if (mdN8FTitle != null) {
            stmt.bindString(31, mdN8FTitle);
        }
 
        // latestVersion, with ordinal 31, is the last parameter at position 32. Like usrKey and
        // id, it is bound as a long.
        Long latestVersion = entity.getLatestVersion();
        if (latestVersion != null) {
            stmt.bindLong(32, latestVersion);
        }
    }

    /** @inheritdoc */
    @Override
    public Long getKey(MDTitle entity) {
        // A null entity yields a null key rather than an exception. A non-null entity also yields
        // null whenever its id is unset.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, matching Id's ordinal 0. It is
        // checked with isNull so that a NULL column maps to a null Long.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    
    /** @inheritdoc */
    @Override
    public MDTitle readEntity(Cursor cursor, int offset) {
        // Reads the 32 columns starting at offset, in ordinal order, and passes them positionally
        // to the MDTitle constructor, so this argument order must match that constructor's
        // parameter order. The offset lets this table's columns start at a later cursor position.
        // For example, with offset 5, id comes from column 5 and latestVersion from column 36.
        MDTitle entity = new MDTitle( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // usrKey
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // syncFlag
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // mdN1Title
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // mdN2Title
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // mdN3Title
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // mdN4Title
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // mdN5Title
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // mdN6Title
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // mdN7Title
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // mdN8Title
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // mdN9Title
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // mdN1FTitle
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // mdN1STitle
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // mdN2FTitle
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // mdN2STitle
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // mdN3FTitle
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // mdN3STitle
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // mdN3TTitle
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // mdN4FTitle
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // mdN4STitle
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // mdN4TTitle
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // mdN4HTitle
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // mdN5FTitle
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // mdN5STitle
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // mdN5TTitle
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // mdN6FTitle
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // mdN6STitle
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // mdN6TTitle
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // mdN7FTitle
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // mdN8FTitle
            cursor.isNull(offset + 31) ? null : cursor.getLong(offset + 31) // latestVersion
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MDTitle entity, int offset) {
        // Refills an existing entity in place instead of creating one, using the same offsets as
        // the constructor form. Every setter is called even for NULL columns, so any stale value
        // on the entity is overwritten with null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUsrKey(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setSyncFlag(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMdN1Title(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMdN2Title(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMdN3Title(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMdN4Title(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMdN5Title(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMdN6Title(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMdN7Title(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setMdN8Title(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setMdN9Title(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setMdN1FTitle(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setMdN1STitle(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setMdN2FTitle(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setMdN2STitle(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setMdN3FTitle(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setMdN3STitle(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setMdN3TTitle(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setMdN4FTitle(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setMdN4STitle(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setMdN4TTitle(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setMdN4HTitle(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setMdN5FTitle(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setMdN5STitle(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setMdN5TTitle(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setMdN6FTitle(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setMdN6STitle(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setMdN6TTitle(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setMdN7FTitle(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setMdN8FTitle(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setLatestVersion(cursor.isNull(offset + 31) ? null : cursor.getLong(offset + 31));
     }
    
    /** @inheritdoc */
    @Override
    public Long updateKeyAfterInsert(MDTitle entity, long rowId) {
        // rowId is the id SQLite assigned to the inserted row. Storing it on the entity lets later
        // getKey calls and updates address that row, and the same value is returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public boolean isEntityUpdateable() {
        // Reports the entity as updateable. The in-place readEntity relies on MDTitle having a
        // setter for each of the 32 columns.
        return true;
    }
    
}
