/*
 * Shows a week/month calendar above a task list for the selected day. Choosing a date in the
 * ScheduleLayout stores it as year/month/day plus a "yyyy/MM/dd" string, then reloadTasks cancels
 * any running loads, empties the shared tasks list and starts two background loaders. Their
 * results arrive through onTasksLoaded and onTasksRefreshed, which feed the adapter and append to
 * tasks. Four broadcast receivers, registered in onCreateView and unregistered in onDestroy,
 * handle refresh, back-to-today, add-task and share requests. Theme colors are applied once, when
 * the view is built.
 */
package com.melvovo.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.ab.util.AbToastUtil;
import com.melvovo.app.R;
import com.melvovo.app.entity.Tasks;
import com.melvovo.app.entity.TasksDao;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.utils.ThemeColorUtils;
import com.melvovo.app.utils.Utils;
import com.melvovo.app.weekmonthcalendar.ScheduleAdapter;
import com.melvovo.app.weekmonthcalendar.ScheduleLayout;
import com.melvovo.app.weekmonthcalendar.ScheduleRecyclerView;
import com.melvovo.app.weekmonthcalendar.WeekBarView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.core.AppContextHolder;
import app.core.DateCallback;
import app.core.LoadMonthTasksTask;
import app.core.TaskQueryTask;
import app.core.TasksLoadCallback;
import app.core.TasksRefreshCallback;

/**
 * Implements both callback interfaces so either loader started by reloadTasks can report back to
 * this fragment.
 */
public class ListCalendarFragment extends Fragment implements TasksLoadCallback<List<Tasks>>, TasksRefreshCallback<List<Tasks>> {
    private Activity activity = null;
    private View rootView = null;
    private SimpleDateFormat dateFormat = null;
    private Context context;
    /**
     * year, month and day hold the current selection; month is zero-based, as returned by
     * Calendar.MONTH, and gets 1 added wherever it is shown.
     */
    private int year;
    private int month;
    private int day;
    /**
     * Collects results from both callbacks for the current date. The field is never reassigned, so
     * the ArrayList cast to Serializable in the share path holds. It is cleared only in
     * reloadTasks.
     */
    private List<Tasks> tasks = new ArrayList();
    private TasksDao tasksDao = null;
    private LinearLayout noTaskLayout;
    private ScheduleLayout scheduleLayout = null;
    private ScheduleRecyclerView scheduleRecyclerView = null;
    private ScheduleAdapter scheduleAdapter;
    private ScrollView scrollView = null;
    private String selectedDate;
    private LoadMonthTasksTask monthTasksTask;
    private TaskQueryTask dayTasksTask;

