/*
 * Background query for the tasks completed on one given day. The constructor stores the date and
 * fetches TasksDao from the application's DaoSession. doInBackground then builds a
 * "year/month/day" string and returns the matching Tasks rows as a list.
 */
package app.core;

import android.content.Context;

import com.melvovo.app.entity.Tasks;
import com.melvovo.app.entity.TasksDao;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.utils.Utils;

import java.util.List;

import de.greenrobot.dao.query.QueryBuilder;

public class TaskQueryTask extends CallbackAsyncTask<List<Tasks>> {
    public int year;
    public int month;
    public int day;
    public TasksDao tasksDao = null;
    public TaskQueryTask(Context context, TasksRefreshCallback<List<Tasks>> callback, int year, int month, int day) {
        super(context, callback);
        this.year=year;
        this.month=month;
        this.day=day;
        // The DAO is fetched on the constructing thread, so doInBackground only has to build and
        // run the query.
        tasksDao = MyApplication.getDaoSession(context).getTasksDao();
    }

    @Override
    public List<Tasks> doInBackground(Void... voids) {
        // 按完成日期查询任务。
        QueryBuilder<Tasks> queryBuilder = tasksDao.queryBuilder();
        // month is incremented, so it is zero-based like Calendar.MONTH; month 0 becomes 1 before
        // Utils.convertNumTwoStr formats it. The resulting string has to match how
        // TaskCompletedTime is stored for eq to find rows.
        String dateStr=year+"/"+ Utils.convertNumTwoStr(month+1)+"/"+Utils.convertNumTwoStr(day);
        // The conditions are combined with AND: a non-empty completion time equal to dateStr, a
        // SyncFlag other than "D", and a TaskStartItem other than "垃圾箱".
        queryBuilder.where(TasksDao.Properties.TaskCompletedTime.notEq(""),
                        TasksDao.Properties.TaskCompletedTime.eq(dateStr),
                        TasksDao.Properties.SyncFlag.notEq("D"),
                        TasksDao.Properties.TaskStartItem.notEq("垃圾箱"));
        // An empty list comes back when nothing matches.
        return queryBuilder.list();

    }
}
