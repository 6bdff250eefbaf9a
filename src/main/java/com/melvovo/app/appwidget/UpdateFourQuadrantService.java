/*
 * Supplies the rows for a home-screen widget list that shows the open tasks of one quadrant.
 * onGetViewFactory reads the widget id and quadrant from the binding intent and hands them to a
 * new QuadrantFactory. The host calls that factory's onCreate to obtain the DAO, then
 * onDataSetChanged to reload, then getCount and getViewAt to render. Loading runs the fixed menu-2
 * query and keeps only tasks whose task4time equals the quadrant. Each row is tinted by quadrant
 * and carries two fill-in intents, one for the task name and one for the checkbox.
 */
package com.melvovo.app.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.melvovo.app.R;
import com.melvovo.app.entity.Tasks;
import com.melvovo.app.entity.TasksDao;
import com.melvovo.app.global.MyApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.core.AppContextHolder;
import de.greenrobot.dao.query.QueryBuilder;

/**
 * 四象限清单项RemoteViewsService
 */
public class UpdateFourQuadrantService extends RemoteViewsService {

    public static final String tag = "FourQuadrantService";

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // 从Intent获取widgetId和quadrant参数
        int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        // A missing quadrant extra falls back to 0, so the list shows quadrant-0 tasks in red; a
        // missing widget id becomes -1.
        int quadrant = intent.getIntExtra("quadrant", 0);
        
