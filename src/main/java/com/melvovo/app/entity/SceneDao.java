/*
 * Maps Scene objects to rows of the SCENE SQLite table for greenDAO's AbstractDao, keyed by a Long
 * _id. The schema methods, bindValues, readKey and both readEntity methods share the column order
 * given by the Properties ordinals. Unlike PROJECT, every column except the key allows NULL, so
 * every field is null-checked on both write and read. The Boolean sceneState is the one field
 * whose value is converted, stored as an INTEGER 0 or 1.
 */
package com.melvovo.app.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

public class SceneDao extends AbstractDao<Scene, Long> {

	public static final String TABLENAME = "SCENE";

	/**
	 * Properties of entity Scene.
	 * <p/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * The ordinal is the column's index in createTable and its cursor offset in readEntity.
		 * The bind index is the ordinal plus one; for example, SceneState at 4 binds at 5.
		 */
		public final static Property Id = new Property(0, Long.class, "id",
				true, "_id");
		public final static Property SceneName = new Property(1, String.class,
				"sceneName", false, "SCENE_NAME");
		public final static Property UsrKey = new Property(2, Long.class,
				"usrKey", false, "USR_KEY");
		public final static Property SyncFlag = new Property(3, String.class,
				"syncFlag", false, "SYNC_FLAG");
		public final static Property SceneState = new Property(4,
				Boolean.class, "sceneState", false, "SCENE_STATE");
		public final static Property SceneKey = new Property(5, Long.class,
				"sceneKey", false, "SCENE_KEY");
		public final static Property LatestVersion = new Property(6,
				Long.class, "latestVersion", false, "LATEST_VERSION");
	};

	public SceneDao(DaoConfig config) {
		super(config);
	}

	public SceneDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// SCENE_STATE is INTEGER because SQLite has no boolean type. Leaving _id NULL on insert
		// lets AUTOINCREMENT assign it.
		db.execSQL("CREATE TABLE "
				+ constraint
				+ "'SCENE' ("
				+
				"'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0:
																// id
				"'SCENE_NAME' TEXT," + // 1: sceneName
				"'USR_KEY' INTEGER," + // 2: usrKey
				"'SYNC_FLAG' TEXT," + // 3: syncFlag
				"'SCENE_STATE' INTEGER," + // 4: sceneState
				"'SCENE_KEY' INTEGER," + // 5: sceneKey
				"'LATEST_VERSION' INTEGER);"); // 6: latestVersion
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SCENE'";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	public void bindValues(SQLiteStatement stmt, Scene entity) {
		// Clearing first means every null field skipped below binds as NULL instead of keeping the
		// previous entity's value in this reused statement.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}

		String sceneName = entity.getSceneName();
		if (sceneName != null) {
			stmt.bindString(2, sceneName);
		}

		Long usrKey = entity.getUsrKey();
		if (usrKey != null) {
			stmt.bindLong(3, usrKey);
		}

		String syncFlag = entity.getSyncFlag();
		if (syncFlag != null) {
			stmt.bindString(4, syncFlag);
		}

		Boolean sceneState = entity.getSceneState();
		if (sceneState != null) {
			// true is stored as 1 and false as 0; null stays unbound and so becomes NULL.
			stmt.bindLong(5, sceneState ? 1l : 0l);
		}

		Long sceneKey = entity.getSceneKey();
		if (sceneKey != null) {
			stmt.bindLong(6, sceneKey);
		}

		Long latestVersion = entity.getLatestVersion();
		if (latestVersion != null) {
			stmt.bindLong(7, latestVersion);
		}
	}

	/** @inheritdoc */
	@Override
	public Long getKey(Scene entity) {
		if (entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	/** @inheritdoc */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		// Reads the key at the start of this entity's column block; a NULL _id gives null.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	@Override
	public Long updateKeyAfterInsert(Scene entity, long rowId) {
		// rowId is the value SQLite returned for the insert, equal to _id for an INTEGER PRIMARY
		// KEY column.
		entity.setId(rowId);
		return rowId;
	}

	/** @inheritdoc */
	@Override
	public Scene readEntity(Cursor cursor, int offset) {
		// Columns are read from offset in ordinal order into the seven-argument constructor.
		// SCENE_STATE maps back through != 0, so a stored 1, or any other nonzero value such as 2,
		// reads as true, and 0 reads as false.
		Scene entity = new Scene(
				// id
				cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
				cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // sceneName
				cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // usrKey
				cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // syncFlag
				cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // sceneState
				cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // sceneKey
				cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // latestVersion
		);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, Scene entity, int offset) {
		// Refills an existing Scene in place; NULL columns set fields to null, overwriting stale
		// values.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset
				+ 0));
		entity.setSceneName(cursor.isNull(offset + 1) ? null : cursor
				.getString(offset + 1));
		entity.setUsrKey(cursor.isNull(offset + 2) ? null : cursor
				.getLong(offset + 2));
		entity.setSyncFlag(cursor.isNull(offset + 3) ? null : cursor
				.getString(offset + 3));
		entity.setSceneState(cursor.isNull(offset + 4) ? null : cursor
				.getShort(offset + 4) != 0);
		entity.setSceneKey(cursor.isNull(offset + 5) ? null : cursor
				.getLong(offset + 5));
		entity.setLatestVersion(cursor.isNull(offset + 6) ? null : cursor
				.getLong(offset + 6));
	}

	@Override
	public boolean isEntityUpdateable() {
		// Lets AbstractDao update and refresh Scene objects in place.
		return true;
	}

}
