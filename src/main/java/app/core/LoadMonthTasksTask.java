package app.core;

import android.content.Context;
import android.os.AsyncTask;

import com.melvovo.app.entity.Tasks;
import com.melvovo.app.entity.TasksDao;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.utils.Utils;

import java.util.List;

import de.greenrobot.dao.query.QueryBuilder;

/**
 * 在后台加载所选日期的未完成任务（按任务日期"yyyy/MM/dd"匹配，不含已删除和垃圾箱中的任务），
 * 结果在主线程交给TasksLoadCallback。
 */
public class LoadMonthTasksTask extends AsyncTask<Void, Void, List<Tasks>> {
    public int year;
    public int month;
    public int day;
    public TasksDao tasksDao = null;
    public TasksLoadCallback<List<Tasks>> callback;

    public LoadMonthTasksTask(Context context, TasksLoadCallback<List<Tasks>> callback, int year, int month, int day) {
        this.callback = callback;
        this.year = year;
        this.month = month;
        this.day = day;
        tasksDao = MyApplication.getDaoSession(context).getTasksDao();
    }

    @Override
    protected List<Tasks> doInBackground(Void... voids) {
        // month从0起，故+1
        String dateStr = year + "/" + Utils.convertNumTwoStr(month + 1) + "/" + Utils.convertNumTwoStr(day);
        QueryBuilder<Tasks> queryBuilder = tasksDao.queryBuilder();
        queryBuilder.where(TasksDao.Properties.TaskCreateTime.eq(dateStr),
                TasksDao.Properties.TaskState.eq(false),
                TasksDao.Properties.SyncFlag.notEq("D"),
                TasksDao.Properties.TaskStartItem.notEq("垃圾箱"));
        return queryBuilder.list();
    }

    @Override
    protected void onPostExecute(List<Tasks> result) {
        callback.onTasksLoaded(result);
    }
}
