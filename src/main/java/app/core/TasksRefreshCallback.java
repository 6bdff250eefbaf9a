package app.core;

/**
 * 后台刷新任务完成后的回调，在主线程上调用。
 */
public interface TasksRefreshCallback<T> {
    void onTasksRefreshed(T result);
}