    /**
     * Keeps the new task in dayTasksTask so the next reloadTasks can cancel it.
     * THREAD_POOL_EXECUTOR lets this loader run in parallel with the month loader instead of
     * queuing behind it on AsyncTask's default serial executor.
     */
    public void loadDayTasks() {
        this.dayTasksTask = new  TaskQueryTask(this.activity, this, this.year, this.month, this.day);
        this.dayTasksTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    // 重新加载任务
    public void reloadTasks() {
        // 1. 清空旧任务数据
        if (this.monthTasksTask != null) {
            // cancel(false) does not interrupt work already running. Under AsyncTask rules, a
            // cancelled task gets onCancelled instead of onPostExecute.
            this.monthTasksTask.cancel(false);
        }
        if (this.dayTasksTask != null) {
            this.dayTasksTask.cancel(false);
        }
        // Clearing before the new loads start means tasks holds only the new date's results.
        // Without it, switching dates would keep appending, and sharing would include tasks from
        // earlier dates.
        this.tasks.clear();
        // 2. 重新加载当天未完成任务
        this.monthTasksTask = new LoadMonthTasksTask(activity, this,
                this.year, this.month, this.day
        );
        // Both loaders read the fields at construction time, so the date must be set before
        // reloadTasks runs.
        this.monthTasksTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        // 3. 重新加载当天已完成任务
        this.loadDayTasks();
    }
    private RefreshReceiver refreshReceiver;

    /**
     * Reloads only while the fragment is visible. A hidden fragment misses these broadcasts but
     * catches up in onHiddenChanged when it is shown again.
     */
    private class RefreshReceiver extends BroadcastReceiver {
        private RefreshReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!ListCalendarFragment.this.isHidden()) {
                ListCalendarFragment.this.reloadTasks();
            }
        }
    }
    private class TodayReceiver extends BroadcastReceiver {
        private TodayReceiver() { }
        @Override
        public void onReceive(Context context, Intent intent) {
            if(!ListCalendarFragment.this.isHidden()) {
               // Asks the month calendar to show today; the stored year, month and day are not
               // changed here.
               scheduleLayout.getMonthCalendar().setTodayToView();
            }
        }
    }
    private class AddTaskReceiver extends BroadcastReceiver {
        private AddTaskReceiver() { }
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only when the extra equals "LIST_CALENDAR_CLICK", so clicks aimed at other
            // views are ignored. The new task screen is opened with selectedDate in "yyyy/MM/dd"
            // form.
            if (intent.hasExtra(Constant.ACTION_TIMELINE_CLICK) && intent.getStringExtra(Constant.ACTION_TIMELINE_CLICK).equals("LIST_CALENDAR_CLICK")) {
                Intent intentTask = new Intent(ListCalendarFragment.this.context, AddTaskActivity.class);
                intentTask.putExtra("com.melvovo.app.activity.IntentSource", "com.melvovo.app.add_new_task_click_action");
                intentTask.putExtra(Constant.TASK_DATE_EXTRA, ListCalendarFragment.getSelectedDate(ListCalendarFragment.this));
                ListCalendarFragment.this.startActivity(intentTask);
            }
        }
    }
    private AddTaskReceiver addTaskReceiver;
    /**
     * Created with the fragment instance rather than in onCreateView, so it is never null. For
     * that reason onDestroy guards its unregister on context instead.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra(Constant.ACTION_TIMELINE_OPTION)) {
                if (intent.getStringExtra(Constant.ACTION_TIMELINE_OPTION).equals("listcalendar_savephoto")) {
                    AbToastUtil.showToast(AppContextHolder.getContext(), "列表日历暂不支持存储照片");
                } else if (intent.getStringExtra(Constant.ACTION_TIMELINE_OPTION).equals("listcalendar_sharephoto")) {
                    // With an empty list the user gets a toast instead of an empty share screen.
                    // Otherwise the whole accumulated tasks list is passed, titled with the
                    // selected date.
                    if (ListCalendarFragment.this.tasks.size() == 0) {
                        AbToastUtil.showToast(AppContextHolder.getContext(), "没有数据无需分享");

                    } else {
                        Intent intentDone = new Intent(ListCalendarFragment.this.context, SharePicTaskListActivity.class);
                        intentDone.putExtra(Constant.SHARE_PIC_TITLE, ListCalendarFragment.getSelectedDate(ListCalendarFragment.this));
                        intentDone.putExtra(Constant.SHARE_PIC_TASK_LIST, (Serializable) ListCalendarFragment.this.tasks);
                        ListCalendarFragment.this.startActivity(intentDone);
                    }
                }
            }
        }
    };
    private TodayReceiver todayReceiver;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @SuppressLint("SimpleDateFormat")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        // context is the host activity. It is used to register and unregister every receiver, so
        // it must stay the same object until onDestroy.
        super.onCreateView(inflater, container, savedInstanceState);
        this.dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        this.activity = getActivity();
        this.context = this.activity;
        rootView = inflater.inflate(R.layout.layout_schedule, container, false);
        this.noTaskLayout = (LinearLayout) rootView.findViewById(R.id.waterflow_no_task_layout);
        // setToday just below overwrites this with the same "yyyy/MM/dd" form, built from Calendar
        // fields.
        this.selectedDate = this.dateFormat.format(new Date());
        // Sets the date fields to today before any load. The reloadTasks in onResume then has a
        // valid date on first display.
        setToday();
        this.refreshReceiver = new RefreshReceiver();
        IntentFilter refreshReceiverFilter = new IntentFilter();
        refreshReceiverFilter.addAction(Constant.ACTION_REFRESH_TIMELINE_CALENDAR);
        // Each registration here must be matched by the unregister in onDestroy, or the activity
        // context keeps a reference to the receiver.
        this.context.registerReceiver(this.refreshReceiver, refreshReceiverFilter);
        this.addTaskReceiver = new AddTaskReceiver();
        IntentFilter addTaskFilter = new IntentFilter();
        addTaskFilter.addAction(Constant.ACTION_TIMELINE_CLICK);
        this.context.registerReceiver(this.addTaskReceiver, addTaskFilter);
        IntentFilter actionfilter = new IntentFilter();
        actionfilter.addAction(Constant.ACTION_TIMELINE_OPTION);
        this.context.registerReceiver(this.actionReceiver, actionfilter);
        this.todayReceiver = new TodayReceiver();
        IntentFilter todayFilter = new IntentFilter();
        todayFilter.addAction(Constant.ACTION_BACK_TO_TODAY);
        this.context.registerReceiver(this.todayReceiver, todayFilter);
        this.scheduleLayout = rootView.findViewById(R.id.slSchedule);
        this.scheduleLayout.setOnCalendarClickListener(new DateCallback() {

            @Override
            public void onDateSelected(int year, int month, int day) {
                // The date is stored first because reloadTasks and the top bar label both read it.
                applyDate(ListCalendarFragment.this, year, month, day);
                ListCalendarFragment.this.reloadTasks();
                String dateStr = "";
                String[] nowArr = ListCalendarFragment.getDateFormat(ListCalendarFragment.this).format(new Date()).split("/");
                // nowArr[0] is the current year from "yyyy/MM/dd". When the picked year matches
                // it, the label leaves out the year. For example, month 0 and day 9 give "1月9日";
                // in another year the label starts with the year and "年".
                if (year == Integer.valueOf(nowArr[0]).intValue()) {
                    dateStr = String.valueOf(month + 1) + "月" + String.valueOf(day) + "日";
                } else {
                    dateStr = String.valueOf(year) + "年" + String.valueOf(month + 1) + "月" + String.valueOf(day) + "日";
                }
                Intent intent = new Intent(Constant.ACTION_UPDATE_TOPBAR_DATE);
                intent.putExtra(Constant.ACTION_UPDATE_TOPBAR_DATE, dateStr);
                // The label goes out as a broadcast rather than a direct call, so whatever view
                // shows the top bar updates itself.
                ListCalendarFragment.this.context.sendBroadcast(intent);
            }

            @Override
            public void onDateChanged(int year, int month, int day) {
            }
        });

        this.scheduleRecyclerView = this.scheduleLayout.getSchedulerRecyclerView();
        this.scheduleRecyclerView.setLayoutManager(new LinearLayoutManager(this.activity));
        ((LinearLayoutManager) this.scheduleRecyclerView.getLayoutManager()).setOrientation(LinearLayoutManager.VERTICAL);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        // Turning off change animations stops the cross-fade DefaultItemAnimator plays when an
        // item is rebound in place.
        itemAnimator.setSupportsChangeAnimations(false);
        this.scheduleRecyclerView.setItemAnimator(itemAnimator);
        this.scheduleAdapter = new ScheduleAdapter(this.activity, getFragmentManager());
        this.scheduleRecyclerView.setAdapter(this.scheduleAdapter);
        this.tasksDao = MyApplication.getDaoSession(this.context).getTasksDao();
        
        // 应用主题颜色
        applyThemeColors();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.todayReceiver != null) {
            this.context.unregisterReceiver(this.todayReceiver);
        }
        if (this.refreshReceiver != null) {
            this.context.unregisterReceiver(this.refreshReceiver);
        }
        if (this.addTaskReceiver != null) {
            this.context.unregisterReceiver(this.addTaskReceiver);
        }
        if (this.context != null) {
            this.context.unregisterReceiver(this.actionReceiver);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment reloads, because RefreshReceiver ignores refreshes while it is
        // hidden.
        if (!hidden) {
            reloadTasks();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume. The cancel and clear in reloadTasks keep repeated calls from
        // doubling the list.
        reloadTasks();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }
    /**
     * Returns early before the view exists. The TextView pass runs last, so ThemeColorUtils text
     * colors override any color set earlier in this method.
     */
    private void applyThemeColors() {
        if (rootView == null) {
            return;
        }

        int themeLightBg = getResources().getColor(ThemeColorUtils.getThemeLightBackground());
        int themeTitleBg = getResources().getColor(ThemeColorUtils.getThemeTitleBackground());
        int themeTextColor = getResources().getColor(ThemeColorUtils.getThemeTextColor());
        int themeAccent = getResources().getColor(ThemeColorUtils.getThemeAccentColor());

        // 更新根视图背景
        rootView.setBackgroundColor(themeLightBg);

        // 更新日历主容器内 WeekBarView（星期栏）的背景色和文字颜色
        View calendarContent = rootView.findViewById(R.id.week_month_calendar_main_view);
        if (calendarContent != null && calendarContent instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) calendarContent;
            // The week bar is found by position, as the first child of the calendar container. If
            // it is moved, the check fails and it keeps its default colors.
            if (vg.getChildCount() > 0 && vg.getChildAt(0) instanceof WeekBarView) {
                WeekBarView weekBarView = (WeekBarView) vg.getChildAt(0);
                weekBarView.setBackgroundColor(themeTitleBg);
                weekBarView.setWeekTextColor(themeTextColor);
                weekBarView.invalidate();
            }
        }

        // 更新月历背景
        if (scheduleLayout != null) {
            // The accent color marks the selected or today cell in both the month and week
            // calendars.
            if (scheduleLayout.getMonthCalendar() != null) {
                scheduleLayout.getMonthCalendar().setBackgroundColor(themeLightBg);
                scheduleLayout.getMonthCalendar().setSelectBGTodayColor(themeAccent);
            }
            // 更新周历背景
            if (scheduleLayout.getWeekCalendar() != null) {
                scheduleLayout.getWeekCalendar().setBackgroundColor(themeLightBg);
                scheduleLayout.getWeekCalendar().setSelectBGTodayColor(themeAccent);
            }
            // 更新任务列表背景
            View scheduleView = rootView.findViewById(R.id.rlScheduleList);
            if (scheduleView != null) {
                scheduleView.setBackgroundColor(themeLightBg);
            }
        }

        // 更新文字颜色
        applyThemeToTextViews(rootView);
    }

    /**
     * 递归更新 TextView 的颜色
     */
    private void applyThemeToTextViews(View v) {
        // Walks every descendant depth-first and recolors only TextView leaves, including
        // subclasses such as Button. Containers themselves are never recolored here.
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) {
                applyThemeToTextViews(vg.getChildAt(i));
            }
        } else if (v instanceof TextView) {
            ThemeColorUtils.setThemeTextColor((TextView) v);
        }
    }

    /**
     * month+1 turns the zero-based Calendar month into the shown number. For example, month 0 and
     * day 7 are passed to Utils.convertNumTwoStr as 1 and 7, then joined with "/".
     */
    private void setDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.selectedDate = new StringBuilder(String.valueOf(year) + "/").append(Utils.convertNumTwoStr(month + 1)).append("/").append(Utils.convertNumTwoStr(day)).toString();
    }

    private void setToday() {
        Calendar needsCal = Calendar.getInstance();
        setDate(needsCal.get(Calendar.YEAR), needsCal.get(Calendar.MONTH), needsCal.get(Calendar.DATE));
    }

    /**
     * calendarType 0 selects the stored day; any other value only highlights it. Each view is
     * skipped when the calendar has no current page.
     */
    private void updateCalendarExpansion(int calendarType) {
        if (calendarType == 0) {
            if (this.scheduleLayout.getMonthCalendar().getCurrentMonthView() != null) {
                this.scheduleLayout.getMonthCalendar().getCurrentMonthView().selectDay(this.day);
            }
            if (this.scheduleLayout.getWeekCalendar().getCurrentWeekView() != null) {
                this.scheduleLayout.getWeekCalendar().getCurrentWeekView().selectDay(this.day);
                return;
            }
            return;
        }
        if (this.scheduleLayout.getMonthCalendar().getCurrentMonthView() != null) {
            this.scheduleLayout.getMonthCalendar().getCurrentMonthView().highlightDay(this.day);
        }
        if (this.scheduleLayout.getWeekCalendar().getCurrentWeekView() != null) {
            this.scheduleLayout.getWeekCalendar().getCurrentWeekView().highlightDay(this.day);
        }
    }

    /**
     * These static accessors give the inner receivers and the date callback access to private
     * fields.
     */
    private static void applyDate(ListCalendarFragment fragment, int year, int month, int day) {
        fragment.setDate(year, month, day);
    }

    private static SimpleDateFormat getDateFormat(ListCalendarFragment fragment) {
        return fragment.dateFormat;
    }

    private static String getSelectedDate(ListCalendarFragment fragment) {
        return fragment.selectedDate;
    }

    private static Context getFragmentContext(ListCalendarFragment fragment) {
        return fragment.context;
    }

    private static ScheduleLayout getScheduleLayout(ListCalendarFragment fragment) {
        return fragment.scheduleLayout;
    }

    private static List getTasks(ListCalendarFragment fragment) {
        return fragment.tasks;
    }

    @Override
    public void onTasksLoaded(List<Tasks> result) {
        // The adapter gets the result together with selectedDate as it stands when the callback
        // runs, so the date must not change between loading and delivery.
        this.scheduleAdapter.setTasksForDate(result, this.selectedDate);
        this.tasks.addAll(result);
    }

    @Override
    public void onTasksRefreshed(List<Tasks> result) {
        // This result goes to a different adapter method than onTasksLoaded, but it is appended to
        // the same list, so sharing covers both results.
        this.scheduleAdapter.updateFinishedTasks(result);
        this.tasks.addAll(result);
    }

}
