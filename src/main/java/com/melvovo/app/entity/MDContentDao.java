/*
 * Maps MDContent objects to rows of the SQLite table MDCONTENT through greenDAO's AbstractDao,
 * which calls these methods when it inserts, loads, refreshes and keys entities. Properties gives
 * each field an ordinal and a column name. createTable declares the columns in that same order.
 * bindValues writes field n into statement parameter n+1, and both readEntity methods read field n
 * from cursor column offset+n. Properties, the CREATE statement, bindValues, readEntity and the
 * MDContent constructor's parameter order must stay aligned: reordering or inserting a field in
 * one place alone shifts every later value into the wrong column. Boolean fields are stored as
 * INTEGER 0/1, and a null field becomes SQL NULL.
 */
package com.melvovo.app.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

/**
 * DAO for table "MDCONTENT".
*/
public class MDContentDao extends AbstractDao<MDContent, Long> {

    /**
     * Table name exposed to greenDAO and callers. createTable and dropTable spell the same name as
     * a literal, so a rename has to change all three places.
     */
    public static final String TABLENAME = "MDCONTENT";

    /**
     * Properties of entity MDContent.<br/>
     * Describes each column of the table and the entity field it maps to.
     */
    public static class Properties {
        /**
         * Property arguments are ordinal, Java type, field name, primary-key flag and column name.
         * Only Id has the primary-key flag set. Its column is "_id", the same name readKey reads
         * at offset + 0.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Ordinals run 0 to 31 with no gaps. Ordinal n is the cursor column offset+n in readEntity
         * and the bind parameter n+1 in bindValues, so UsrKey here is cursor column offset+1 and
         * parameter 2.
         */
        public final static Property UsrKey = new Property(1, Long.class, "usrKey", false, "USR_KEY");
        public final static Property M1FContent = new Property(2, String.class, "m1FContent", false, "M1_FCONTENT");
        public final static Property M1SContent = new Property(3, String.class, "m1SContent", false, "M1_SCONTENT");
        public final static Property M2FContent = new Property(4, String.class, "m2FContent", false, "M2_FCONTENT");
        public final static Property M2SContent = new Property(5, String.class, "m2SContent", false, "M2_SCONTENT");
        public final static Property M3FContent = new Property(6, String.class, "m3FContent", false, "M3_FCONTENT");
        public final static Property M3SContent = new Property(7, String.class, "m3SContent", false, "M3_SCONTENT");
        public final static Property M3TContent = new Property(8, String.class, "m3TContent", false, "M3_TCONTENT");
        public final static Property M4FContent = new Property(9, String.class, "m4FContent", false, "M4_FCONTENT");
        public final static Property M4SContent = new Property(10, String.class, "m4SContent", false, "M4_SCONTENT");
        public final static Property M4TContent = new Property(11, String.class, "m4TContent", false, "M4_TCONTENT");
        public final static Property M4HContent = new Property(12, String.class, "m4HContent", false, "M4_HCONTENT");
        public final static Property M5FContent = new Property(13, String.class, "m5FContent", false, "M5_FCONTENT");
        public final static Property M5SContent = new Property(14, String.class, "m5SContent", false, "M5_SCONTENT");
        public final static Property M5TContent = new Property(15, String.class, "m5TContent", false, "M5_TCONTENT");
        /**
         * The eight M5_M*_FLAG properties are Boolean in Java but INTEGER in SQL. bindValues
         * writes them as 1 or 0, and readEntity turns any non-zero value back into true.
         */
        public final static Property M5M1Flag = new Property(16, Boolean.class, "m5M1Flag", false, "M5_M1_FLAG");
        public final static Property M5M2Flag = new Property(17, Boolean.class, "m5M2Flag", false, "M5_M2_FLAG");
        public final static Property M5M3Flag = new Property(18, Boolean.class, "m5M3Flag", false, "M5_M3_FLAG");
        public final static Property M5M4Flag = new Property(19, Boolean.class, "m5M4Flag", false, "M5_M4_FLAG");
        public final static Property M5M5Flag = new Property(20, Boolean.class, "m5M5Flag", false, "M5_M5_FLAG");
        public final static Property M5M6Flag = new Property(21, Boolean.class, "m5M6Flag", false, "M5_M6_FLAG");
        public final static Property M5M7Flag = new Property(22, Boolean.class, "m5M7Flag", false, "M5_M7_FLAG");
        public final static Property M5M8Flag = new Property(23, Boolean.class, "m5M8Flag", false, "M5_M8_FLAG");
        public final static Property M6FContent = new Property(24, String.class, "m6FContent", false, "M6_FCONTENT");
        public final static Property M6SContent = new Property(25, String.class, "m6SContent", false, "M6_SCONTENT");
        public final static Property M6TContent = new Property(26, String.class, "m6TContent", false, "M6_TCONTENT");
        public final static Property M7FContent = new Property(27, String.class, "m7FContent", false, "M7_FCONTENT");
        public final static Property M8FContent = new Property(28, String.class, "m8FContent", false, "M8_FCONTENT");
        /**
         * Kept as TEXT, so the column holds whatever string the entity carries and gets no date
         * conversion here.
         */
        public final static Property CreateTime = new Property(29, String.class, "createTime", false, "CREATE_TIME");
        public final static Property SyncFlag = new Property(30, String.class, "syncFlag", false, "SYNC_FLAG");
        /**
         * Last property, ordinal 31, which makes 32 columns in all. It is bound as parameter 32
         * and read from offset + 31.
         */
        public final static Property LatestVersion = new Property(31, Long.class, "latestVersion", false, "LATEST_VERSION");
    }


