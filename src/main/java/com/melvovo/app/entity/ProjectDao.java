/*
 * Maps Project objects to rows of the PROJECT SQLite table for greenDAO's AbstractDao, keyed by a
 * Long _id. createTable and dropTable manage the schema, and bindValues writes an entity into a
 * prepared statement. The two readEntity methods and readKey read a cursor row back, and
 * updateKeyAfterInsert copies the new row id into the entity. All of them rely on one column
 * order, the ordinals in Properties, so adding or moving a column means changing Properties,
 * createTable, bindValues and both readEntity methods together.
 */
package com.melvovo.app.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

public class ProjectDao extends AbstractDao<Project, Long> {

	/**
	 * Must match the table name written out in createTable and dropTable, which do not use this
	 * constant.
	 */
	public static final String TABLENAME = "PROJECT";

	/**
	 * Properties of entity Project.
	 * <p/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * Each Property gives ordinal, Java type, field name, primary-key flag and column name.
		 * The ordinal is the column's index in createTable and its cursor offset in readEntity, so
		 * Id at 0 is _id.
		 */
		public final static Property Id = new Property(0, Long.class, "id",
				true, "_id");
		public final static Property ProjectName = new Property(1,
				String.class, "projectName", false, "PROJECT_NAME");
		public final static Property ProjectState = new Property(2,
				String.class, "projectState", false, "PROJECT_STATE");
		public final static Property TaskCount = new Property(3, Integer.class,
				"taskCount", false, "TASK_COUNT");
		public final static Property UsrKey = new Property(4, Long.class,
				"usrKey", false, "USR_KEY");
		public final static Property ProjectDesc = new Property(5,
				String.class, "projectDesc", false, "PROJECT_DESC");
		public final static Property SyncFlag = new Property(6, String.class,
				"syncFlag", false, "SYNC_FLAG");
		public final static Property ProjectKey = new Property(7, Long.class,
				"projectKey", false, "PROJECT_KEY");
		public final static Property LatestVersion = new Property(8,
				Long.class, "latestVersion", false, "LATEST_VERSION");
	};

	public ProjectDao(DaoConfig config) {
		super(config);
	}

	public ProjectDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// PROJECT_NAME is the only NOT NULL column besides the key. Because _id is INTEGER PRIMARY
		// KEY AUTOINCREMENT, SQLite assigns the id when an insert leaves it NULL.
		db.execSQL("CREATE TABLE "
				+ constraint
				+ "'PROJECT' ("
				+
				"'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0:
																// id
				"'PROJECT_NAME' TEXT NOT NULL ," + // 1: projectName
				"'PROJECT_STATE' TEXT," + // 2: projectState
				"'TASK_COUNT' INTEGER," + // 3: taskCount
				"'USR_KEY' INTEGER," + // 4: usrKey
				"'PROJECT_DESC' TEXT," + // 5: projectDesc
				"'SYNC_FLAG' TEXT," + // 6: syncFlag
				"'PROJECT_KEY' INTEGER," + // 7: projectKey
				"'LATEST_VERSION' INTEGER);"); // 8: latestVersion
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		// Without IF EXISTS, dropping a table that is absent makes execSQL throw.
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "")
				+ "'PROJECT'";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	public void bindValues(SQLiteStatement stmt, Project entity) {
		// The statement is reused across entities, so clearing first makes every field skipped
		// below bind as NULL rather than keep the previous entity's value.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			// Bind indices are 1-based, so each field goes to its ordinal plus one. A null id
			// stays unbound, which inserts NULL and lets SQLite pick the key.
			stmt.bindLong(1, id);
		}
		// projectName is bound with no null check, matching its NOT NULL column, so it must be set
		// before insert or update; Android's bindString rejects null.
		stmt.bindString(2, entity.getProjectName());

		String projectState = entity.getProjectState();
		if (projectState != null) {
			stmt.bindString(3, projectState);
		}

		Integer taskCount = entity.getTaskCount();
		if (taskCount != null) {
			// The Integer widens to long. For example, a taskCount of 3 (ordinal 3) is stored as
			// INTEGER 3 at bind index 4.
			stmt.bindLong(4, taskCount);
		}

		Long usrKey = entity.getUsrKey();
		if (usrKey != null) {
			stmt.bindLong(5, usrKey);
		}

		String projectDesc = entity.getProjectDesc();
		if (projectDesc != null) {
			stmt.bindString(6, projectDesc);
		}

		String syncFlag = entity.getSyncFlag();
		if (syncFlag != null) {
			stmt.bindString(7, syncFlag);
		}

		Long projectKey = entity.getProjectKey();
		if (projectKey != null) {
			stmt.bindLong(8, projectKey);
		}

		Long latestVersion = entity.getLatestVersion();
		if (latestVersion != null) {
			stmt.bindLong(9, latestVersion);
		}
	}

	/** @inheritdoc */
	@Override
	public Long getKey(Project entity) {
		// A null entity yields a null key instead of throwing.
		if (entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	/** @inheritdoc */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		// The key is the first column of this entity's block, at offset + 0. A NULL _id gives null
		// rather than a number.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	@Override
	public Long updateKeyAfterInsert(Project entity, long rowId) {
		// rowId is the row id SQLite returned for the insert, which equals _id for an INTEGER
		// PRIMARY KEY column. Storing it lets later updates and deletes find the row.
		entity.setId(rowId);
		return rowId;
	}

	/** @inheritdoc */
	@Override
	public Project readEntity(Cursor cursor, int offset) {
		// offset is where this entity's columns start in the cursor, and columns are read in
		// ordinal order into the constructor. projectName alone has no isNull check because its
		// column is NOT NULL.
		Project entity = new Project(
				// id
				cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
				cursor.getString(offset + 1), // projectName
				cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // projectState
				cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // taskCount
				cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // usrKey
				cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // projectDesc
				cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // syncFlag
				cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // projectKey
				cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8) // latestVersion
		);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, Project entity, int offset) {
		// Refills an existing object in place with the same column mapping as the other
		// readEntity. Columns that are NULL set their field to null, so stale values do not
		// survive.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset
				+ 0));
		entity.setProjectName(cursor.getString(offset + 1));
		entity.setProjectState(cursor.isNull(offset + 2) ? null : cursor
				.getString(offset + 2));
		entity.setTaskCount(cursor.isNull(offset + 3) ? null : cursor
				.getInt(offset + 3));
		entity.setUsrKey(cursor.isNull(offset + 4) ? null : cursor
				.getLong(offset + 4));
		entity.setProjectDesc(cursor.isNull(offset + 5) ? null : cursor
				.getString(offset + 5));
		entity.setSyncFlag(cursor.isNull(offset + 6) ? null : cursor
				.getString(offset + 6));
		entity.setProjectKey(cursor.isNull(offset + 7) ? null : cursor
				.getLong(offset + 7));
		entity.setLatestVersion(cursor.isNull(offset + 8) ? null : cursor
				.getLong(offset + 8));
	}

	@Override
	public boolean isEntityUpdateable() {
		// Returning true lets AbstractDao update and refresh Project objects in place, which the
		// in-place readEntity supports.
		return true;
	}

}