        // A new factory is built on every call, and each one owns its own task list and date
        // formatter.
        return new QuadrantFactory(this, appWidgetId, quadrant);
    }

    public static class QuadrantFactory implements RemoteViewsFactory {

        /**
         * The same list instance is cleared and refilled by loadTasks, so getCount and getViewAt
         * always read the latest load.
         */
        public List<Tasks> tasks;
        public Context context;
        public int appWidgetId;
        public int quadrant;
        public SimpleDateFormat dateFormat;
        public TasksDao tasksDao;

        public QuadrantFactory(Context context, int appWidgetId, int quadrant) {
            this.context = context;
            this.appWidgetId = appWidgetId;
            this.quadrant = quadrant;
            this.tasks = new ArrayList<>();
            // Zero-padded yyyy/MM/dd strings sort lexically in date order (month 09 sorts before
            // 10), which the le/ge string comparisons in queryTasks depend on.
            this.dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        }

        @Override
        public void onCreate() {
            String message = "onCreate quadrant=" + quadrant;
            // The DAO comes from the application context held by AppContextHolder rather than from
            // the factory's own context.
            tasksDao = MyApplication.getDaoSession(AppContextHolder.getContext()).getTasksDao();
        }

        @Override
        public void onDataSetChanged() {
            String message = "onDataSetChanged quadrant=" + quadrant;
            // The host calls this before it re-reads the count and the rows, so the query can run
            // synchronously here.
            loadTasks();
        }

        @Override
        public void onDestroy() {
            if (tasks != null) {
                tasks.clear();
            }
        }

        @Override
        public int getCount() {
            return tasks != null ? tasks.size() : 0;
        }

        @Override
        public RemoteViews getViewAt(int position) {
            // Guards against a position that no longer exists after a reload has shrunk the list.
            if (position < 0 || position >= tasks.size()) {
                return null;
            }

            Tasks task = tasks.get(position);

            RemoteViews itemView = new RemoteViews(context.getPackageName(), 
                    R.layout.widget_four_quadrant_item);

            // 设置任务名称
            itemView.setTextViewText(R.id.widget_task_name, task.getTaskName());

            // 设置象限颜色
            int quadrantColor = getQuadrantColor();
            // The quadrant colour is applied first; a completed task overrides it with grey below.
            itemView.setTextColor(R.id.widget_task_name, quadrantColor);

            // ✅ 设置复选框图标和颜色
            itemView.setImageViewResource(R.id.widget_task_checkbox, R.drawable.widget_checkbox_ring_white);
            // Calls ImageView.setColorFilter by reflection with the int colour, so the white ring
            // drawable takes the quadrant's tint.
            itemView.setInt(R.id.widget_task_checkbox, "setColorFilter", quadrantColor);
            
            // ✅ 如果任务已完成，显示删除线并置灰
            if (task.getTaskState()) {
                // setPaintFlags replaces the whole flag set, so anti-aliasing has to be passed
                // again next to strike-through. Both branches set the flags explicitly, so a row
                // never keeps what an earlier bind left on it.
                itemView.setInt(R.id.widget_task_name, "setPaintFlags", 
                    android.graphics.Paint.STRIKE_THRU_TEXT_FLAG | android.graphics.Paint.ANTI_ALIAS_FLAG);
                itemView.setTextColor(R.id.widget_task_name, 0xFF999999); // 灰色
            } else {
                itemView.setInt(R.id.widget_task_name, "setPaintFlags", 
                    android.graphics.Paint.ANTI_ALIAS_FLAG);
            }

            // 点击任务名称
            Intent fillInIntent = new Intent();
            // putExtra with an object compiles only if Tasks is Serializable or Parcelable, so the
            // receiver can get the whole task back.
            fillInIntent.putExtra("com.melvovo.app.ser", task);
            // A null key becomes -1L, so the extra is always a long.
            fillInIntent.putExtra("taskKey", task.getTaskKey() != null ? task.getTaskKey() : -1L);
            fillInIntent.putExtra("quadrant", quadrant);
            itemView.setOnClickFillInIntent(R.id.widget_task_name, fillInIntent);

            // 点击复选框直接标记完成
            Intent completeIntent = new Intent();
            // The checkbox intent carries only the key plus action "complete", which tells it
            // apart from the name click, which carries the task and the quadrant instead.
            completeIntent.putExtra("taskKey", task.getTaskKey() != null ? task.getTaskKey() : -1L);
            completeIntent.putExtra("action", "complete");
            itemView.setOnClickFillInIntent(R.id.widget_task_checkbox, completeIntent);

            return itemView;
        }

        @Override
        public RemoteViews getLoadingView() {
            // Returning null lets the host show its default loading view.
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions and hasStableIds is false, so the host cannot match items
            // across reloads.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * 获取象限对应的颜色
         */
        private int getQuadrantColor() {
            // Maps quadrants 0 to 3 to red, orange, blue and green; for example, quadrant 2 gives
            // 0xFF1976D2. Any other value gets dark grey 0xFF333333.
            switch (quadrant) {
                case 0:
                    return 0xFFD32F2F; // 红色
                case 1:
                    return 0xFFF57C00; // 橙色
                case 2:
                    return 0xFF1976D2; // 蓝色
                case 3:
                    return 0xFF388E3C; // 绿色
                default:
                    return 0xFF333333;
            }
        }

        /**
         * 加载任务数据
         */
        private void loadTasks() {
            // Covers a reload that arrives before onCreate has set the DAO.
            if (tasksDao == null) {
                tasksDao = MyApplication.getDaoSession(AppContextHolder.getContext()).getTasksDao();
            }
            
            // Menu 2 is hard-coded: open tasks dated today or earlier. The quadrant is applied
            // afterwards in memory.
            List<Tasks> allTasks = queryTasks(2);
            tasks.clear();
            
            for (Tasks task : allTasks) {
                // Tasks with a null task4time are dropped. The Integer is unboxed only after the
                // null check.
                if (task.getTask4time() != null && task.getTask4time() == quadrant) {
                    tasks.add(task);
                }
            }
            
            String message = "Loaded " + tasks.size() + " tasks for quadrant " + quadrant;
        }

        /**
         * 查询任务
         */
        private List<Tasks> queryTasks(int menuId) {
            // menuId picks one set of conditions. An id outside 0 to 7 adds no where clause, and
            // the query then returns every task.
            QueryBuilder<Tasks> qb = tasksDao.queryBuilder();
            
            switch (menuId) {
                case 0:
                    // Open tasks with a non-empty create time, excluding start item "FT" and one
                    // escaped start item.
                    qb.where(
                            TasksDao.Properties.TaskState.eq(Boolean.FALSE),
                            TasksDao.Properties.TaskStartItem.notEq("FT"),
                            TasksDao.Properties.TaskCreateTime.notEq(""),
                            TasksDao.Properties.TaskStartItem.notEq("\u5783\u573e\u7bb1")
                    );
                    break;
                    
                // 收集箱
                case 1:
                    // Open tasks in one escaped start item, with an empty completed time.
                    qb.where(
                            TasksDao.Properties.TaskStartItem.eq("\u6536\u96c6\u7bb1"),
                            TasksDao.Properties.TaskState.eq(Boolean.FALSE),
                            TasksDao.Properties.TaskStartItem.notEq("FT"),
                            TasksDao.Properties.TaskCompletedTime.eq(""),
                            TasksDao.Properties.TaskStartItem.notEq("\u5783\u573e\u7bb1")
                    );
                    break;
                    
                // 今天及以前
                case 2:
                    // The "le" check compares strings, which works because of the zero-padded
                    // format; for example, today's string matches exactly and every earlier date
                    // sorts below it.
                    qb.where(
                            TasksDao.Properties.TaskState.eq(Boolean.FALSE),
                            TasksDao.Properties.TaskCreateTime.le(dateFormat.format(new Date())),
                            TasksDao.Properties.TaskStartItem.notEq("FT"),
                            TasksDao.Properties.SyncFlag.notEq("D"),
                            TasksDao.Properties.TaskCreateTime.notEq(""),
                            TasksDao.Properties.TaskStartItem.notEq("\u6536\u96c6\u7bb1"),
                            TasksDao.Properties.TaskStartItem.notEq("\u5783\u573e\u7bb1")
                    );
                    break;
                    
                // 明天
                case 3:
                    // The formatted tomorrow string is matched exactly against the create time.
                    String tmtStr = dateFormat.format(getTomorrowDate());
                    qb.where(
                            TasksDao.Properties.TaskState.eq(Boolean.FALSE),
                            TasksDao.Properties.TaskCreateTime.eq(tmtStr),
                            TasksDao.Properties.TaskStartItem.notEq("FT"),
                            TasksDao.Properties.TaskCreateTime.notEq(""),
                            TasksDao.Properties.TaskStartItem.notEq("\u5783\u573e\u7bb1")
                    );
                    break;
                    
                // 最近7天
                case 4:
                    Date date = new Date();
                    // Date.setDate rolls past the end of the month, so the window runs from today
                    // through today+6, seven days inclusive.
                    date.setDate(date.getDate() + 6);
                    qb.where(
                            TasksDao.Properties.TaskState.eq(Boolean.FALSE),
                            TasksDao.Properties.TaskCreateTime.ge(dateFormat.format(new Date())),
                            TasksDao.Properties.TaskCreateTime.le(dateFormat.format(date)),
                            TasksDao.Properties.TaskStartItem.notEq("FT"),
                            TasksDao.Properties.TaskCreateTime.notEq(""),
                            TasksDao.Properties.TaskStartItem.notEq("\u5783\u573e\u7bb1")
                    );
                    break;
                    
                // 下周一及以后
                case 5:
                    Calendar calendar = Calendar.getInstance();
                    Date kdate = new Date();
                    calendar.setTime(kdate);
                    // getDay counts Sunday as 0, so Sunday steps back 6 days; otherwise the step
                    // is 1 minus the day, for example Wednesday (3) moves -2. Either way the
                    // calendar lands on this week's Monday.
                    if (kdate.getDay() == 0) {
                        calendar.add(Calendar.DAY_OF_MONTH, -6);
                    } else {
                        calendar.add(Calendar.DAY_OF_MONTH, -kdate.getDay() + 1);
                    }
                    // Adding one week turns this Monday into next Monday, the lower bound for the
                    // ge filter.
                    calendar.add(Calendar.WEEK_OF_YEAR, 1);
                    Date wsDate = calendar.getTime();
                    qb.where(
                            TasksDao.Properties.TaskState.eq(Boolean.FALSE),
                            TasksDao.Properties.TaskCreateTime.ge(dateFormat.format(wsDate)),
                            TasksDao.Properties.TaskStartItem.notEq("FT"),
                            TasksDao.Properties.TaskCreateTime.notEq(""),
                            TasksDao.Properties.TaskStartItem.notEq("\u5783\u573e\u7bb1")
                    );
                    break;
                    
                // 将来也许
                case 6:
                    // Undated (empty create time) open tasks in one escaped start item.
                    qb.where(
                            TasksDao.Properties.TaskStartItem.eq("\u5c06\u6765\u4e5f\u8bb8"),
                            TasksDao.Properties.TaskStartItem.notEq("FT"),
                            TasksDao.Properties.TaskState.eq(Boolean.FALSE),
                            TasksDao.Properties.TaskCreateTime.eq(""),
                            TasksDao.Properties.TaskStartItem.notEq("\u5783\u573e\u7bb1")
                    );
                    break;
                    
                // 委托等待
                case 7:
                    // Same shape as case 6 for another escaped start item, and it also excludes
                    // sync flag "D".
                    qb.where(
                            TasksDao.Properties.TaskStartItem.eq("\u59d4\u6258\u7b49\u5f85"),
                            TasksDao.Properties.TaskStartItem.notEq("FT"),
                            TasksDao.Properties.TaskState.eq(Boolean.FALSE),
                            TasksDao.Properties.TaskCreateTime.eq(""),
                            TasksDao.Properties.TaskStartItem.notEq("\u5783\u573e\u7bb1"),
                            TasksDao.Properties.SyncFlag.notEq("D")
                    );
                    break;
            }
            // list() runs the query now and returns a fully loaded list.
            return qb.list();
        }

        /**
         * 获取明天的日期
         */
        private Date getTomorrowDate() {
            // Calendar.add handles month and year rollover when moving to tomorrow.
            Calendar calendar = Calendar.getInstance();
            Date date = new Date();
            calendar.setTime(date);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            return calendar.getTime();
        }
    }
}
