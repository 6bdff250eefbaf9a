/*
 * Maps Tasks objects to rows of the SQLite table TASKS through greenDAO's AbstractDao, keyed by
 * the Long id stored in column _id. Each Property ordinal fixes the column's place in createTable,
 * its bind index (ordinal plus one) in bindValues and its cursor column (offset plus ordinal) in
 * both readEntity methods, so these four must change together. On write, bindValues copies a Tasks
 * into a statement; on read, readEntity builds or refills a Tasks from the current row; after an
 * insert, updateKeyAfterInsert writes the new row id back. createTable must have run before any of
 * these reach the database.
 */
package com.melvovo.app.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * 任务信息管理类
 *
 */
public class TasksDao extends AbstractDao<Tasks, Long> {

    /**
     * createTable and dropTable write the same table name literally, so a rename has to change
     * this constant and both statements.
     */
    public static final String TABLENAME = "TASKS";

    /**
     * Each Property holds ordinal, Java type, field name, primary-key flag and column name;
     * ordinals 0 to 25 follow the column order of createTable, and query code can use these
     * objects instead of spelling column names by hand.
     */
    public static class Properties {
        /**
         * The only property flagged as primary key; its column _id is declared INTEGER PRIMARY
         * KEY, so SQLite uses it as the row id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property TaskName = new Property(1, String.class, "taskName", false, "TASK_NAME");
        /**
         * Declared with primitive boolean to match Tasks.taskState; the value lives in an INTEGER
         * column as 1 or 0.
         */
        public static final Property TaskState = new Property(2, boolean.class, "taskState", false, "TASK_STATE");
        public static final Property TaskDesc = new Property(3, String.class, "taskDesc", false, "TASK_DESC");
        public static final Property TaskExecuteCount = new Property(4, Integer.class, "taskExecuteCount", false, "TASK_EXECUTE_COUNT");
        public static final Property FirstLabelKey = new Property(5, Long.class, "firstLabelKey", false, "FIRST_LABEL_KEY");
        public static final Property SecondLabelKey = new Property(6, Long.class, "secondLabelKey", false, "SECOND_LABEL_KEY");
        public static final Property TaskRepeatDate = new Property(7, String.class, "taskRepeatDate", false, "TASK_REPEAT_DATE");
        public static final Property TaskReminderDate = new Property(8, String.class, "taskReminderDate", false, "TASK_REMINDER_DATE");
        public static final Property SceneKey = new Property(9, Long.class, "sceneKey", false, "SCENE_KEY");
        public static final Property TaskCompletedTime = new Property(10, String.class, "taskCompletedTime", false, "TASK_COMPLETED_TIME");
        public static final Property TaskRemain = new Property(11, String.class, "taskRemain", false, "TASK_REMAIN");
        public static final Property ProjectKey = new Property(12, Long.class, "projectKey", false, "PROJECT_KEY");
        public static final Property Task4time = new Property(13, Integer.class, "task4time", false, "TASK4TIME");
        public static final Property TomatoCount = new Property(14, Integer.class, "tomatoCount", false, "TOMATO_COUNT");
        public static final Property UsrKey = new Property(15, Long.class, "usrKey", false, "USR_KEY");
        public static final Property TaskCreateTime = new Property(16, String.class, "taskCreateTime", false, "TASK_CREATE_TIME");
        public static final Property TaskEndTime = new Property(17, String.class, "taskEndTime", false, "TASK_END_TIME");
        public static final Property TaskStartItem = new Property(18, String.class, "taskStartItem", false, "TASK_START_ITEM");
        public static final Property TaskPriority = new Property(19, String.class, "taskPriority", false, "TASK_PRIORITY");
        public static final Property TaskValue = new Property(20, String.class, "taskValue", false, "TASK_VALUE");
        public static final Property SyncFlag = new Property(21, String.class, "syncFlag", false, "SYNC_FLAG");
        public static final Property TaskReminderDelayDate = new Property(22, String.class, "taskReminderDelayDate", false, "TASK_REMINDER_DELAY_DATE");
        /**
         * Example of the ordinal rule: ordinal 23 is bound at index 24 in bindValues and read from
         * offset+23 in both readEntity methods.
         */
        public static final Property TaskKey = new Property(23, Long.class, "taskKey", false, "TASK_KEY");
        public static final Property SortKey = new Property(24, Long.class, "sortKey", false, "SORT_KEY");
        public static final Property LatestVersion = new Property(25, Long.class, "latestVersion", false, "LATEST_VERSION");
    }


    /**
     * Builds the DAO from a DaoConfig alone, with no session attached.
     */
    public TasksDao(DaoConfig config) {
        super(config);
    }

