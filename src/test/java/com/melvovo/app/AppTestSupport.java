package com.melvovo.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.ab.http.AbHttpUtil;
import com.melvovo.app.global.Constant;
import com.melvovo.app.utils.Utils;

import java.lang.reflect.Field;

import java.net.BindException;
import java.net.URI;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.server.AppServer;

/** 测试共用：在 app.server 设置的端口上启动服务器替身，等待投递到主线程的服务器回复。 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    public static void startServer() throws Exception {
        try {
            AppServer.start(URI.create(Constant.SERVER).getPort());
        } catch (BindException e) {
            // 服务器已在这个 JVM 中运行
        }
    }

    /** 服务器的回复在后台线程收到后投递到主线程：让主线程处理，直到条件成立（最多约 10 秒） */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * 测试结束前调用：等已发出的请求都收到回复并在主线程投递完（投递时又发出的请求也一样），
     * 回复不会落进下一个测试。请求线程池换成新的，旧的关闭并等它做完。
     */
    public static void settle() throws InterruptedException {
        try {
            Field executor = AbHttpUtil.class.getDeclaredField("executor");
            executor.setAccessible(true);
            AbHttpUtil http = AbHttpUtil.getInstance(null); // 整个应用共用的实例
            for (int round = 0; round < 20; round++) {
                ThreadPoolExecutor old = (ThreadPoolExecutor) executor.get(http);
                if (old.getLargestPoolSize() == 0) {
                    break; // 这个线程池从没收到请求
                }
                ExecutorService fresh = Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "AbHttpUtil");
                    t.setDaemon(true);
                    return t;
                });
                executor.set(http, fresh);
                old.shutdown();
                assertTrue(old.awaitTermination(30, TimeUnit.SECONDS));
                shadowOf(Looper.getMainLooper()).idle();
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Utils.isFastClick 按真实时间挡住 500 毫秒内的第二次点击：点击前清掉上次点击的时刻 */
    public static void tap(View v) {
        try {
            Field last = Utils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        v.performClick();
    }
}
