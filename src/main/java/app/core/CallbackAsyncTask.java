package app.core;

import android.content.Context;
import android.os.AsyncTask;

/**
 * 在后台执行查询，结果在主线程交给TasksRefreshCallback。子类只需实现doInBackground。
 */
public abstract class CallbackAsyncTask<T> extends AsyncTask<Void, Void, T> {
    public Context context;
    public TasksRefreshCallback<T> callback;

    public CallbackAsyncTask(Context context, TasksRefreshCallback<T> callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected void onPostExecute(T result) {
        callback.onTasksRefreshed(result);
    }
}
