/*
 * Ties the whole schema together for greenDAO. The static createAllTables and dropAllTables run
 * the same 21 per-table DAO steps, in one fixed order, against a SQLiteDatabase. The constructor
 * registers those same DAO classes, so the base class holds one DaoConfig per DAO in daoConfigMap.
 * newSession builds a DaoSession over that database and map, so a master must exist before any
 * session. OpenHelper creates every table when Android first creates the database file.
 * DevOpenHelper handles any version change by dropping every table and recreating it, which
 * discards all stored rows.
 */
package com.melvovo.app.entity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 10): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to the master and to SQLiteOpenHelper. Raising it makes Android call onUpgrade
     * on a database stored at a lower version; for example, a version 9 database opened here
     * triggers onUpgrade(db, 9, 10). Under DevOpenHelper that wipes every table.
     */
    public static final int SCHEMA_VERSION = 10;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, a table that already exists makes execSQL throw. With true, an
        // existing table is kept as it is, even if its columns differ from the current DAO.
        TasksDao.createTable(db, ifNotExists);
        FastTimeRecordDao.createTable(db, ifNotExists);
        ProjectDao.createTable(db, ifNotExists);
        SceneDao.createTable(db, ifNotExists);
        TomatoWorkerDao.createTable(db, ifNotExists);
        UsersDao.createTable(db, ifNotExists);
        WheelViewDataDao.createTable(db, ifNotExists);
        TopLabelDao.createTable(db, ifNotExists);
        SubTaskDao.createTable(db, ifNotExists);
        MDTitleDao.createTable(db, ifNotExists);
        MDContentDao.createTable(db, ifNotExists);
        TimeLineDao.createTable(db, ifNotExists);
        AttachmentDao.createTable(db, ifNotExists);
        DialyTextDao.createTable(db, ifNotExists);
        WorkStateDao.createTable(db, ifNotExists);
        XzCountDownDao.createTable(db, ifNotExists);
        TomatoConfigDao.createTable(db, ifNotExists);
        TagSystemDao.createTable(db, ifNotExists);
        CommentDao.createTable(db, ifNotExists);
        IntellectListDao.createTable(db, ifNotExists);
        TableRecorderDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, a table that is missing makes execSQL throw, and the tables after
        // it in this list are not dropped.
        TasksDao.dropTable(db, ifExists);
        FastTimeRecordDao.dropTable(db, ifExists);
        ProjectDao.dropTable(db, ifExists);
        SceneDao.dropTable(db, ifExists);
        TomatoWorkerDao.dropTable(db, ifExists);
        UsersDao.dropTable(db, ifExists);
        WheelViewDataDao.dropTable(db, ifExists);
        TopLabelDao.dropTable(db, ifExists);
        SubTaskDao.dropTable(db, ifExists);
        MDTitleDao.dropTable(db, ifExists);
        MDContentDao.dropTable(db, ifExists);
        TimeLineDao.dropTable(db, ifExists);
        AttachmentDao.dropTable(db, ifExists);
        DialyTextDao.dropTable(db, ifExists);
        WorkStateDao.dropTable(db, ifExists);
        XzCountDownDao.dropTable(db, ifExists);
        TomatoConfigDao.dropTable(db, ifExists);
        TagSystemDao.dropTable(db, ifExists);
        CommentDao.dropTable(db, ifExists);
        IntellectListDao.dropTable(db, ifExists);
        TableRecorderDao.dropTable(db, ifExists);
    }

    /**
     * Each registerDaoClass adds a DaoConfig for that DAO class to daoConfigMap. DaoSession calls
     * get(...).clone() for every DAO, so a DAO it builds but which is not registered here gives
     * null and fails with a NullPointerException.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(TasksDao.class);
        registerDaoClass(FastTimeRecordDao.class);
        registerDaoClass(ProjectDao.class);
        registerDaoClass(SceneDao.class);
        registerDaoClass(TomatoWorkerDao.class);
        registerDaoClass(UsersDao.class);
        registerDaoClass(WheelViewDataDao.class);
        registerDaoClass(TopLabelDao.class);
        registerDaoClass(SubTaskDao.class);
        registerDaoClass(MDTitleDao.class);
        registerDaoClass(MDContentDao.class);
        registerDaoClass(TimeLineDao.class);
        registerDaoClass(AttachmentDao.class);
        registerDaoClass(DialyTextDao.class);
        registerDaoClass(WorkStateDao.class);
        registerDaoClass(XzCountDownDao.class);
        registerDaoClass(TomatoConfigDao.class);
        registerDaoClass(TagSystemDao.class);
        registerDaoClass(CommentDao.class);
        registerDaoClass(IntellectListDao.class);
        registerDaoClass(TableRecorderDao.class);
    }
    
    /**
     * Session scope caches loaded entities by key within one session, so loading the same key
     * twice in that session returns the same object.
     */
    @Override
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // The caller picks the identity scope here; the config map is shared by every session this
        // master creates.
        return new DaoSession(db, type, daoConfigMap);
    }
    
    /**
     * Calls {@link DaoMaster#createAllTables(SQLiteDatabase, boolean)} in {@link #onCreate(SQLiteDatabase)}.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        /**
         * SQLiteOpenHelper compares SCHEMA_VERSION with the version stored in the file to decide
         * between onCreate and onUpgrade. The class stays abstract because onUpgrade is left to
         * subclasses.
         */
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // False is enough here, because onCreate runs only for a new database, which has no
            // tables yet.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            String message = "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables";
            // True is needed because a table added in a newer schema may not exist in the old
            // file. onCreate then rebuilds every table empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
