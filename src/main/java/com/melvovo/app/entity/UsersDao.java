/*
 * Maps Users objects to rows of the SQLite table USERS and back for greenDAO's AbstractDao, which
 * owns the statements, cursors and key handling and calls into these overrides. Each of the
 * seventeen columns has one ordinal, shared by Properties, the CREATE TABLE column order,
 * bindValues (ordinal plus one, since SQLite parameters count from 1) and both readEntity methods
 * (cursor offset plus ordinal). Every field is nullable and travels as SQL NULL, and the one
 * Boolean is stored as INTEGER 1 or 0. createTable must have run before any DAO call touches
 * USERS.
 */
package com.melvovo.app.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;

/** 
 * DAO for table "USERS".
 */
public class UsersDao extends AbstractDao<Users, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable, because those SQL strings do
     * not read this constant.
     */
    public static final String TABLENAME = "USERS";

    /**
     * Properties of entity Users, used for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal must equal the column's place in createTable and the indices used in
         * bindValues and readEntity, so reordering one means reordering all. Only Id is the
         * primary key, and its column is _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UsrName = new Property(1, String.class, "usrName", false, "USR_NAME");
        public final static Property UsrPwd = new Property(2, String.class, "usrPwd", false, "USR_PWD");
        public final static Property UsrPhoto = new Property(3, String.class, "usrPhoto", false, "USR_PHOTO");
        public final static Property UsrEmail = new Property(4, String.class, "usrEmail", false, "USR_EMAIL");
        public final static Property UsrPhone = new Property(5, String.class, "usrPhone", false, "USR_PHONE");
        public final static Property RegisterDate = new Property(6, String.class, "registerDate", false, "REGISTER_DATE");
        public final static Property UsrLevel = new Property(7, String.class, "usrLevel", false, "USR_LEVEL");
        public final static Property UsrBirthday = new Property(8, String.class, "usrBirthday", false, "USR_BIRTHDAY");
        public final static Property IndivSignature = new Property(9, String.class, "indivSignature", false, "INDIV_SIGNATURE");
        public final static Property VipEndDate = new Property(10, String.class, "vipEndDate", false, "VIP_END_DATE");
        /**
         * The only Boolean field, and so the only one that needs converting between Java and SQL
         * values in bindValues and readEntity.
         */
        public final static Property AccountState = new Property(11, Boolean.class, "accountState", false, "ACCOUNT_STATE");
        public final static Property LastLoginTime = new Property(12, String.class, "lastLoginTime", false, "LAST_LOGIN_TIME");
        public final static Property SyncFlag = new Property(13, String.class, "syncFlag", false, "SYNC_FLAG");
        public final static Property ClientType = new Property(14, String.class, "clientType", false, "CLIENT_TYPE");
        public final static Property UsrKey = new Property(15, Long.class, "usrKey", false, "USR_KEY");
        public final static Property LatestVersion = new Property(16, Long.class, "latestVersion", false, "LATEST_VERSION");
    }


    public UsersDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the session through to AbstractDao; the one-argument constructor above builds the DAO
     * without a session.
     */
    public UsersDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, calling this when USERS already exists makes execSQL throw; with
        // true a repeat call does nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on _id makes SQLite pick an id when NULL is inserted and never reuse the
        // ids of deleted rows. TEXT holds every String field, and INTEGER holds the Long fields
        // and the Boolean.
        db.execSQL("CREATE TABLE " + constraint + "'USERS' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'USR_NAME' TEXT," + // 1: usrName
                "'USR_PWD' TEXT," + // 2: usrPwd
                "'USR_PHOTO' TEXT," + // 3: usrPhoto
                "'USR_EMAIL' TEXT," + // 4: usrEmail
                "'USR_PHONE' TEXT," + // 5: usrPhone
                "'REGISTER_DATE' TEXT," + // 6: registerDate
                "'USR_LEVEL' TEXT," + // 7: usrLevel
                "'USR_BIRTHDAY' TEXT," + // 8: usrBirthday
                "'INDIV_SIGNATURE' TEXT," + // 9: indivSignature
                "'VIP_END_DATE' TEXT," + // 10: vipEndDate
                "'ACCOUNT_STATE' INTEGER," + // 11: accountState
                "'LAST_LOGIN_TIME' TEXT," + // 12: lastLoginTime
                "'SYNC_FLAG' TEXT," + // 13: syncFlag
                "'CLIENT_TYPE' TEXT," + // 14: clientType
                "'USR_KEY' INTEGER," + // 15: usrKey
                "'LATEST_VERSION' INTEGER);"); // 16: latestVersion
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false a missing table makes execSQL throw; dropping the table discards all
        // stored rows.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USERS'";
        db.execSQL(sql);
    }

    @Override
    public void bindValues(SQLiteStatement stmt, Users entity) {
        // A compiled statement can be executed again for later entities, so clearing first makes
        // every field skipped below go in as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 as NULL, so on insert SQLite assigns the next _id, and
        // updateKeyAfterInsert then copies it into the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String usrName = entity.getUsrName();
        if (usrName != null) {
            stmt.bindString(2, usrName);
        }
 
        String usrPwd = entity.getUsrPwd();
        if (usrPwd != null) {
            stmt.bindString(3, usrPwd);
        }
 
        String usrPhoto = entity.getUsrPhoto();
        if (usrPhoto != null) {
            stmt.bindString(4, usrPhoto);
        }
 
        String usrEmail = entity.getUsrEmail();
        if (usrEmail != null) {
            stmt.bindString(5, usrEmail);
        }
 
        String usrPhone = entity.getUsrPhone();
        if (usrPhone != null) {
            stmt.bindString(6, usrPhone);
        }
 
        String registerDate = entity.getRegisterDate();
        if (registerDate != null) {
            stmt.bindString(7, registerDate);
        }
 
        String usrLevel = entity.getUsrLevel();
        if (usrLevel != null) {
            stmt.bindString(8, usrLevel);
        }
 
        String usrBirthday = entity.getUsrBirthday();
        if (usrBirthday != null) {
            stmt.bindString(9, usrBirthday);
        }
 
        String indivSignature = entity.getIndivSignature();
        if (indivSignature != null) {
            stmt.bindString(10, indivSignature);
        }
 
        String vipEndDate = entity.getVipEndDate();
        if (vipEndDate != null) {
            stmt.bindString(11, vipEndDate);
        }
 
        Boolean accountState = entity.getAccountState();
        if (accountState != null) {
            // true binds 1 and false binds 0. null stays unbound, so the column holds NULL and
            // reads back as null, not false.
            stmt.bindLong(12, accountState ? 1L: 0L);
        }
 
        String lastLoginTime = entity.getLastLoginTime();
        if (lastLoginTime != null) {
            stmt.bindString(13, lastLoginTime);
        }
 
        String syncFlag = entity.getSyncFlag();
        if (syncFlag != null) {
            stmt.bindString(14, syncFlag);
        }
 
        String clientType = entity.getClientType();
        if (clientType != null) {
            stmt.bindString(15, clientType);
        }
 
        Long usrKey = entity.getUsrKey();
        if (usrKey != null) {
            stmt.bindLong(16, usrKey);
        }
 
        Long latestVersion = entity.getLatestVersion();
        if (latestVersion != null) {
            // Parameter 17 is the last one. The number of parameters bound here must match the
            // seventeen columns in the statements that AbstractDao builds from Properties.
            stmt.bindLong(17, latestVersion);
        }
    }

    @Override
    public Long getKey(Users entity) {
        // A null entity yields a null key instead of a NullPointerException, and an entity that
        // has not been inserted and has no id also yields null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean isEntityUpdateable() {
        // true lets existing Users instances be overwritten in place, which the setter-based
        // readEntity below supports.
        return true;
    }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, hence offset + 0; a NULL _id comes
        // back as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    
    @Override
    public Long updateKeyAfterInsert(Users entity, long rowId) {
        // rowId is the _id SQLite assigned, and storing it lets a later update or delete of this
        // same object find its row. Example: inserting an entity with a null id when the largest
        // id ever used is 41 gives rowId 42, which is set here and returned.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Users readEntity(Cursor cursor, int offset) {
        // offset is where this entity's seventeen columns start in the cursor, 0 for a plain
        // query; for example, with offset 5 accountState is read from column 16. Arguments are
        // passed in ordinal order, so this call depends on the Users constructor taking its
        // parameters in that same order.
        Users entity = new Users( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // usrName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // usrPwd
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // usrPhoto
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // usrEmail
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // usrPhone
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // registerDate
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // usrLevel
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // usrBirthday
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // indivSignature
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // vipEndDate
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // accountState
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // lastLoginTime
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // syncFlag
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // clientType
            cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15), // usrKey
            cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16) // latestVersion
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Users entity, int offset) {
        // Fills an existing object using the same column mapping as the method above. Every field
        // is overwritten, and a field becomes null where its column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUsrName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUsrPwd(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUsrPhoto(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUsrEmail(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUsrPhone(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRegisterDate(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUsrLevel(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUsrBirthday(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIndivSignature(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setVipEndDate(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        // getShort(...) != 0 turns 0 into false, and 1 or any other nonzero number into true.
        entity.setAccountState(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setLastLoginTime(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setSyncFlag(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setClientType(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setUsrKey(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        entity.setLatestVersion(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
     }
    
}