    /**
     * Same as above, but also passes the DaoSession on to AbstractDao.
     */
    public TasksDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** 创建数据表 */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS 'TASKS' (...), so
        // running it on a database that already has the table changes nothing; with false, an
        // existing table makes SQLite report an error and execSQL throws.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only TASK_NAME and TASK_STATE are NOT NULL, the same two fields bindValues binds without
        // a null check; AUTOINCREMENT keeps SQLite from reusing the id of a deleted row.
        db.execSQL("CREATE TABLE " + constraint + "'TASKS' (" +
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "'TASK_NAME' TEXT NOT NULL ," +
                "'TASK_STATE' INTEGER NOT NULL ," +
                "'TASK_DESC' TEXT," +
                "'TASK_EXECUTE_COUNT' INTEGER," +
                "'FIRST_LABEL_KEY' INTEGER," +
                "'SECOND_LABEL_KEY' INTEGER," +
                "'TASK_REPEAT_DATE' TEXT," +
                "'TASK_REMINDER_DATE' TEXT," +
                "'SCENE_KEY' INTEGER," +
                "'TASK_COMPLETED_TIME' TEXT," +
                "'TASK_REMAIN' TEXT," +
                "'PROJECT_KEY' INTEGER," +
                "'TASK4TIME' INTEGER," +
                "'TOMATO_COUNT' INTEGER," +
                "'USR_KEY' INTEGER," +
                "'TASK_CREATE_TIME' TEXT," +
                "'TASK_END_TIME' TEXT," +
                "'TASK_START_ITEM' TEXT," +
                "'TASK_PRIORITY' TEXT," +
                "'TASK_VALUE' TEXT," +
                "'SYNC_FLAG' TEXT," +
                "'TASK_REMINDER_DELAY_DATE' TEXT," +
                "'TASK_KEY' INTEGER," +
                "'SORT_KEY' INTEGER," +
                "'LATEST_VERSION' INTEGER);");
    }

    /** 删除数据表 */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists true gives DROP TABLE IF EXISTS 'TASKS', which does nothing when the table is
        // absent; false makes a missing table an error. All rows are lost either way.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TASKS'";
        db.execSQL(sql);
    }

    @Override
    public void bindValues(SQLiteStatement stmt, Tasks entity) {
        // Clearing first drops values left from an earlier binding of this statement, so every
        // index skipped below for a null field is written as SQL NULL rather than a stale value
        // from another entity.
        stmt.clearBindings();

        // A null id leaves index 1 unbound, so an insert stores NULL in _id and SQLite assigns the
        // next row id, which updateKeyAfterInsert then copies back into the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bound without a null check: bindString rejects null with IllegalArgumentException, so a
        // Tasks with no taskName fails here before reaching SQLite.
        stmt.bindString(2, entity.getTaskName());
        // Example: true binds 1 and false binds 0; readEntity turns any nonzero value back into
        // true.
        stmt.bindLong(3, entity.getTaskState() ? 1L: 0L);

        String taskDesc = entity.getTaskDesc();
        if (taskDesc != null) {
            stmt.bindString(4, taskDesc);
        }

        // The Integer is widened to long for bindLong; like every optional field below, a null is
        // simply not bound and ends up as SQL NULL.
        Integer taskExecuteCount = entity.getTaskExecuteCount();
        if (taskExecuteCount != null) {
            stmt.bindLong(5, taskExecuteCount);
        }

        Long firstLabelKey = entity.getFirstLabelKey();
        if (firstLabelKey != null) {
            stmt.bindLong(6, firstLabelKey);
        }

        Long secondLabelKey = entity.getSecondLabelKey();
        if (secondLabelKey != null) {
            stmt.bindLong(7, secondLabelKey);
        }

        String taskRepeatDate = entity.getTaskRepeatDate();
        if (taskRepeatDate != null) {
            stmt.bindString(8, taskRepeatDate);
        }

        String taskReminderDate = entity.getTaskReminderDate();
        if (taskReminderDate != null) {
            stmt.bindString(9, taskReminderDate);
        }

        Long sceneKey = entity.getSceneKey();
        if (sceneKey != null) {
            stmt.bindLong(10, sceneKey);
        }

        String taskCompletedTime = entity.getTaskCompletedTime();
        if (taskCompletedTime != null) {
            stmt.bindString(11, taskCompletedTime);
        }

        String taskRemain = entity.getTaskRemain();
        if (taskRemain != null) {
            stmt.bindString(12, taskRemain);
        }

        Long projectKey = entity.getProjectKey();
        if (projectKey != null) {
            stmt.bindLong(13, projectKey);
        }

        Integer task4time = entity.getTask4time();
        if (task4time != null) {
            stmt.bindLong(14, task4time);
        }

        Integer tomatoCount = entity.getTomatoCount();
        if (tomatoCount != null) {
            stmt.bindLong(15, tomatoCount);
        }

        Long usrKey = entity.getUsrKey();
        if (usrKey != null) {
            stmt.bindLong(16, usrKey);
        }

        String taskCreateTime = entity.getTaskCreateTime();
        if (taskCreateTime != null) {
            stmt.bindString(17, taskCreateTime);
        }

        String taskEndTime = entity.getTaskEndTime();
        if (taskEndTime != null) {
            stmt.bindString(18, taskEndTime);
        }

        String taskStartItem = entity.getTaskStartItem();
        if (taskStartItem != null) {
            stmt.bindString(19, taskStartItem);
        }

        String taskPriority = entity.getTaskPriority();
        if (taskPriority != null) {
            stmt.bindString(20, taskPriority);
        }

        String taskValue = entity.getTaskValue();
        if (taskValue != null) {
            stmt.bindString(21, taskValue);
        }

        String syncFlag = entity.getSyncFlag();
        if (syncFlag != null) {
            stmt.bindString(22, syncFlag);
        }

        String taskReminderDelayDate = entity.getTaskReminderDelayDate();
        if (taskReminderDelayDate != null) {
            stmt.bindString(23, taskReminderDelayDate);
        }

        Long taskKey = entity.getTaskKey();
        if (taskKey != null) {
            stmt.bindLong(24, taskKey);
        }

        Long sortKey = entity.getSortKey();
        if (sortKey != null) {
            stmt.bindLong(25, sortKey);
        }

        Long latestVersion = entity.getLatestVersion();
        if (latestVersion != null) {
            // Index 26 is the highest placeholder, one past LatestVersion's ordinal 25, matching
            // the 26 columns declared in createTable.
            stmt.bindLong(26, latestVersion);
        }
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Tasks entity){
        // A null entity yields a null key instead of an exception; an entity whose id has not been
        // set also yields null.
        if(entity != null) {
            return entity.getId();
        }else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads _id, which sits at offset+0 because Id has ordinal 0; the offset shifts every
        // column, so a row whose Tasks columns do not start at index 0 can still be read.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }


    /** @inheritdoc */
    @Override
    public Tasks readEntity(Cursor cursor, int offset) {
        // Arguments go by position into the 26-argument Tasks constructor in ordinal order. Each
        // nullable column is tested with isNull first because getLong and getInt return primitives
        // and cannot yield null; TASK_NAME and TASK_STATE skip the test since the schema declares
        // them NOT NULL.
        Tasks entity = new Tasks( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getString(offset + 1), // taskName
                cursor.getShort(offset + 2) != 0, // taskState
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // taskDesc
                cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // taskExecuteCount
                cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // firstLabelKey
                cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // secondLabelKey
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // taskRepeatDate
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // taskReminderDate
                cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // sceneKey
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // taskCompletedTime
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // taskRemain
                cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // projectKey
                cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // task4time
                cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // tomatoCount
                cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15), // usrKey
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // taskCreateTime
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // taskEndTime
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // taskStartItem
                cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // taskPriority
                cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // taskValue
                cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // syncFlag
                cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // taskReminderDelayDate
                cursor.isNull(offset + 23) ? null : cursor.getLong(offset + 23), // taskKey
                cursor.isNull(offset + 24) ? null : cursor.getLong(offset + 24), // sortKey
                cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25) // latestVersion
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Tasks entity, int offset) {
        // Refills an existing object in place with the same column-to-field mapping as the
        // constructing readEntity; all 26 fields are overwritten, nullable ones set back to null
        // when their column is NULL, so nothing from the object's earlier state survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTaskName(cursor.getString(offset + 1));
        // getShort(...) != 0 maps the stored 1 or 0 back to a boolean, so any nonzero value counts
        // as true.
        entity.setTaskState(cursor.getShort(offset + 2) != 0);
        entity.setTaskDesc(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTaskExecuteCount(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setFirstLabelKey(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setSecondLabelKey(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setTaskRepeatDate(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTaskReminderDate(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSceneKey(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setTaskCompletedTime(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setTaskRemain(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setProjectKey(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setTask4time(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setTomatoCount(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setUsrKey(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        entity.setTaskCreateTime(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setTaskEndTime(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setTaskStartItem(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setTaskPriority(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setTaskValue(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setSyncFlag(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setTaskReminderDelayDate(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setTaskKey(cursor.isNull(offset + 23) ? null : cursor.getLong(offset + 23));
        entity.setSortKey(cursor.isNull(offset + 24) ? null : cursor.getLong(offset + 24));
        entity.setLatestVersion(cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25));
    }

    /** @inheritdoc */
    @Override
    public Long updateKeyAfterInsert(Tasks entity, long rowId) {
        // rowId is the SQLite row id of the new row, which equals _id because _id is the INTEGER
        // PRIMARY KEY; storing it lets a later update or delete of this same object find its row.
        entity.setId(rowId);
        return rowId;
    }


    @Override
    public boolean isEntityUpdateable() {
        // Returning true tells greenDAO that Tasks objects may be changed in place, which the
        // refilling readEntity and updateKeyAfterInsert both do.
        return true;
    }

}
