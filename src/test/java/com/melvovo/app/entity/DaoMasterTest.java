package com.melvovo.app.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DaoMasterTest {
    private SQLiteDatabase db;
    private DaoSession session;

    @Before
    public void open() {
        db = new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), "dao-test.db", null).getWritableDatabase();
        session = new DaoMaster(db).newSession();
    }

    @Test
    public void devOpenHelperCreatesEveryTable() {
        Set<String> tables = new HashSet<>();
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ?", new String[] {"table"})) {
            while (c.moveToNext()) tables.add(c.getString(0));
        }
        for (String t : new String[] {TasksDao.TABLENAME, UsersDao.TABLENAME, SubTaskDao.TABLENAME, ProjectDao.TABLENAME,
                SceneDao.TABLENAME, TimeLineDao.TABLENAME, TableRecorderDao.TABLENAME, MDContentDao.TABLENAME}) {
            assertTrue(t, tables.contains(t));
        }
    }

    @Test
    public void tasksQueryFiltersAndOrdersAsTheScreens() {
        TasksDao dao = session.getTasksDao();
        dao.insert(task(3L, "c", "N", "2026-12-17 09:00:00"));
        dao.insert(task(1L, "a", "N", "2026-12-17 08:00:00"));
        dao.insert(task(2L, "deleted", "D", "2026-12-17 07:00:00"));
        dao.insert(task(4L, "tomorrow", "N", "2026-12-18 08:00:00"));
        session.clear();
        List<Tasks> today = dao.queryBuilder()
                .where(TasksDao.Properties.SyncFlag.notEq("D"),
                        TasksDao.Properties.TaskStartItem.ge("2026-12-17 00:00:00"),
                        TasksDao.Properties.TaskStartItem.le("2026-12-17 23:59:59"))
                .orderAsc(TasksDao.Properties.SortKey).list();
        assertEquals(2, today.size());
        assertEquals("a", today.get(0).getTaskName());
        assertEquals("c", today.get(1).getTaskName());
    }

    @Test
    public void nullableColumnsSurviveTheRoundTrip() {
        UsersDao dao = session.getUsersDao();
        Users u = new Users();
        u.setUsrEmail("a@b.c");
        u.setAccountState(true);
        long id = dao.insert(u);
        session.clear();
        Users back = dao.load(id);
        assertEquals("a@b.c", back.getUsrEmail());
        assertEquals(Boolean.TRUE, back.getAccountState());
        assertNull(back.getVipEndDate());
        assertNull(back.getUsrKey());
        assertNull(back.getLatestVersion());
    }

    private static Tasks task(long sortKey, String name, String syncFlag, String startItem) {
        Tasks t = new Tasks();
        t.setSortKey(sortKey);
        t.setTaskKey(sortKey);
        t.setTaskName(name);
        t.setSyncFlag(syncFlag);
        t.setTaskStartItem(startItem);
        return t;
    }
}
