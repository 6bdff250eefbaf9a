package app.core;

/**
 * 后台加载任务完成后的回调，在主线程上调用。
 */
public interface TasksLoadCallback<T> {
    void onTasksLoaded(T result);
}