    /**
     * Builds the DAO from a DaoConfig alone, with no DaoSession passed to the base class.
     */
    public MDContentDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as above but also hands the owning DaoSession to AbstractDao.
     */
    public MDContentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The trailing space lets the result join directly into "CREATE TABLE IF NOT EXISTS
        // 'MDCONTENT' (". With false, the statement has no guard, and SQLite raises an error if
        // the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals. AUTOINCREMENT on the INTEGER
        // PRIMARY KEY makes SQLite hand out row ids that are never reused, even after rows are
        // deleted. The table declares no NOT NULL constraints, so every column, including USR_KEY,
        // accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "'MDCONTENT' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'USR_KEY' INTEGER," + // 1: usrKey
                "'M1_FCONTENT' TEXT," + // 2: m1FContent
                "'M1_SCONTENT' TEXT," + // 3: m1SContent
                "'M2_FCONTENT' TEXT," + // 4: m2FContent
                "'M2_SCONTENT' TEXT," + // 5: m2SContent
                "'M3_FCONTENT' TEXT," + // 6: m3FContent
                "'M3_SCONTENT' TEXT," + // 7: m3SContent
                "'M3_TCONTENT' TEXT," + // 8: m3TContent
                "'M4_FCONTENT' TEXT," + // 9: m4FContent
                "'M4_SCONTENT' TEXT," + // 10: m4SContent
                "'M4_TCONTENT' TEXT," + // 11: m4TContent
                "'M4_HCONTENT' TEXT," + // 12: m4HContent
                "'M5_FCONTENT' TEXT," + // 13: m5FContent
                "'M5_SCONTENT' TEXT," + // 14: m5SContent
                "'M5_TCONTENT' TEXT," + // 15: m5TContent
                "'M5_M1_FLAG' INTEGER," + // 16: m5M1Flag
                "'M5_M2_FLAG' INTEGER," + // 17: m5M2Flag
                "'M5_M3_FLAG' INTEGER," + // 18: m5M3Flag
                "'M5_M4_FLAG' INTEGER," + // 19: m5M4Flag
                "'M5_M5_FLAG' INTEGER," + // 20: m5M5Flag
                "'M5_M6_FLAG' INTEGER," + // 21: m5M6Flag
                "'M5_M7_FLAG' INTEGER," + // 22: m5M7Flag
                "'M5_M8_FLAG' INTEGER," + // 23: m5M8Flag
                "'M6_FCONTENT' TEXT," + // 24: m6FContent
                "'M6_SCONTENT' TEXT," + // 25: m6SContent
                "'M6_TCONTENT' TEXT," + // 26: m6TContent
                "'M7_FCONTENT' TEXT," + // 27: m7FContent
                "'M8_FCONTENT' TEXT," + // 28: m8FContent
                "'CREATE_TIME' TEXT," + // 29: createTime
                "'SYNC_FLAG' TEXT," + // 30: syncFlag
                "'LATEST_VERSION' INTEGER);"); // 31: latestVersion
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL fail. With true,
        // the call does nothing in that case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MDCONTENT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    public void bindValues(SQLiteStatement stmt, MDContent entity) {
        // The compiled statement may be reused for several entities, and a null field below is
        // simply not bound. Clearing first resets every parameter to NULL, so a slot the current
        // entity leaves empty cannot keep the previous entity's value.
        stmt.clearBindings();
 
        // Parameter indexes are 1-based and equal the Property ordinal plus one.
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, and SQLite then picks the row id on insert. For
        // example, inserting into a table whose highest id so far is 10 gives the new row 11.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Each nullable field follows the same pattern: fetch it, and bind it only when non-null,
        // so null reaches the database as SQL NULL.
        Long usrKey = entity.getUsrKey();
        if (usrKey != null) {
            stmt.bindLong(2, usrKey);
        }
 
        String m1FContent = entity.getM1FContent();
        if (m1FContent != null) {
            stmt.bindString(3, m1FContent);
        }
 
        String m1SContent = entity.getM1SContent();
        if (m1SContent != null) {
            stmt.bindString(4, m1SContent);
        }
 
        String m2FContent = entity.getM2FContent();
        if (m2FContent != null) {
            stmt.bindString(5, m2FContent);
        }
 
        String m2SContent = entity.getM2SContent();
        if (m2SContent != null) {
            stmt.bindString(6, m2SContent);
        }
 
        String m3FContent = entity.getM3FContent();
        if (m3FContent != null) {
            stmt.bindString(7, m3FContent);
        }
 
        String m3SContent = entity.getM3SContent();
        if (m3SContent != null) {
            stmt.bindString(8, m3SContent);
        }
 
        String m3TContent = entity.getM3TContent();
        if (m3TContent != null) {
            stmt.bindString(9, m3TContent);
        }
 
        String m4FContent = entity.getM4FContent();
        if (m4FContent != null) {
            stmt.bindString(10, m4FContent);
        }
 
        String m4SContent = entity.getM4SContent();
        if (m4SContent != null) {
            stmt.bindString(11, m4SContent);
        }
 
        String m4TContent = entity.getM4TContent();
        if (m4TContent != null) {
            stmt.bindString(12, m4TContent);
        }
 
        String m4HContent = entity.getM4HContent();
        if (m4HContent != null) {
            stmt.bindString(13, m4HContent);
        }
 
        String m5FContent = entity.getM5FContent();
        if (m5FContent != null) {
            stmt.bindString(14, m5FContent);
        }
 
        String m5SContent = entity.getM5SContent();
        if (m5SContent != null) {
            stmt.bindString(15, m5SContent);
        }
 
        String m5TContent = entity.getM5TContent();
        if (m5TContent != null) {
            stmt.bindString(16, m5TContent);
        }
 
        // Booleans are bound as integers: TRUE becomes 1 and FALSE becomes 0. A null flag stays
        // NULL, which readEntity turns back into null rather than false, so the three states
        // survive the round trip.
        Boolean m5M1Flag = entity.getM5M1Flag();
        if (m5M1Flag != null) {
            stmt.bindLong(17, m5M1Flag ? 1L: 0L);
        }
 
        Boolean m5M2Flag = entity.getM5M2Flag();
        if (m5M2Flag != null) {
            stmt.bindLong(18, m5M2Flag ? 1L: 0L);
        }
 
        Boolean m5M3Flag = entity.getM5M3Flag();
        if (m5M3Flag != null) {
            stmt.bindLong(19, m5M3Flag ? 1L: 0L);
        }
 
        Boolean m5M4Flag = entity.getM5M4Flag();
        if (m5M4Flag != null) {
            stmt.bindLong(20, m5M4Flag ? 1L: 0L);
        }
 
        Boolean m5M5Flag = entity.getM5M5Flag();
        if (m5M5Flag != null) {
            stmt.bindLong(21, m5M5Flag ? 1L: 0L);
        }
 
        Boolean m5M6Flag = entity.getM5M6Flag();
        if (m5M6Flag != null) {
            stmt.bindLong(22, m5M6Flag ? 1L: 0L);
        }
 
        Boolean m5M7Flag = entity.getM5M7Flag();
        if (m5M7Flag != null) {
            stmt.bindLong(23, m5M7Flag ? 1L: 0L);
        }
 
        Boolean m5M8Flag = entity.getM5M8Flag();
        if (m5M8Flag != null) {
            stmt.bindLong(24, m5M8Flag ? 1L: 0L);
        }
 
        // Bind positions 25 to 29 skip nothing after the flag block at 17 to 24. Each stays
        // Property ordinal plus one, for example M6FContent ordinal 24 goes to parameter 25.
        String m6FContent = entity.getM6FContent();
        if (m6FContent != null) {
            stmt.bindString(25, m6FContent);
        }
 
        String m6SContent = entity.getM6SContent();
        if (m6SContent != null) {
            stmt.bindString(26, m6SContent);
        }
 
        String m6TContent = entity.getM6TContent();
        if (m6TContent != null) {
            stmt.bindString(27, m6TContent);
        }
 
        String m7FContent = entity.getM7FContent();
        if (m7FContent != null) {
            stmt.bindString(28, m7FContent);
        }
 
        String m8FContent = entity.getM8FContent();
        if (m8FContent != null) {
            stmt.bindString(29, m8FContent);
        }
 
        // CreateTime and SyncFlag are plain strings, bound unchanged at 30 and 31.
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(30, createTime);
        }
 
        String syncFlag = entity.getSyncFlag();
        if (syncFlag != null) {
            stmt.bindString(31, syncFlag);
        }
 
        // Final parameter 32 equals ordinal 31 plus one and matches the LATEST_VERSION column, the
        // last one in createTable.
        Long latestVersion = entity.getLatestVersion();
        if (latestVersion != null) {
            stmt.bindLong(32, latestVersion);
        }
    }

    /** @inheritdoc */
    @Override
    public Long getKey(MDContent entity) {
        // A null entity yields a null key instead of a NullPointerException. A non-null entity
        // that has not been inserted yet also yields null, since its id is still unset.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean isEntityUpdateable() {
        // Returning true lets greenDAO refresh or re-key an existing instance in place through
        // readEntity(cursor, entity, offset) and updateKeyAfterInsert, instead of needing fresh
        // objects.
        return true;
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at offset + 0, so a key can be taken from a row without
        // building the whole entity. The isNull check matters because Cursor.getLong returns 0 for
        // NULL, which would look like a real id 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    /** @inheritdoc */
    @Override
    public MDContent readEntity(Cursor cursor, int offset) {
        // Builds a new entity from 32 consecutive columns starting at offset. A query whose entity
        // columns begin after other columns passes that start as offset, e.g. offset 3 reads id
        // from column 3 and latestVersion from column 34. The arguments are positional, so their
        // order must match MDContent's constructor. Every column is checked with isNull first,
        // because the typed getters return 0 or a default for NULL.
        MDContent entity = new MDContent( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // usrKey
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // m1FContent
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // m1SContent
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // m2FContent
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // m2SContent
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // m3FContent
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // m3SContent
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // m3TContent
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // m4FContent
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // m4SContent
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // m4TContent
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // m4HContent
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // m5FContent
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // m5SContent
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // m5TContent
            cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0, // m5M1Flag
            cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0, // m5M2Flag
            cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0, // m5M3Flag
            cursor.isNull(offset + 19) ? null : cursor.getShort(offset + 19) != 0, // m5M4Flag
            cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0, // m5M5Flag
            cursor.isNull(offset + 21) ? null : cursor.getShort(offset + 21) != 0, // m5M6Flag
            cursor.isNull(offset + 22) ? null : cursor.getShort(offset + 22) != 0, // m5M7Flag
            cursor.isNull(offset + 23) ? null : cursor.getShort(offset + 23) != 0, // m5M8Flag
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // m6FContent
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // m6SContent
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // m6TContent
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // m7FContent
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // m8FContent
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // createTime
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // syncFlag
            cursor.isNull(offset + 31) ? null : cursor.getLong(offset + 31) // latestVersion
        );
       // The caller gets a new, fully populated object. Caching it is left to greenDAO.
       return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MDContent entity, int offset) {
        // Overwrites every field of an existing instance from the row, including setting fields to
        // null where the column is NULL. Afterwards the object matches the database row exactly,
        // with no earlier in-memory values kept.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUsrKey(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setM1FContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setM1SContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setM2FContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setM2SContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setM3FContent(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setM3SContent(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setM3TContent(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setM4FContent(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setM4SContent(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setM4TContent(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setM4HContent(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setM5FContent(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setM5SContent(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setM5TContent(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        // Same flag decoding as the constructor path: non-zero is true, zero is false, NULL is
        // null.
        entity.setM5M1Flag(cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0);
        entity.setM5M2Flag(cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0);
        entity.setM5M3Flag(cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0);
        entity.setM5M4Flag(cursor.isNull(offset + 19) ? null : cursor.getShort(offset + 19) != 0);
        entity.setM5M5Flag(cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0);
        entity.setM5M6Flag(cursor.isNull(offset + 21) ? null : cursor.getShort(offset + 21) != 0);
        entity.setM5M7Flag(cursor.isNull(offset + 22) ? null : cursor.getShort(offset + 22) != 0);
        entity.setM5M8Flag(cursor.isNull(offset + 23) ? null : cursor.getShort(offset + 23) != 0);
        entity.setM6FContent(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setM6SContent(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setM6TContent(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setM7FContent(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setM8FContent(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setCreateTime(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setSyncFlag(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        // Last column, offset + 31, must remain the final setter so the indexes stay in step with
        // the Properties ordinals.
        entity.setLatestVersion(cursor.isNull(offset + 31) ? null : cursor.getLong(offset + 31));
     }
    
    /** @inheritdoc */
    @Override
    public Long updateKeyAfterInsert(MDContent entity, long rowId) {
        // Stores the row id SQLite returned from the insert as the entity's key, so an entity
        // inserted with a null id (for example, one assigned row 57) immediately reports id 57.
        // Returning the same value gives greenDAO the key to register the entity under.
        entity.setId(rowId);
        return rowId;
    }
    
}
