package com.melvovo.app.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ab.http.AbHttpUtil;
import com.melvovo.app.AppTestSupport;
import com.melvovo.app.entity.TableRecorderDao;
import com.melvovo.app.entity.Tasks;
import com.melvovo.app.entity.TasksDao;
import com.melvovo.app.entity.Users;
import com.melvovo.app.global.MyApplication;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;

import static com.melvovo.app.AppTestSupport.await;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.AppContextHolder;
import okhttp3.OkHttpClient;

/** 上传、首次拉取、删除同步和服务器不可达时的同步，经由 Utils 与服务器替身。 */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    /** 测试结束前让已发出的请求回复完，回复不落进下一个测试 */
    @After
    public void settleServerReplies() throws Exception {
        AppTestSupport.settle();
    }

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        MyApplication.closeDaoSession();
        Users user = new Users();
        user.setUsrKey(System.nanoTime());
        user.setUsrEmail(user.getUsrKey() + "@sync.test");
        MyApplication.getDaoSession(AppContextHolder.getContext()).getUsersDao().insert(user);
        MyApplication.loadCurrentUser();
    }

    @Test
    public void putTaskReachesServerAndComesDownOnFirstRunPull() throws Exception {
        Tasks task = uploadedTask("写周报");
        MyApplication.getDaoSession(AppContextHolder.getContext()).clear();
        assertEquals(task.getLatestVersion(), tasks().load(task.getId()).getLatestVersion());
        assertEquals(task.getLatestVersion(), MyApplication.getDaoSession(AppContextHolder.getContext()).getTableRecorderDao()
                .queryBuilder().where(TableRecorderDao.Properties.TableName.eq("TASKS")).unique().getLatestVersion());

        freshDatabase();
        Utils.getAllTableRecorderFromService();
        await(() -> tasks().count() == 1);
        Tasks copy = tasks().queryBuilder().unique();
        assertEquals("写周报", copy.getTaskName());
        assertEquals(task.getTaskKey(), copy.getTaskKey());
    }

    @Test
    public void taskDeletedLocallyIsDeletedOnServerAfterSync() throws Exception {
        Tasks task = uploadedTask("要删除的任务");
        // 离线时删除：标记 D，版本 -1 等待同步
        task.setSyncFlag("D");
        task.setLatestVersion(-1L);
        tasks().update(task);
        Utils.syncTasksTableOption();
        await(() -> task.getLatestVersion() > 0);

        freshDatabase();
        Utils.getAllTableRecorderFromService();
        await(() -> tasks().count() == 1);
        assertEquals("D", tasks().queryBuilder().unique().getSyncFlag());
    }

    @Test
    public void pullSentBeforeALocalDeleteDoesNotBringTheTaskBack() throws Exception {
        Tasks task = uploadedTask("刚删除的任务");
        // 本地的表版本落后：同步拉取会带回这一行
        MyApplication.getDaoSession(AppContextHolder.getContext()).getTableRecorderDao().deleteAll();
        Utils.syncTasksTableOption();
        // 拉取的回复到达之前删除，如 TodayTodoFragment.deleteTask：标记 D，版本 0 待服务器确认
        task.setSyncFlag("D");
        task.setLatestVersion(0L);
        tasks().update(task);
        AppTestSupport.settle();
        MyApplication.getDaoSession(AppContextHolder.getContext()).clear();
        assertEquals("D", tasks().load(task.getId()).getSyncFlag());
    }

    @Test
    public void syncWithServerUnreachableLeavesLocalDataAsItWas() throws Exception {
        Tasks task = uploadedTask("离线修改");
        task.setTaskName("离线修改后");
        task.setSyncFlag("M");
        task.setLatestVersion(-1L);
        tasks().update(task);

        Field field = AbHttpUtil.class.getDeclaredField("client");
        field.setAccessible(true);
        OkHttpClient client = (OkHttpClient) field.get(MyApplication.httpUtil);
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        // 请求都经由一个没有人监听的端口：连接被拒绝
        field.set(MyApplication.httpUtil, client.newBuilder()
                .proxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(InetAddress.getLoopbackAddress(), closedPort))).build());
        try {
            Utils.syncTasksTableOption();
            for (int i = 0; i < 50; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            field.set(MyApplication.httpUtil, client);
        }
        MyApplication.getDaoSession(AppContextHolder.getContext()).clear();
        assertEquals(1, tasks().count());
        Tasks local = tasks().load(task.getId());
        assertEquals("离线修改后", local.getTaskName());
        assertEquals("M", local.getSyncFlag());
        assertEquals(Long.valueOf(-1L), local.getLatestVersion());

        // 服务器恢复后下一次同步把改动送上去
        Utils.syncTasksTableOption();
        await(() -> tasks().load(task.getId()).getLatestVersion() > 0);
    }

    /** 一个送到了服务器并存进本地表的任务 */
    private static Tasks uploadedTask(String name) throws InterruptedException {
        Tasks task = new Tasks();
        task.setTaskKey(System.nanoTime());
        task.setTaskName(name);
        task.setTaskState(false);
        task.setUsrKey(MyApplication.currentUser.getUsrKey());
        task.setSyncFlag("I");
        task.setLatestVersion(0L);
        Utils.putTaskToService(task);
        tasks().insert(task);
        await(() -> task.getLatestVersion() > 0);
        return task;
    }

    private static TasksDao tasks() {
        return MyApplication.getDaoSession(AppContextHolder.getContext()).getTasksDao();
    }

    /** 换一个空的本地数据库（当前用户留在内存中） */
    private static void freshDatabase() {
        MyApplication.closeDaoSession();
        AppContextHolder.getContext().deleteDatabase(MyApplication.DB_NAME);
    }
}
