/*
 * Shows a bottom popup for back-filling a time-line segment: the user sets start and end through a
 * date picker and a four-section two-digit keypad, takes the event name from a task, a quick
 * template or typing, and attaches classification, priority, project, scene and reminder. Each
 * keypad or date change runs refreshTimeDisplay, which edits the shared startTime and endTime
 * Dates in place and, for a valid range, runs queryOverlaps to fill three lists of clashing
 * records. Confirming passes those lists to markOverlapsDeleted, then updates the record given to
 * loadTimeLine or inserts a new one and resets the form. Writes go to the local DAO and, when
 * online, to the server.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbToastUtil;
import com.google.gson.reflect.TypeToken;
import com.melvovo.app.R;
import com.melvovo.app.entity.FastTimeRecord;
import com.melvovo.app.entity.FastTimeRecordDao;
import com.melvovo.app.entity.Project;
import com.melvovo.app.entity.Scene;
import com.melvovo.app.entity.Tasks;
import com.melvovo.app.entity.TasksDao;
import com.melvovo.app.entity.TimeLine;
import com.melvovo.app.entity.TimeLineDao;
import com.melvovo.app.entity.WheelViewData;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.net.AppResponse;
import com.melvovo.app.utils.ComparatorSortFastTimeUtil;
import com.melvovo.app.utils.NetworkCompat;
import com.melvovo.app.utils.SignUtil;
import com.melvovo.app.utils.SortTimeLineByEndTimeUtil;
import com.melvovo.app.utils.ThemeColorUtils;
import com.melvovo.app.utils.Utils;
import com.melvovo.app.view.DatePickerDialog;
import com.melvovo.app.view.HorizontalListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import de.greenrobot.dao.query.QueryBuilder;

/**
 * 底部弹出的补记时间段窗口
 */
public class TimeAfterThoughtWindow extends PopupWindow implements CompletedTasksDialog.OnTaskSelectedListener {
    /**
     * Same object as activity, kept as a plain Context for resource lookups, toasts and the
     * refresh broadcasts sent after a save.
     */
    public Context context;

    public View contentView;
    /**
     * DAO handles taken from the application's session in the constructor; every read and write of
     * records, tasks and templates in this window goes through these three.
     */
    public FastTimeRecordDao fastTimeRecordDao = null;
    public TimeLineDao timeLineDao = null;
    public TasksDao tasksDao = null;

    public ImageView closeView = null; // 关闭窗口
    //下面的这4个时间的TextView是日视图的时间显示
    public TextView startHourView = null; //日视图开始时的小时
    public TextView startMinuteView = null; // 日视图开始时的分钟
    public TextView subTotalTimeView = null; // 日视图时间段的统计
    public TextView endHourView = null; // 日视图结束时的小时
    public TextView endMinuteView = null; // 日视图结束时的分钟
    public EditText eventNameEdit = null;  // 事件名称
    public EditText descEdit = null; //描述的编辑框
    public TextView choiceTitleView = null; //选择事件的标题
    public LinearLayout switchChoiceTypeBtn = null; // 切换任务列表
    public Button digit1Button = null; // 数字1
    public Button digit2Button = null; // 数字2
    public Button digit3Button = null; // 数字3
    public Button digit4Button = null; // 数字4
    public Button digit5Button = null; // 数字5
    public Button digit6Button = null; // 数字6
    public Button digit7Button = null; // 数字7
    public Button digit8Button = null; // 数字8
    public Button digit9Button = null; // 数字9
    public Button digit0Button = null; // 数字0
    public Button cancelButton = null; // 清零当前段的按钮
    public Button showHideButton = null; // 确定按钮
    public View colorView = null; // 四象限优先级颜色
    public Button prevButton = null; // 前一段
    public Button nextButton = null; // 后一段
    public TextView classifyView = null; // 分类属性
    public TextView projectView = null; // 项目属性
    public TextView sceneView = null; // 场景属性
    public LinearLayout startDateLayout = null; // 开始的日期
    public LinearLayout endDateLayout = null; // 结束的日期
    public TextView startMonthView = null; //月份
    public TextView startDayView = null; //天
    public TextView endMonthView = null; //月份
    public TextView endDayView = null; //天
    public TextView resultDetailView = null; // 结果详情
    public HorizontalListView fastTimeListView = null; // 快捷模板
    public HorizontalListView taskListView = null; // 任务列表

    //值比较工具类
    public ComparatorSortFastTimeUtil fastTimeComparator = new ComparatorSortFastTimeUtil();
    /**
     * Used only by reloadTodayRecords, which takes the last element of each sorted list as the
     * record whose end time becomes the new start time.
     */
    public SortTimeLineByEndTimeUtil endTimeComparator = new SortTimeLineByEndTimeUtil();

    //当前选择的项，即被选择片段
    public int selectedSection = 1;
    /**
     * Together with selectedSection this drives the keypad: sections 1 to 4 pick start hour, start
     * minute, end hour or end minute, and this flag says whether the next digit replaces the first
     * or the second character of that two-character field.
     */
    public boolean autoAdvance = true;//为true时下一个输入的是两位数中的第一位

    /**
     * Both Dates are edited in place through setHours and setMinutes, so keypad edits keep their
     * date part; loadTimeLine, setTimes and reloadTodayRecords replace the objects themselves
     * instead.
     */
    public Date startTime = null; // 记录当前运行的开始时间
    public Date endTime = null;// 记录当前运行的结束时间
    /**
     * minuteFormat turns Dates into stored text by appending ":00", so every time written here has
     * zero seconds; dateFormat gives the day prefix used in the string range queries, and
     * secondFormat is used only to split the start time for display.
     */
    public SimpleDateFormat minuteFormat = null;
    public SimpleDateFormat dateFormat = null;// 按天显示
    public SimpleDateFormat secondFormat = null;
    public FragmentActivity activity = null;//弹出对话框时传入的Context

    public List<FastTimeRecord> fastTimeRecords = null; // 快捷模板集合
    public List<Tasks> tasks = null; // 任务集合
    public TaskSelectAdapter taskAdapter = null;
    public FastTimeRecordAdapter fastTimeAdapter = null;
    public Tasks selectedTask = null; // 当前选中的任务
    public FastTimeRecord selectedFastTime = null; //当前选中的快捷模板
    public WheelViewData selectedLabel = null; // 选择的标签
    /**
     * Holds 0 to 3 and is changed only by setPriorityColor or resetForm; it becomes tlValue of a
     * saved record unless a selected task or template overrides it in saveNewEntry.
     */
    public Integer timePriority = 1; //事件（任务的优先级）四象限的类别
    public Project selectedProject = null; // 选择的项目
    public Scene selectedScene = null; // 选择的场景
    /**
     * Read back from ReminderPickerDialog on dismiss and copied into remindType of new or edited
     * records; resetForm puts it back to 0.
     */
    public Integer remindType = 0;// 提醒类别，0是无提醒，其他就是各种提醒类别

    /**
     * Tells the shared dateSetListener which Date to change, because both date layouts open the
     * same picker instance.
     */
    public boolean datePickingEnd = false; //是否正在修改结束日期

    public ClassifyTagDialog classifyPicker = null;
    public TaskTimeDialog priorityDialog = null; // 优先级对话框
    public DatePickerDialog datePicker = null; //日期选择器

    /**
     * Filled only by queryOverlaps and consumed by markOverlapsDeleted on confirm, so they
     * describe the range from the latest refreshTimeDisplay that saw end after start;
     * startsInRange also holds records that span the whole range.
     */
    public List<TimeLine> overlapRecords = null; // 与当前的时间段包含的记录集合
    public List<TimeLine> startsInRange = null; //开始时间早于当前时间段、结束时间在其开始之后的记录集合
    public List<TimeLine> endsInRange = null; //开始时间在当前时间段内、结束时间晚于其结束的记录集合
    /**
     * Null means the window adds a new record. Once loadTimeLine sets it, confirm updates this
     * record and closes the window, refreshTimeDisplay stops replacing the end time with the clock
     * and writes the edited times into it, and excludeEditingRecord keeps it out of all three
     * overlap lists.
     */
    public TimeLine editingTimeLine = null;

    @SuppressLint("SimpleDateFormat")
    public TimeAfterThoughtWindow(FragmentActivity activity, Calendar today) {

        // Inflated without a parent and then handed to setContentView below; bindViews later looks
        // up every widget inside this view, so it must exist first.
        this.contentView = LayoutInflater.from(activity).inflate(R.layout.time_after_thought_dialog_layout, null);
        this.context = activity;
        this.activity = activity;
        // Calendar.getTime returns a new Date on each call, so startTime and endTime start equal
        // but are separate objects, and an in-place edit of one leaves the other alone.
        startTime = today.getTime();
        endTime = today.getTime();

        tasks = new ArrayList<Tasks>();
        fastTimeRecords = new ArrayList<FastTimeRecord>();

        fastTimeRecordDao = MyApplication.getDaoSession(this.context).getFastTimeRecordDao();
        timeLineDao = MyApplication.getDaoSession(this.context).getTimeLineDao();
        tasksDao = MyApplication.getDaoSession(this.context).getTasksDao();

        // The formats are built before bindViews because bindViews ends in reloadTodayRecords,
        // which both formats and parses dates with them.
        minuteFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        secondFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        dateFormat = new SimpleDateFormat("yyyy/MM/dd");//按天显示

        //日期选择对话框
        datePicker = DatePickerDialog.newInstance(dateSetListener,
                Calendar.getInstance().get(Calendar.YEAR),
                Calendar.getInstance().get(Calendar.MONTH),
                Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        // The picker opens on the current date and only offers the years 1950 through 2036; its
        // result arrives in dateSetListener.
        datePicker.setYearRange(1950, 2036);

        //分类选择器
        classifyPicker = new ClassifyTagDialog(context);

        //优先级对话框
        priorityDialog = new TaskTimeDialog(context);
        // Maps the four labels the dialog returns to priority 0 to 3: important and urgent,
        // important not urgent, not important but urgent, neither; any other string keeps the
        // default of 1.
        priorityDialog.setListener(new TaskTimeDialog.OnSelectListener() {
            @Override
            public void onSelect(String str) {
                //就是在这里设置确定之后，界面对应的颜色会发生变化

                Integer tmpPriority = 1;
                // The match is on the exact label text, so any other wording, including extra
                // spaces, falls through to 1.
                if (str.equals("很重要很紧急")) {
                    tmpPriority = 0;


                } else if (str.equals("很重要不紧急")) {
                    tmpPriority = 1;


                } else if (str.equals("不重要很紧急")) {
                    tmpPriority = 2;


                } else if (str.equals("不重要不紧急")) {
                    tmpPriority = 3;

                }

                // setPriorityColor both stores the value in timePriority and recolors colorView,
                // so the dialog result is kept only through this call.
                setPriorityColor(tmpPriority);
            }
        });

        //这个十分重要，设置popupwindow的view
        this.setContentView(contentView);
        //窗口高度设为与内容的高度一致
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置 窗口宽度为充满全屏
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置 窗口可获得焦点
        this.setFocusable(true);
        //设置 半透明背景
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        //设置 窗口动画
        this.setAnimationStyle(R.style.bottom_popwindow_anim);

        //设置输入法的显示模式
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        //绑定各类视图
        bindViews();

        //应用不同的配色
        applyTheme();

    }

    /**
     * Leaves every view, DAO and format null, so only the member defaults exist; methods that
     * touch views or the database need the FragmentActivity constructor.
     */
    public TimeAfterThoughtWindow() {
    }

    private void setAutoAdvance(boolean autoAdvance) {
        this.autoAdvance = autoAdvance;
    }

    /**
     * 应用不同主题
     */
    private void applyTheme() {
        // Runs after bindViews in the constructor, because it colors the bound widget fields and
        // silently skips any that are still null. Text and edit fields take the theme text color,
        // keypad buttons and the three attribute labels take the accent color, and icons are
        // tinted only where they are the first child ImageView of their button layout. Calling it
        // before bindViews would color only the two views it finds by id.
        if (contentView == null) return;

        int primaryColor = ThemeColorUtils.getThemeTextColor();
        int accentColor = ThemeColorUtils.getThemeAccentColor();

        {
            // 1. 找到所有 TextView 并设置颜色
            TextView complete = contentView.findViewById(R.id.tat_sure_btn);
            if (complete != null) {
                ThemeColorUtils.setThemeTextColor(complete);
            }

            TextView inputLabel = contentView.findViewById(R.id.show_input_label_view);
            if (inputLabel != null) {
                ThemeColorUtils.setThemeTextColor(inputLabel);
            }
            // 事件名称
            if (eventNameEdit != null) {
                ThemeColorUtils.setThemeTextColor(eventNameEdit);
            }
            // 描述
            if (descEdit != null) {
                ThemeColorUtils.setThemeTextColor(descEdit);
            }

            // 2.1. 底部数字键盘
            if (digit1Button != null) {
                ThemeColorUtils.setThemeAccentTextColor(digit1Button);
            }

            if (digit2Button != null) {
                ThemeColorUtils.setThemeAccentTextColor(digit2Button);
            }
            if (digit3Button != null) {
                ThemeColorUtils.setThemeAccentTextColor(digit3Button);
            }

            if (digit4Button != null) {
                ThemeColorUtils.setThemeAccentTextColor(digit4Button);
            }

            if (digit5Button != null) {
                ThemeColorUtils.setThemeAccentTextColor(digit5Button);
            }

            if (digit6Button != null) {
                ThemeColorUtils.setThemeAccentTextColor(digit6Button);
            }

            if (digit7Button != null) {
                ThemeColorUtils.setThemeAccentTextColor(digit7Button);
            }

            if (digit8Button != null) {
                ThemeColorUtils.setThemeAccentTextColor(digit8Button);
            }

            if (digit9Button != null) {
                ThemeColorUtils.setThemeAccentTextColor(digit9Button);
            }
            if (digit0Button != null) {
                ThemeColorUtils.setThemeAccentTextColor(digit0Button);
            }
            if (cancelButton != null) {
                ThemeColorUtils.setThemeAccentTextColor(cancelButton);
            }
            if (showHideButton != null) {
                ThemeColorUtils.setThemeAccentTextColor(showHideButton);
            }
            if (prevButton != null) {
                ThemeColorUtils.setThemeAccentTextColor(prevButton);
            }
            if (nextButton != null) {
                ThemeColorUtils.setThemeAccentTextColor(nextButton);
            }
            if (startHourView != null) {
                ThemeColorUtils.setThemeTextColor(startHourView);
            }
            if (startMinuteView != null) {
                ThemeColorUtils.setThemeTextColor(startMinuteView);
            }
            if (endHourView != null) {
                ThemeColorUtils.setThemeTextColor(endHourView);
            }
            if (endMinuteView != null) {
                ThemeColorUtils.setThemeTextColor(endMinuteView);
            }
            if (subTotalTimeView != null) {
                ThemeColorUtils.setThemeTextColor(subTotalTimeView);
            }
            if (startMonthView != null) {
                ThemeColorUtils.setThemeTextColor(startMonthView);
            }
            if (startDayView != null) {
                ThemeColorUtils.setThemeTextColor(startDayView);
            }
            if (endMonthView != null) {
                ThemeColorUtils.setThemeTextColor(endMonthView);
            }
            if (endDayView != null) {
                ThemeColorUtils.setThemeTextColor(endDayView);
            }
            // 分类、项目、场景 TextView
            if (classifyView != null) {
                ThemeColorUtils.setThemeAccentTextColor(classifyView);
            }
            if (projectView != null) {
                ThemeColorUtils.setThemeAccentTextColor(projectView);
            }
            if (sceneView != null) {
                ThemeColorUtils.setThemeAccentTextColor(sceneView);
            }
            if (choiceTitleView != null) {
                ThemeColorUtils.setThemeTextColor(choiceTitleView);
            }

            // 设置关闭图标颜色
            if (closeView != null){
                ThemeColorUtils.setThemeIconTint(closeView);
            }

            // The switch, classification, priority, project, scene and reminder buttons are
            // layouts whose first child is treated as the icon; a layout whose first child is not
            // an ImageView keeps its color.
            if (switchChoiceTypeBtn != null) {
                View iconView = switchChoiceTypeBtn.getChildAt(0);
                if (iconView instanceof ImageView) {
                    ThemeColorUtils.setThemeIconTint((ImageView) iconView);
                }

            }

            // bindViews holds these layouts only in local variables, so they are found again by id
            // here.
            LinearLayout classifyBtn = contentView.findViewById(R.id.tat_classify_btn);
            if (classifyBtn != null && classifyBtn.getChildCount() > 0) {
                // 取 LinearLayout 里的第一个子视图
                View iconView = classifyBtn.getChildAt(0);
                if (iconView instanceof ImageView) {
                    ThemeColorUtils.setThemeIconTint((ImageView) iconView);
                }
            }

            LinearLayout priorityBtn = contentView.findViewById(R.id.tat_time4_btn);
            if (priorityBtn != null && priorityBtn.getChildCount() > 0) {
                // 取 LinearLayout 里的第一个子视图
                View iconView = priorityBtn.getChildAt(0);
                if (iconView instanceof ImageView) {
                    ThemeColorUtils.setThemeIconTint((ImageView) iconView);
                }
            }

            // 设置 tat_project_btn
            LinearLayout projectBtn = contentView.findViewById(R.id.tat_project_btn);
            if (projectBtn != null && projectBtn.getChildCount() > 0) {
                View iconView = projectBtn.getChildAt(0);
                if (iconView instanceof ImageView) {
                    ThemeColorUtils.setThemeIconTint((ImageView) iconView);
                }
            }

            LinearLayout sceneBtn = contentView.findViewById(R.id.tat_scene_btn);
            if (sceneBtn != null && sceneBtn.getChildCount() > 0) {
                View iconView = sceneBtn.getChildAt(0);
                if (iconView instanceof ImageView) {
                    ThemeColorUtils.setThemeIconTint((ImageView) iconView);
                }
            }

            LinearLayout reminderBtn = contentView.findViewById(R.id.tat_reminder_btn);
            if (reminderBtn != null && reminderBtn.getChildCount() > 0) {
                View iconView = reminderBtn.getChildAt(0);
                if (iconView instanceof ImageView) {
                    ThemeColorUtils.setThemeIconTint((ImageView) iconView);
                }
            }

        }

    }


    /**
     * 把包含在时间段内的记录标记为删除“D”，并把部分重叠记录的结束时间改为当前的开始时间
     */
    private void markOverlapsDeleted() {
        //包含型重叠的记录
        if (overlapRecords != null && overlapRecords.size() != 0) {
            // Contained records are not removed from the database: each is flagged "D" with
            // latestVersion 0 and written back, so every query here that excludes "D" stops seeing
            // it.
            for (int i = 0; i < overlapRecords.size(); i++) {
                final TimeLine timeLine = overlapRecords.get(i);
                timeLine.setSyncFlag("D");
                timeLine.setLatestVersion(0L);

                // The server call is asynchronous: the local update below runs first, and the
                // callbacks later set latestVersion to -1 and update again when the request fails
                // or the response result code is not 200.
                if (NetworkCompat.isNetworkConnected(AppContextHolder.getContext())) {

                    // 同步删除服务端的记录
                    SortedMap<String, String> params = new TreeMap<String, String>();
                    // A TreeMap keeps the parameters in key order before SignUtil.packageParamter
                    // packs them into request parameters.
                    params.put("usrKey", String.valueOf(timeLine.getUsrKey()));
                    params.put("tlKey", String.valueOf(timeLine.getTlKey()));
                    params.put("syncFlag", timeLine.getSyncFlag());
                    params.put("latestVersion", String.valueOf(timeLine.getLatestVersion()));
                    // The payload carries user key, record key, the "D" flag and version 0, so the
                    // server receives the same deletion written locally.
                    AbRequestParams updateParams = SignUtil.packageParamter(params);
                    //请求数据
                    MyApplication.httpUtil.post(Constant.TIME_LINE_URL, updateParams, new
                            AbStringHttpResponseListener() {

                                @Override
                                public void onFailure(int i, String content, Throwable error) {
                                    // The callback captures the final timeLine of this iteration,
                                    // so each response updates its own record even after the loop
                                    // has moved on.
                                    timeLine.setLatestVersion(-1L);
                                    timeLineDao.update(timeLine);
                                }

                                @Override
                                public void onFinish() {
                                }

                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onSuccess(int statusCode, String content) {
                                    // The body is read as an AppResponse holding a Long; only its
                                    // result code is checked and the carried value is not used.
                                    AppResponse<Long> res =
                                            (AppResponse<Long>) AbJsonUtil.fromJson(content, new
                                                    TypeToken<AppResponse<Long>>() {
                                                    }.getType());

                                    if (res.getResultcode() != 200) {
                                        timeLine.setLatestVersion(-1L);
                                        timeLineDao.update(timeLine);
                                    }
                                }
                            });
                } else { //本地版本时间戳设置为-1
                    // Offline, -1 is written right away, the same value every failed or offline
                    // path in this class leaves on a record.
                    timeLine.setLatestVersion(-1L);
                }


                // Writes the flag and version set above; it runs before any server callback, which
                // may update the same record a second time.
                timeLineDao.update(overlapRecords.get(i));
            }
        }

        //开始时间早于时间段、结束时间落在其开始之后的记录，结束时间改为当前的开始时间
        if (startsInRange != null && startsInRange.size() != 0) {
            for (int i = 0; i < startsInRange.size(); i++) {
                // Records that started before the range and end after its start are cut to end
                // exactly at the new start, e.g. 08:00–10:00 against a 09:30 start becomes
                // 08:00–09:30. A record that also runs past the new end is cut the same way and
                // loses its part after the range.
                startsInRange.get(i).setSyncFlag("M");
                startsInRange.get(i).setEndTime(minuteFormat.format(this.startTime) + ":00");
                startsInRange.get(i).setLatestVersion(0L);

                // Utils.putTimeLineToService is called before the local update and latestVersion
                // stays 0 on this path; offline it becomes -1.
                if (NetworkCompat.isNetworkConnected(context)) {
                    Utils.putTimeLineToService(startsInRange.get(i));
                } else { //本地版本时间戳设置为-1
                    startsInRange.get(i).setLatestVersion(-1L);
                }
                timeLineDao.update(startsInRange.get(i));
            }
        }

        //开始时间在时间段内、结束时间晚于其结束的记录，开始时间改为当前的结束时间
        if (endsInRange != null && endsInRange.size() != 0) {
            for (int i = 0; i < endsInRange.size(); i++) {
                endsInRange.get(i).setSyncFlag("M");
                // Records starting inside the range and ending after it are moved to start at the
                // new end, e.g. 10:00–12:00 against a range ending at 10:30 becomes 10:30–12:00.
                endsInRange.get(i).setStartTime(minuteFormat.format(this.endTime) + ":00");
                endsInRange.get(i).setLatestVersion(0L);

                if (NetworkCompat.isNetworkConnected(context)) {
                    Utils.putTimeLineToService(endsInRange.get(i));
                } else { //本地版本时间戳设置为-1
                    endsInRange.get(i).setLatestVersion(-1L);
                }
                timeLineDao.update(endsInRange.get(i));
            }
        }

    }

    /**
     * 高亮当前选择的那一部分，比如是4个位置的哪个位置
     */
    private void highlightSection(int section) {
        // Sections 1 to 4 are start hour, start minute, end hour and end minute; the chosen view
        // gets the selection color and the other three white. Any other value changes nothing, not
        // even selectedSection.
        if (section == 1) {

            startHourView.setBackgroundColor(context.getResources().getColor(R.color.list_select_color));
            startMinuteView.setBackgroundColor(Color.WHITE);
            endHourView.setBackgroundColor(Color.WHITE);
            endMinuteView.setBackgroundColor(Color.WHITE);
            selectedSection = 1;

        } else if (section == 2) {

            startHourView.setBackgroundColor(Color.WHITE);
            startMinuteView.setBackgroundColor(context.getResources().getColor(R.color.list_select_color));
            endHourView.setBackgroundColor(Color.WHITE);
            endMinuteView.setBackgroundColor(Color.WHITE);
            selectedSection = 2;
        } else if (section == 3) {

            startHourView.setBackgroundColor(Color.WHITE);
            startMinuteView.setBackgroundColor(Color.WHITE);
            endHourView.setBackgroundColor(context.getResources().getColor(R.color.list_select_color));
            endMinuteView.setBackgroundColor(Color.WHITE);
            selectedSection = 3;
        } else if (section == 4) {
            startHourView.setBackgroundColor(Color.WHITE);
            startMinuteView.setBackgroundColor(Color.WHITE);
            endHourView.setBackgroundColor(Color.WHITE);
            endMinuteView.setBackgroundColor(context.getResources().getColor(R.color.list_select_color));
            selectedSection = 4;
        }
    }

    /**
     * Picks where the next segment starts: among non-deleted records whose end time falls on
     * startTime's day, the last one after sorting with endTimeComparator gives its end time. With
     * none, the previous day is tried the same way, and with none again startTime is left as it
     * was. It then redraws with refreshTimeDisplay(false), which for a new entry also moves the
     * end to the current clock time, so the form opens on the gap between the last recorded
     * segment and now.
     */
    private void reloadTodayRecords() {
        //开始时间取当天（没有则取前一天）最后一条未删除记录的结束时间
        QueryBuilder<TimeLine> qb = timeLineDao.queryBuilder();
        // Both bounds are built as text from startTime's day, so the filter relies on stored end
        // times using the same "yyyy/MM/dd HH:mm:ss" layout.
        qb.where(TimeLineDao.Properties.EndTime.le(dateFormat.format(startTime)+" 23:59:59"),
                TimeLineDao.Properties.EndTime.ge(dateFormat.format(startTime)+" 00:00:00"),
                TimeLineDao.Properties.SyncFlag.notEq("D")
        );
        List<TimeLine> listToday = qb.list();
        Collections.sort(listToday, endTimeComparator);

        QueryBuilder<TimeLine> qbYesterday = timeLineDao.queryBuilder();
        // A copy of startTime moved back one day; Date normalizes the day number, so day 1 of a
        // month rolls into the last day of the previous month.
        Date yesterday = new Date();
        yesterday.setTime(startTime.getTime());
        yesterday.setDate(yesterday.getDate()-1);
        qbYesterday.where(TimeLineDao.Properties.EndTime.le(dateFormat.format(yesterday)+" 23:59:59"),
                TimeLineDao.Properties.EndTime.ge(dateFormat.format(yesterday)+" 00:00:00"),
                TimeLineDao.Properties.SyncFlag.notEq("D")
        );
        List<TimeLine> listYesterday = qbYesterday.list();
        Collections.sort(listYesterday, endTimeComparator);

        if (listToday.size()!= 0){
            try {
                // minuteFormat.parse reads only the leading "yyyy/MM/dd HH:mm" of the stored text,
                // so seconds are dropped; the assignment replaces the startTime object, and a
                // parse failure leaves the old one.
                startTime = minuteFormat.parse(listToday.get(listToday.size()-1).getEndTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            // The previous day is consulted only when the current day has no record, so a day's
            // first segment continues from the last segment of the day before.
            if (listYesterday.size()!= 0){
                try {
                    startTime = minuteFormat.parse(listYesterday.get(listYesterday.size()-1).getEndTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        // false makes refreshTimeDisplay redraw both dates and the start fields from startTime
        // and, for a new entry, set the end to the current clock time.
        refreshTimeDisplay(false);
    }

    /**
     * 绑定各类视图
     */
    private void bindViews() {

        // Looks up every widget and wires its listener, then fills the task and template lists and
        // ends with reloadTodayRecords, which needs all time views bound. Only the constructor
        // calls this.
        closeView = contentView.findViewById(R.id.tat_dialog_close_view);

        //下面的这4个时间的TextView是日视图的时间显示
        startHourView = contentView.findViewById(R.id.start_hour_view); //日视图开始时的小时
        startMinuteView = contentView.findViewById(R.id.start_minute_view); // 日视图开始时的分钟
        subTotalTimeView = (TextView) contentView.findViewById(R.id.sub_total_time_view); // 日视图时间段的统计
        endHourView = contentView.findViewById(R.id.end_hour_view); // 日视图结束时的小时
        endMinuteView = contentView.findViewById(R.id.end_minute_view); // 日视图结束时的分钟
        eventNameEdit = (EditText) contentView.findViewById(R.id.fastinput_line_edit_view);  // 事件名称
        descEdit = (EditText) contentView.findViewById(R.id.tat_desc_line_view); // 描述内容

        //eventNameEdit失去焦点时隐藏软键盘
        eventNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    Utils.hideSoftKeyboard(eventNameEdit);

                }
            }

        });
        //descEdit失去焦点时隐藏软键盘
        descEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    Utils.hideSoftKeyboard(descEdit);

                }
            }

        });

        choiceTitleView = (TextView) contentView.findViewById(R.id.show_choice_title_view); //选择事件的标题
        switchChoiceTypeBtn = (LinearLayout) contentView.findViewById(R.id.switch_choice_type_btn); // 切换任务列表
        switchChoiceTypeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every click handler that checks Utils.isFastClick continues only when it returns
                // true.
                if (!Utils.isFastClick()) {
                    return;
                }

                // Exactly one of the two lists is visible at a time; the title text tells which
                // one the user is picking from.
                if (fastTimeListView.getVisibility() == View.VISIBLE) {
                    fastTimeListView.setVisibility(View.GONE);
                    taskListView.setVisibility(View.VISIBLE);
                    choiceTitleView.setText("从任务列表里选择");
                } else {
                    fastTimeListView.setVisibility(View.VISIBLE);
                    taskListView.setVisibility(View.GONE);
                    choiceTitleView.setText("从快捷模板项选择");
                }

            }
        });

        // 切换分类的布局
        LinearLayout choiceClassifyLayout = (LinearLayout) contentView.findViewById(R.id.tat_classify_btn);
        // 切换重要紧急的布局
        LinearLayout time4Layout = (LinearLayout) contentView.findViewById(R.id.tat_time4_btn);

        // 切换项目的布局
        LinearLayout choiceProjectLayout = (LinearLayout) contentView.findViewById(R.id.tat_project_btn);
        // 切换场景的布局
        LinearLayout choiceSceneLayout = (LinearLayout) contentView.findViewById(R.id.tat_scene_btn);
        // 切换提醒的布局
        LinearLayout choiceReminderLayout = (LinearLayout) contentView.findViewById(R.id.tat_reminder_btn);

        //设置分类按钮点击的事件
        choiceClassifyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Utils.isFastClick()) {
                    return;
                }

                // The dismiss listener is set again on each show and reads the picker's state, so
                // the label only changes after the dialog closes.
                if (!classifyPicker.isShowing()) {
                    classifyPicker.show();

                    classifyPicker.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            //记录下selectedLabel，并在组装TimeLine的时候记录到数据库的secondLabel

                            //是不是不选择了，点击取消按钮dismiss的
                            if (classifyPicker.getNoChoice()) {
                                //清空ViewData;
                                selectedLabel = null;
                                // When the picker reports no choice the label is cleared; a
                                // selected item is shown as "#category/subcategory"; with neither,
                                // the previous label and selection stay.
                                classifyView.setVisibility(View.GONE);
                            } else if (classifyPicker.getSelectedItem() != null) {
                                selectedLabel = classifyPicker.getSelectedItem();
                                classifyView.setVisibility(View.VISIBLE);
                                classifyView.setText("#" + selectedLabel.getCategory() + "/" + selectedLabel.getSubCategory());

                            }

                        }
                    });
                }
            }
        });
        time4Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Utils.isFastClick()) {
                    return;
                }

                // The listener set in the constructor turns the chosen label into a priority and
                // color.
                priorityDialog.show();
            }
        });

        //设置项目按钮点击的事件
        choiceProjectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Utils.isFastClick()) {
                    return;
                }

                final SelectProjectDialog dialog = new SelectProjectDialog(activity);
                dialog.show();

                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // selectedProject takes the dialog's result even when it is null, while
                        // the label is rewritten only when a named project comes back.
                        selectedProject = dialog.getSelectedProject();
                        if (selectedProject != null && selectedProject.getProjectName() != null) {
                            projectView.setVisibility(View.VISIBLE);
                            projectView.setText("@" + selectedProject.getProjectName());
                        }
                    }
                });
            }
        });

        //设置场景按钮点击的事件
        choiceSceneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Utils.isFastClick()) {
                    return;
                }

                final SelectSceneDialog dialog = new SelectSceneDialog(activity);
                dialog.show();

                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // As with projects, selectedScene takes the dialog result unconditionally;
                        // a shown name is trimmed and prefixed with "&".
                        selectedScene = dialog.getSelectedScene();
                        if (selectedScene != null && selectedScene.getSceneName() != null) {
                            sceneView.setVisibility(View.VISIBLE);
                            sceneView.setText("&" + selectedScene.getSceneName().toString().trim());
                        }
                    }
                });
            }
        });

        //设置提醒按钮点击的事件
        choiceReminderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Utils.isFastClick()) {
                    return;
                }

                // The dialog is preloaded with the current remindType and the field is read back
                // on dismiss, so it opens on the current choice.
                final ReminderPickerDialog dialog = new ReminderPickerDialog(activity);
                dialog.setRemindType(remindType);

                dialog.show();

                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        remindType = dialog.getRemindType();

                    }
                });
            }
        });

        digit1Button = (Button) contentView.findViewById(R.id.tat_1_view);   // 数字1
        digit2Button = (Button) contentView.findViewById(R.id.tat_2_view);   // 数字2
        digit3Button = (Button) contentView.findViewById(R.id.tat_3_view);   // 数字3
        digit4Button = (Button) contentView.findViewById(R.id.tat_4_view);   // 数字4
        digit5Button = (Button) contentView.findViewById(R.id.tat_5_view);   // 数字5
        digit6Button = (Button) contentView.findViewById(R.id.tat_6_view);   // 数字6
        digit7Button = (Button) contentView.findViewById(R.id.tat_7_view);   // 数字7
        digit8Button = (Button) contentView.findViewById(R.id.tat_8_view);   // 数字8
        digit9Button = (Button) contentView.findViewById(R.id.tat_9_view);   // 数字9
        digit0Button = (Button) contentView.findViewById(R.id.tat_0_view);   // 数字0
        cancelButton = (Button) contentView.findViewById(R.id.tat_cancle_view); // 清零按钮
        showHideButton = (Button) contentView.findViewById(R.id.tat_show_hide_view); //确定按钮
        classifyView = (TextView) contentView.findViewById(R.id.show_classify_view);
        projectView = (TextView) contentView.findViewById(R.id.show_project_view);
        sceneView = (TextView) contentView.findViewById(R.id.show_scene_view);
        colorView = contentView.findViewById(R.id.show_time4_color_view);
        prevButton = (Button) contentView.findViewById(R.id.tat_prev_view);
        nextButton = (Button) contentView.findViewById(R.id.tat_next_view);
        startDateLayout = (LinearLayout) contentView.findViewById(R.id.start_date_view);
        startMonthView = (TextView) contentView.findViewById(R.id.start_date_month_view);
        startDayView = (TextView) contentView.findViewById(R.id.start_date_day_view);
        endDateLayout = (LinearLayout) contentView.findViewById(R.id.end_date_view);
        endMonthView = (TextView) contentView.findViewById(R.id.end_date_month_view);
        endDayView = (TextView) contentView.findViewById(R.id.end_date_day_view);
        resultDetailView = (TextView) contentView.findViewById(R.id.show_opt_result_detal_view); // 结果详情
        //如果内容多，可以滚动
        resultDetailView.setMovementMethod(ScrollingMovementMethod.getInstance());

        // Long-pressing any of the three attribute labels asks for confirmation, then clears the
        // text, hides the label and drops the matching selection, so a saved record falls back to
        // key 0 for it.
        classifyView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // A new ConfirmDialog is built per long press; only its confirm button is wired
                // here, and returning true marks the long press as handled.
                final ConfirmDialog dialog = new ConfirmDialog(activity);
                dialog.setTitle("删除");
                dialog.setMessage("确认删除这个分类属性？");
                dialog.show();
                dialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!Utils.isFastClick()) {
                            return;
                        }
                        //删除
                        classifyView.setText("");
                        classifyView.setVisibility(View.GONE);
                        selectedLabel = null;
                        dialog.dismiss();
                    }
                });
                return true;
            }
        });

        projectView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                final ConfirmDialog dialog = new ConfirmDialog(activity);
                dialog.setTitle("删除");
                dialog.setMessage("确认删除这个项目属性？");
                dialog.show();
                dialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!Utils.isFastClick()) {
                            return;
                        }
                        //删除
                        projectView.setText("");
                        projectView.setVisibility(View.GONE);
                        selectedProject = null;
                        dialog.dismiss();
                    }
                });
                return true;
            }
        });
        sceneView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                final ConfirmDialog dialog = new ConfirmDialog(activity);
                dialog.setTitle("删除");
                dialog.setMessage("确认删除这个情景属性？");
                dialog.show();
                dialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!Utils.isFastClick()) {
                            return;
                        }
                        //删除
                        sceneView.setText("");
                        sceneView.setVisibility(View.GONE);
                        selectedScene = null;
                        dialog.dismiss();
                    }
                });
                return true;
            }
        });



        //设置日期按钮
        startDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker is a dialog fragment shown through the activity's fragment manager
                // under a fixed tag.
                datePickingEnd = false;
                datePicker.show(activity.getSupportFragmentManager(), "date_picker_dialog");


            }
        });
        //设置日期按钮
        endDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickingEnd = true;
                datePicker.show(activity.getSupportFragmentManager(), "date_picker_dialog");

            }
        });
        // Closing only dismisses: nothing typed is saved and the overlap lists are not acted on.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //日视图对应的开始时和结束事件，选中后背景会变色
        startHourView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping a time field selects it and sets autoAdvance, so the next digit lands in
                // its first character.
                highlightSection(1);
                setAutoAdvance(true);
            }
        });
        startMinuteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                highlightSection(2);
                setAutoAdvance(true);
            }
        });
        endHourView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                highlightSection(3);
                setAutoAdvance(true);
            }
        });
        endMinuteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                highlightSection(4);
                setAutoAdvance(true);
            }
        });

        // All ten digit handlers follow one pattern: with autoAdvance true the digit replaces the
        // first character and keeps the second, otherwise it replaces the second. After a second
        // character, or after a first digit that already completes the field, the shared block at
        // the end moves selection to the next section (4 wraps to 1) and sets autoAdvance again;
        // refreshTimeDisplay(true) then rebuilds the times. The handlers read charAt(0) and
        // charAt(1), so every field must hold two characters.
        digit1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 数字添加功能
                if (selectedSection == 1) {
                    if (autoAdvance) {
                        String sv = startHourView.getText().toString();
                        startHourView.setText("1" + sv.charAt(1));
                    } else {
                        String sv = startHourView.getText().toString();
                        startHourView.setText(sv.charAt(0) + "1");
                    }
                } else if (selectedSection == 2) {
                    if (autoAdvance) {
                        String sv = startMinuteView.getText().toString();
                        startMinuteView.setText("1" + sv.charAt(1));
                    } else {
                        String sv = startMinuteView.getText().toString();
                        startMinuteView.setText(sv.charAt(0) + "1");
                    }
                } else if (selectedSection == 3) {
                    if (autoAdvance) {
                        String sv = endHourView.getText().toString();
                        endHourView.setText("1" + sv.charAt(1));
                    } else {
                        String sv = endHourView.getText().toString();
                        endHourView.setText(sv.charAt(0) + "1");
                    }
                } else if (selectedSection == 4) {
                    if (autoAdvance) {
                        String sv = endMinuteView.getText().toString();
                        endMinuteView.setText("1" + sv.charAt(1));
                    } else {
                        String sv = endMinuteView.getText().toString();
                        endMinuteView.setText(sv.charAt(0) + "1");
                    }
                }

                //选中下一个
                if (!autoAdvance) {//第二位输入完成才选择下一个
                    // Trace: start hour shows "09"; pressing 1 gives "19" and waits; pressing 4
                    // then gives "14", moves to start minute and sets the flag again.
                    setAutoAdvance(true); // 自动前进到下一部分
                    int nextSection = selectedSection + 1;
                    if (nextSection > 4) {
                        nextSection = 1;
                    }
                    highlightSection(nextSection);
                } else {
                    setAutoAdvance(false);// 第一个数字输入完成
                }

                // Runs after each digit, so a half-typed value such as "19" from the trace above
                // is already applied to the times and overlaps are queried for it.
                refreshTimeDisplay(true);
            }
        });

        digit2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 数字添加功能
                // 小时的第二位大于3时，自动变为23

                if (selectedSection == 1) {
                    if (autoAdvance) {
                        String sv = startHourView.getText().toString();
                        // For an hour, 2 as first digit keeps the second character only if it is
                        // at most '3'; otherwise the field becomes "23" and the flag is cleared so
                        // the block below moves on at once. E.g. "15" becomes "23" and jumps,
                        // while "13" becomes "23" and waits for a second digit.
                        if (sv.charAt(1) <= '3') {
                            startHourView.setText("2" + sv.charAt(1));
                        } else {
                            startHourView.setText("23");
                            setAutoAdvance(false); // 如果太大了要自动变为23
                        }
                    } else {
                        String sv = startHourView.getText().toString();
                        startHourView.setText(sv.charAt(0) + "2");
                    }
                } else if (selectedSection == 2) {
                    if (autoAdvance) {
                        String sv = startMinuteView.getText().toString();
                        startMinuteView.setText("2" + sv.charAt(1));
                    } else {
                        String sv = startMinuteView.getText().toString();
                        startMinuteView.setText(sv.charAt(0) + "2");
                    }
                } else if (selectedSection == 3) {
                    if (autoAdvance) {
                        String sv = endHourView.getText().toString();
                        if (sv.charAt(1) <= '3') {
                            endHourView.setText("2" + sv.charAt(1));
                        } else {
                            endHourView.setText("23");
                            setAutoAdvance(false); // 如果太大了要自动变为23
                        }
                    } else {
                        String sv = endHourView.getText().toString();
                        endHourView.setText(sv.charAt(0) + "2");
                    }
                } else if (selectedSection == 4) {
                    if (autoAdvance) {
                        String sv = endMinuteView.getText().toString();
                        endMinuteView.setText("2" + sv.charAt(1));
                    } else {
                        String sv = endMinuteView.getText().toString();
                        endMinuteView.setText(sv.charAt(0) + "2");
                    }
                }

                //选中下一个
                if (!autoAdvance) {//第二位输入完成才选择下一个
                    setAutoAdvance(true); // 自动前进到下一部分
                    int nextSection = selectedSection + 1;
                    if (nextSection > 4) {
                        nextSection = 1;
                    }
                    highlightSection(nextSection);
                } else {
                    setAutoAdvance(false);// 第一个数字输入完成
                }
                refreshTimeDisplay(true);
            }
        });

        digit3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 数字添加功能
                if (selectedSection == 1) {
                    if (autoAdvance) {
                        // No hour starts with 3 to 9, so these digits fill the hour as "03" to
                        // "09" and clear the flag, which makes the block below advance straight to
                        // the next section.
                        startHourView.setText("03");
                        setAutoAdvance(false); // 小时的第一位不能是3，直接作为03
                    } else {
                        String sv = startHourView.getText().toString();
                        startHourView.setText(sv.charAt(0) + "3");
                    }
                } else if (selectedSection == 2) {
                    if (autoAdvance) {
                        String sv = startMinuteView.getText().toString();
                        startMinuteView.setText("3" + sv.charAt(1));
                    } else {
                        String sv = startMinuteView.getText().toString();
                        startMinuteView.setText(sv.charAt(0) + "3");
                    }
                } else if (selectedSection == 3) {
                    if (autoAdvance) {
                        endHourView.setText("03");
                        setAutoAdvance(false); // 小时的第一位不能是3，直接作为03
                    } else {
                        String sv = endHourView.getText().toString();
                        endHourView.setText(sv.charAt(0) + "3");
                    }
                } else if (selectedSection == 4) {
                    if (autoAdvance) {
                        String sv = endMinuteView.getText().toString();
                        endMinuteView.setText("3" + sv.charAt(1));
                    } else {
                        String sv = endMinuteView.getText().toString();
                        endMinuteView.setText(sv.charAt(0) + "3");
                    }
                }

                //选中下一个
                if (!autoAdvance) {//第二位输入完成才选择下一个
                    setAutoAdvance(true); // 自动前进到下一部分
                    int nextSection = selectedSection + 1;
                    if (nextSection > 4) {
                        nextSection = 1;
                    }
                    highlightSection(nextSection);
                } else {
                    setAutoAdvance(false);// 第一个数字输入完成
                }
                refreshTimeDisplay(true);

            }
        });

        digit4Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 数字添加功能
                if (selectedSection == 1) {
                    if (autoAdvance) {
                        startHourView.setText("04");
                        setAutoAdvance(false); // 小时的第一位不能是4，直接作为04
                    } else {// 如果第一位小于等于1，则组成数字，否则自动变为23
                        String sv = startHourView.getText().toString();
                        // As the second hour digit, 4 to 9 combine only after a first digit of 0
                        // or 1; after 2 the field becomes "23", e.g. "2x" followed by 7 gives "23"
                        // and advances.
                        if (sv.charAt(0) <= '1') {
                            startHourView.setText(sv.charAt(0) + "4");
                        } else {
                            startHourView.setText("23");
                            setAutoAdvance(false); // 如果太大了要自动变为23
                        }

                    }
                } else if (selectedSection == 2) {
                    if (autoAdvance) {
                        String sv = startMinuteView.getText().toString();
                        startMinuteView.setText("4" + sv.charAt(1));
                    } else {
                        String sv = startMinuteView.getText().toString();
                        startMinuteView.setText(sv.charAt(0) + "4");
                    }
                } else if (selectedSection == 3) {
                    if (autoAdvance) {
                        endHourView.setText("04");
                        setAutoAdvance(false); // 小时的第一位不能是4，直接作为04
                    } else {// 如果第一位小于等于1，则组成数字，否则自动变为23
                        String sv = endHourView.getText().toString();
                        if (sv.charAt(0) <= '1') {
                            endHourView.setText(sv.charAt(0) + "4");
                        } else {
                            endHourView.setText("23");
                            setAutoAdvance(false); // 如果太大了要自动变为23
                        }
                    }
                } else if (selectedSection == 4) {
                    if (autoAdvance) {
                        String sv = endMinuteView.getText().toString();
                        endMinuteView.setText("4" + sv.charAt(1));
                    } else {
                        String sv = endMinuteView.getText().toString();
                        endMinuteView.setText(sv.charAt(0) + "4");
                    }
                }

                //选中下一个
                if (!autoAdvance) {//第二位输入完成才选择下一个
                    setAutoAdvance(true); // 自动前进到下一部分
                    int nextSection = selectedSection + 1;
                    if (nextSection > 4) {
                        nextSection = 1;
                    }
                    highlightSection(nextSection);
                } else {
                    setAutoAdvance(false);// 第一个数字输入完成
                }
                refreshTimeDisplay(true);
            }
        });

        digit5Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 数字添加功能
                if (selectedSection == 1) {
                    if (autoAdvance) {
                        startHourView.setText("05");
                        setAutoAdvance(false); // 小时的第一位不能是5，直接作为05
                    } else {// 如果第一位小于等于1，则组成数字，否则自动变为23
                        String sv = startHourView.getText().toString();
                        if (sv.charAt(0) <= '1') {
                            startHourView.setText(sv.charAt(0) + "5");
                        } else {
                            startHourView.setText("23");
                            setAutoAdvance(false); // 如果太大了要自动变为23
                        }

                    }
                } else if (selectedSection == 2) {
                    if (autoAdvance) {
                        String sv = startMinuteView.getText().toString();
                        startMinuteView.setText("5" + sv.charAt(1));
                    } else {
                        String sv = startMinuteView.getText().toString();
                        startMinuteView.setText(sv.charAt(0) + "5");
                    }
                } else if (selectedSection == 3) {
                    if (autoAdvance) {
                        endHourView.setText("05");
                        setAutoAdvance(false); // 小时的第一位不能是5，直接作为05
                    } else {
                        String sv = endHourView.getText().toString();
                        //否则太大了，自动变为23
                        if (sv.charAt(0) <= '1') {
                            endHourView.setText(sv.charAt(0) + "5");
                        } else {
                            endHourView.setText("23");
                            setAutoAdvance(false); // 如果太大了要自动变为23
                        }
                    }
                } else if (selectedSection == 4) {
                    if (autoAdvance) {
                        String sv = endMinuteView.getText().toString();
                        endMinuteView.setText("5" + sv.charAt(1));
                    } else {
                        String sv = endMinuteView.getText().toString();
                        endMinuteView.setText(sv.charAt(0) + "5");
                    }
                }

                //选中下一个
                if (!autoAdvance) {//第二位输入完成才选择下一个
                    setAutoAdvance(true); // 自动前进到下一部分
                    int nextSection = selectedSection + 1;
                    if (nextSection > 4) {
                        nextSection = 1;
                    }
                    highlightSection(nextSection);
                } else {
                    setAutoAdvance(false);// 第一个数字输入完成
                }
                refreshTimeDisplay(true);
            }
        });

        digit6Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 数字添加功能
                if (selectedSection == 1) {
                    if (autoAdvance) {
                        startHourView.setText("06");
                        setAutoAdvance(false); // 小时的第一位不能是6，直接作为06
                    } else {// 如果第一位小于等于1，则组成数字，否则自动变为23
                        String sv = startHourView.getText().toString();
                        if (sv.charAt(0) <= '1') {
                            startHourView.setText(sv.charAt(0) + "6");
                        } else {
                            startHourView.setText("23");
                            setAutoAdvance(false); // 如果太大了要自动变为23
                        }

                    }
                } else if (selectedSection == 2) {
                    // Minutes use the same rule from 6 upward: no minute starts with 6 to 9, so
                    // the field becomes "06" to "09" and the selection advances.
                    if (autoAdvance) {
                        //自动设为06
                        startMinuteView.setText("06");
                        setAutoAdvance(false); // 分钟的第一位不能是6，直接作为06
                    } else {
                        String sv = startMinuteView.getText().toString();
                        startMinuteView.setText(sv.charAt(0) + "6");
                    }

                } else if (selectedSection == 3) {
                    if (autoAdvance) {
                        endHourView.setText("06");
                        setAutoAdvance(false); // 小时的第一位不能是6，直接作为06
                    } else {// 如果第一位小于等于1，则组成数字，否则自动变为23
                        String sv = endHourView.getText().toString();
                        if (sv.charAt(0) <= '1') {
                            endHourView.setText(sv.charAt(0) + "6");
                        } else {
                            endHourView.setText("23");
                            setAutoAdvance(false); // 如果太大了要自动变为23
                        }
                    }
                } else if (selectedSection == 4) {
                    if (autoAdvance) {
                        endMinuteView.setText("06");
                        setAutoAdvance(false); // 分钟的第一位不能是6，直接作为06
                    } else {
                        String sv = endMinuteView.getText().toString();
                        endMinuteView.setText(sv.charAt(0) + "6");
                    }
                }

                //选中下一个
                if (!autoAdvance) {//第二位输入完成才选择下一个
                    setAutoAdvance(true); // 自动前进到下一部分
                    int nextSection = selectedSection + 1;
                    if (nextSection > 4) {
                        nextSection = 1;
                    }
                    highlightSection(nextSection);
                } else {
                    setAutoAdvance(false);// 第一个数字输入完成
                }
                refreshTimeDisplay(true);
            }
        });

        digit7Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 数字添加功能
                if (selectedSection == 1) {
                    if (autoAdvance) {
                        startHourView.setText("07");
                        setAutoAdvance(false); // 小时的第一位不能是7，直接作为07
                    } else {// 如果第一位小于等于1，则组成数字，否则自动变为23
                        String sv = startHourView.getText().toString();
                        if (sv.charAt(0) <= '1') {
                            startHourView.setText(sv.charAt(0) + "7");
                        } else {
                            startHourView.setText("23");
                            setAutoAdvance(false); // 如果太大了要自动变为23
                        }

                    }
                } else if (selectedSection == 2) {
                    if (autoAdvance) {
                        startMinuteView.setText("07");
                        setAutoAdvance(false); // 分钟的第一位不能是7，直接作为07
                    } else {
                        String sv = startMinuteView.getText().toString();
                        startMinuteView.setText(sv.charAt(0) + "7");
                    }

                } else if (selectedSection == 3) {
                    if (autoAdvance) {
                        endHourView.setText("07");
                        setAutoAdvance(false); // 小时的第一位不能是7，直接作为07
                    } else {// 如果第一位小于等于1，则组成数字，否则自动变为23
                        String sv = endHourView.getText().toString();
                        if (sv.charAt(0) <= '1') {
                            endHourView.setText(sv.charAt(0) + "7");
                        } else {
                            endHourView.setText("23");
                            setAutoAdvance(false); // 如果太大了要自动变为23
                        }
                    }
                } else if (selectedSection == 4) {
                    if (autoAdvance) {
                        endMinuteView.setText("07");
                        setAutoAdvance(false); // 分钟的第一位不能是7，直接作为07
                    } else {
                        String sv = endMinuteView.getText().toString();
                        endMinuteView.setText(sv.charAt(0) + "7");
                    }
                }

                //选中下一个
                if (!autoAdvance) {//第二位输入完成才选择下一个
                    setAutoAdvance(true); // 自动前进到下一部分
                    int nextSection = selectedSection + 1;
                    if (nextSection > 4) {
                        nextSection = 1;
                    }
                    highlightSection(nextSection);
                } else {
                    setAutoAdvance(false);// 第一个数字输入完成
                }
                refreshTimeDisplay(true);
            }
        });

        digit8Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 数字添加功能
                if (selectedSection == 1) {
                    if (autoAdvance) {
                        startHourView.setText("08");
                        setAutoAdvance(false); // 小时的第一位不能是8，直接作为08
                    } else {// 如果第一位小于等于1，则组成数字，否则自动变为23
                        String sv = startHourView.getText().toString();
                        if (sv.charAt(0) <= '1') {
                            startHourView.setText(sv.charAt(0) + "8");
                        } else {
                            startHourView.setText("23");
                            setAutoAdvance(false); // 如果太大了要自动变为23
                        }

                    }
                } else if (selectedSection == 2) {
                    if (autoAdvance) {
                        startMinuteView.setText("08");
                        setAutoAdvance(false); // 分钟的第一位不能是8，直接作为08
                    } else {
                        String sv = startMinuteView.getText().toString();
                        startMinuteView.setText(sv.charAt(0) + "8");
                    }

                } else if (selectedSection == 3) {
                    if (autoAdvance) {
                        endHourView.setText("08");
                        setAutoAdvance(false); // 小时的第一位不能是8，直接作为08
                    } else {// 如果第一位小于等于1，则组成数字，否则自动变为23
                        String sv = endHourView.getText().toString();
                        if (sv.charAt(0) <= '1') {
                            endHourView.setText(sv.charAt(0) + "8");
                        } else {
                            endHourView.setText("23");
                            setAutoAdvance(false); // 如果太大了要自动变为23
                        }
                    }
                } else if (selectedSection == 4) {
                    if (autoAdvance) {
                        endMinuteView.setText("08");
                        setAutoAdvance(false); // 分钟的第一位不能是8，直接作为08
                    } else {
                        String sv = endMinuteView.getText().toString();
                        endMinuteView.setText(sv.charAt(0) + "8");
                    }
                }

                //选中下一个
                if (!autoAdvance) {//第二位输入完成才选择下一个
                    setAutoAdvance(true); // 自动前进到下一部分
                    int nextSection = selectedSection + 1;
                    if (nextSection > 4) {
                        nextSection = 1;
                    }
                    highlightSection(nextSection);
                } else {
                    setAutoAdvance(false);// 第一个数字输入完成
                }
                refreshTimeDisplay(true);
            }
        });

        digit9Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 数字添加功能
                if (selectedSection == 1) {
                    if (autoAdvance) {
                        startHourView.setText("09");
                        setAutoAdvance(false); // 小时的第一位不能是9，直接作为09
                    } else {// 如果第一位小于等于1，则组成数字，否则自动变为23
                        String sv = startHourView.getText().toString();
                        if (sv.charAt(0) <= '1') {
                            startHourView.setText(sv.charAt(0) + "9");
                        } else {
                            startHourView.setText("23");
                            setAutoAdvance(false); // 如果太大了要自动变为23
                        }

                    }
                } else if (selectedSection == 2) {
                    if (autoAdvance) {
                        startMinuteView.setText("09");
                        setAutoAdvance(false); // 分钟的第一位不能是9，直接作为09
                    } else {
                        String sv = startMinuteView.getText().toString();
                        startMinuteView.setText(sv.charAt(0) + "9");
                    }

                } else if (selectedSection == 3) {
                    if (autoAdvance) {
                        endHourView.setText("09");
                        setAutoAdvance(false); // 小时的第一位不能是9，直接作为09
                    } else {// 如果第一位小于等于1，则组成数字，否则自动变为23
                        String sv = endHourView.getText().toString();
                        if (sv.charAt(0) <= '1') {
                            endHourView.setText(sv.charAt(0) + "9");
                        } else {
                            endHourView.setText("23");
                            setAutoAdvance(false); // 如果太大了要自动变为23
                        }
                    }
                } else if (selectedSection == 4) {
                    if (autoAdvance) {
                        endMinuteView.setText("09");
                        setAutoAdvance(false); // 分钟的第一位不能是9，直接作为09
                    } else {
                        String sv = endMinuteView.getText().toString();
                        endMinuteView.setText(sv.charAt(0) + "9");
                    }
                }

                //选中下一个
                if (!autoAdvance) {//第二位输入完成才选择下一个
                    setAutoAdvance(true); // 自动前进到下一部分
                    int nextSection = selectedSection + 1;
                    if (nextSection > 4) {
                        nextSection = 1;
                    }
                    highlightSection(nextSection);
                } else {
                    setAutoAdvance(false);// 第一个数字输入完成
                }
                refreshTimeDisplay(true);
            }
        });

        digit0Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 数字添加功能
                if (selectedSection == 1) {
                    if (autoAdvance) {
                        String sv = startHourView.getText().toString();
                        startHourView.setText("0" + sv.charAt(1));
                    } else {
                        String sv = startHourView.getText().toString();
                        startHourView.setText(sv.charAt(0) + "0");
                    }
                } else if (selectedSection == 2) {
                    if (autoAdvance) {
                        String sv = startMinuteView.getText().toString();
                        startMinuteView.setText("0" + sv.charAt(1));
                    } else {
                        String sv = startMinuteView.getText().toString();
                        startMinuteView.setText(sv.charAt(0) + "0");
                    }
                } else if (selectedSection == 3) {
                    if (autoAdvance) {
                        String sv = endHourView.getText().toString();
                        endHourView.setText("0" + sv.charAt(1));
                    } else {
                        String sv = endHourView.getText().toString();
                        endHourView.setText(sv.charAt(0) + "0");
                    }
                } else if (selectedSection == 4) {
                    if (autoAdvance) {
                        String sv = endMinuteView.getText().toString();
                        endMinuteView.setText("0" + sv.charAt(1));
                    } else {
                        String sv = endMinuteView.getText().toString();
                        endMinuteView.setText(sv.charAt(0) + "0");
                    }
                }

                //选中下一个
                if (!autoAdvance) {//第二位输入完成才选择下一个
                    setAutoAdvance(true); // 自动前进到下一部分
                    int nextSection = selectedSection + 1;
                    if (nextSection > 4) {
                        nextSection = 1;
                    }
                    highlightSection(nextSection);
                } else {
                    setAutoAdvance(false);// 第一个数字输入完成
                }
                refreshTimeDisplay(true);

            }
        });

        //清零当前段，并跳到前一段
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clears only the selected field to "00" and moves selection back one section,
                // wrapping 1 to 4; autoAdvance is left as it is.
                if (selectedSection == 1) {
                    startHourView.setText("00");
                } else if (selectedSection == 2) {
                    startMinuteView.setText("00");
                } else if (selectedSection == 3) {
                    endHourView.setText("00");
                } else if (selectedSection == 4) {
                    endMinuteView.setText("00");
                }
                //跳到前一个
                int prevSection = selectedSection - 1;
                // Example: clearing the start hour (section 1) moves the selection to the end
                // minute (section 4).
                if (prevSection <= 0) {
                    prevSection = 4;
                }
                highlightSection(prevSection);
                refreshTimeDisplay(true);
            }
        });

        showHideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //如果结束时间在开始时间之前，需要提醒
                if (endTime.before(startTime)) {
                    // These checks repeat those in refreshTimeDisplay because the button stays
                    // usable while the error text is shown; equal times are compared at minute
                    // precision, since stored text drops seconds.
                    AbToastUtil.showToast(context, "事件的结束时间必须大于开始时间");
                    return;
                }
                //开始时间等于结束时间也不能保存
                if (minuteFormat.format(startTime).equals(minuteFormat.format(endTime))) {
                    AbToastUtil.showToast(context, "事件的结束时间必须大于开始时间");
                    return;
                }

                //事件名为空时不能保存
                if (eventNameEdit.getText().toString().trim().isEmpty()) {
                    // The name is checked after trimming, so whitespace alone is rejected; the
                    // saved name itself is not trimmed.
                    AbToastUtil.showToast(context, "请选择或者输入要补记的事件名");
                    return;
                }

                //先处理全部重叠的记录
                markOverlapsDeleted();

                // Overlap handling runs before either branch, using the lists from the last
                // queryOverlaps. Editing saves the record and dismisses the window; a new entry is
                // inserted and the form is reset so another segment can follow, starting where
                // this one ended.
                if (editingTimeLine != null) {
                    updateExisting();
                } else {
                    saveNewEntry();
                    resetForm();
                }

                // 通知其他界面刷新
                context.sendBroadcast(new Intent(Constant.REFRESH_TIME_LINE_ACTION));
                context.sendBroadcast(new Intent(Constant.REFRESH_TASK_ACTION));
                context.sendBroadcast(new Intent(Constant.REFRESH_CHART_ACTION));

            }
        });

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Prev and next only move the selection with wrap-around; they leave autoAdvance
                // unchanged, so after one digit the next key press writes the second character of
                // the newly selected field.
                int prevSection = selectedSection - 1;
                if (prevSection <= 0) {
                    prevSection = 4;
                }
                highlightSection(prevSection);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int nextSection = selectedSection + 1;
                if (nextSection > 4) {
                    nextSection = 1;
                }
                highlightSection(nextSection);
            }
        });

        // Both lists are filled once here and are not reloaded while the window is open.
        fastTimeListView = (HorizontalListView) contentView.findViewById(R.id.tat_fasttime_list_view); // 快捷模板
        taskListView = (HorizontalListView) contentView.findViewById(R.id.tat_task_list_view); // 任务列表

        // 列表项
        if (this.tasks.size() != 0) {
            this.tasks.clear();
        }

        // 列表项
        if (this.fastTimeRecords.size() != 0) {
            this.fastTimeRecords.clear();
        }

        // 未完成的在前面
        QueryBuilder<Tasks> qb0 = tasksDao.queryBuilder();
        // Unfinished tasks whose create time text is at most today's "yyyy/MM/dd" are queried
        // first, then tasks whose completion text equals today's; both exclude the "垃圾箱" (trash)
        // start item and deleted rows. These comparisons are on text, not on dates.
        qb0.where(TasksDao.Properties.TaskCreateTime.le(dateFormat.format(new Date())),

                TasksDao.Properties.TaskStartItem.notEq("垃圾箱"),
                TasksDao.Properties.SyncFlag.notEq("D"),
                TasksDao.Properties.TaskState.eq(false)
        );
        QueryBuilder<Tasks> qb1 = tasksDao.queryBuilder();
        qb1.where(TasksDao.Properties.TaskCompletedTime.eq(dateFormat.format(new Date())),

                TasksDao.Properties.TaskStartItem.notEq("垃圾箱"),
                TasksDao.Properties.SyncFlag.notEq("D"),
                TasksDao.Properties.TaskState.eq(true)
        );
        // Unfinished tasks are added before completed ones and no sort follows, so the list keeps
        // that order.
        this.tasks.addAll(qb0.list());
        this.tasks.addAll(qb1.list());


        // 列表项
        QueryBuilder<FastTimeRecord> fastTimeRecordQueryBuilder = fastTimeRecordDao.queryBuilder();
        //查询标志不能是“D”
        fastTimeRecordQueryBuilder.where(FastTimeRecordDao.Properties.SyncFlag.notEq("D"));
        // Templates exclude only deleted rows and are then ordered with fastTimeComparator;
        // adapter positions match this sorted list.
        this.fastTimeRecords.addAll(fastTimeRecordQueryBuilder.list());
        Collections.sort(fastTimeRecords, fastTimeComparator);

        // 任务列表适配器
        taskAdapter = new TaskSelectAdapter(context, this.tasks);

        // 设置适配器
        taskListView.setAdapter(taskAdapter);

        // 设置任务点击监听器
        taskListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            //点击任务后，在UI上填入事件名等字段，供用户查看和修改
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A task fills name and description, marks its row and becomes selectedTask while
                // selectedFastTime is cleared, so at most one source overrides fields in
                // saveNewEntry.
                eventNameEdit.setText(tasks.get(position).getTaskName());
                descEdit.setText(tasks.get(position).getTaskDesc());
                //设置点击第几个任务之后对应的颜色
                taskAdapter.setSelectedPosition(position);
                taskAdapter.notifyDataSetChanged();

                selectedTask = tasks.get(position);
                selectedFastTime = null;
                if (tasks.get(position).getTaskValue() != null && !tasks.get(position).getTaskValue().isEmpty()) {
                    // Task values "20%" and "80%" cannot be parsed by Integer.valueOf, so they are
                    // replaced by "0" on the in-memory task, giving priority 0; any other
                    // non-empty value is parsed as the priority directly.
                    if (tasks.get(position).getTaskValue().equals("20%") || tasks.get(position).getTaskValue().equals("80%")) {
                        tasks.get(position).setTaskValue("0");
                    }
                    //任务的优先级要改成重要紧急的类别
                    setPriorityColor(Integer.valueOf(tasks.get(position).getTaskValue()));
                }

                // Label, project and scene are looked up by the task's keys; the label becomes
                // selectedLabel, but project and scene are only shown, not stored in
                // selectedProject or selectedScene, since saveNewEntry copies them from the task
                // itself.
                WheelViewData secondLabel = Utils.getWheelViewDataByLabelKey(selectedTask.getSecondLabelKey());
                selectedLabel = secondLabel;
                if (secondLabel != null) {
                    classifyView.setVisibility(View.VISIBLE);
                    classifyView.setText("#" + secondLabel.getCategory() + "/" + secondLabel.getSubCategory());
                } else {
                    classifyView.setVisibility(View.GONE);
                }

                // Project and scene names get "@" and "&" prefixes; an empty or missing name hides
                // the label.
                String projectName = Utils.getProjectNameByProjectKey(selectedTask.getProjectKey());
                if (projectName != null && !projectName.isEmpty()) {
                    projectView.setVisibility(View.VISIBLE);
                    projectView.setText("@" + projectName);
                } else {
                    projectView.setVisibility(View.GONE);
                }

                String sceneName = Utils.getSceneNameBySceneKey(selectedTask.getSceneKey());
                if (sceneName != null && !sceneName.isEmpty()) {
                    sceneView.setVisibility(View.VISIBLE);
                    sceneView.setText("&" + sceneName);
                } else {
                    sceneView.setVisibility(View.GONE);
                }
            }

        });

        // 快捷模板适配器
        fastTimeAdapter = new FastTimeRecordAdapter(activity, (ArrayList<FastTimeRecord>) this.fastTimeRecords);

        // 设置适配器
        fastTimeListView.setAdapter(fastTimeAdapter);

        // 设置快捷模板点击监听器
        fastTimeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            //一旦点击快捷模板，就要在UI上修改成事件名等字段，供用户查看和修改
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A template mirrors the task path: it clears selectedTask, applies its priority
                // and label, and shows project and scene names, here without the "@" and "&"
                // prefixes.
                eventNameEdit.setText(fastTimeRecords.get(position).getQtEvent());
                descEdit.setText(fastTimeRecords.get(position).getQtDescription());
                //设置点击第几个模板之后对应的颜色
                fastTimeAdapter.setSelectedPosition(position);
                fastTimeAdapter.notifyDataSetChanged();

                selectedTask = null;
                selectedFastTime = fastTimeRecords.get(position);
                //优先级要改成重要紧急的类别
                setPriorityColor(fastTimeRecords.get(position).getQtTimePriority());

                WheelViewData secondLabel = Utils.getWheelViewDataByLabelKey(selectedFastTime.getSecondLabel());
                selectedLabel = secondLabel;
                if (secondLabel != null) {
                    classifyView.setVisibility(View.VISIBLE);
                    classifyView.setText("#" + secondLabel.getCategory() + "/" + secondLabel.getSubCategory());
                } else {
                    classifyView.setVisibility(View.GONE);
                }

                String projectName = Utils.getProjectNameByProjectKey(selectedFastTime.getProjectKey());
                if (projectName != null && !projectName.isEmpty()) {
                    projectView.setVisibility(View.VISIBLE);
                    projectView.setText(projectName);
                } else {
                    projectView.setVisibility(View.GONE);
                }

                String sceneName = Utils.getSceneNameBySceneKey(selectedFastTime.getSceneKey());
                if (sceneName != null && !sceneName.isEmpty()) {
                    sceneView.setVisibility(View.VISIBLE);
                    sceneView.setText(sceneName);
                } else {
                    sceneView.setVisibility(View.GONE);
                }
            }

        });

        // Must run last: it sets the start time and calls refreshTimeDisplay, which touches nearly
        // every view bound above.
        reloadTodayRecords();
    }

    /**
     * 查询出时间段内的记录
     * @param startDateStr
     * @param endDateStr
     */
    private void queryOverlaps(String startDateStr, String endDateStr) {
        //完全包含在当前时间段内的记录
        QueryBuilder<TimeLine> qb = timeLineDao.queryBuilder();
        // Bounds are "yyyy/MM/dd HH:mm:ss" strings, and their fixed-width, zero-padded fields make
        // text order match time order. Contained records must start and end strictly inside the
        // range, so one sharing a boundary falls to the other queries or to none.
        qb.where(
                TimeLineDao.Properties.StartTime.gt(startDateStr),
                TimeLineDao.Properties.StartTime.lt(endDateStr),
                TimeLineDao.Properties.EndTime.lt(endDateStr),
                TimeLineDao.Properties.EndTime.gt(startDateStr),
                TimeLineDao.Properties.SyncFlag.notEq("D")   //不是已经删除的
        );
        // The edited record always overlaps its own range, so it is removed before it could be
        // deleted or trimmed.
        overlapRecords = qb.list();
        excludeEditingRecord(overlapRecords);

        String message = "";
        if (overlapRecords.size() != 0) {
            resultDetailView.setVisibility(View.VISIBLE);

            // The message lists each contained record's name in corner brackets and ends with
            // their count, so two records A and B give "①包含「A」「B」这2段…".
            message += "①包含";
            for(int i=0;i<overlapRecords.size();i++){
                message += "「" + overlapRecords.get(i).getTlName() + "」";
            }
            message += "这"+ String.valueOf(overlapRecords.size()) +"段重叠记录, 确定后会删除这些重叠记录。";
        }

        //开始时间早于当前时间段，结束时间在其开始之后
        QueryBuilder<TimeLine> qbStart = timeLineDao.queryBuilder();
        // Starts before the range and ends after its start; this includes records that cover the
        // whole range.
        qbStart.where(
                TimeLineDao.Properties.StartTime.lt(startDateStr),
                TimeLineDao.Properties.EndTime.gt(startDateStr),
                TimeLineDao.Properties.SyncFlag.notEq("D")   //不是已经删除的
        );

        //开始时间在当前时间段内，结束时间在其结束之后
        QueryBuilder<TimeLine> qbEnd = timeLineDao.queryBuilder();
        // Starts at or after the range start but before its end, and ends after the range end.
        qbEnd.where(
                TimeLineDao.Properties.StartTime.ge(startDateStr),
                TimeLineDao.Properties.StartTime.lt(endDateStr),
                TimeLineDao.Properties.EndTime.gt(endDateStr),
                TimeLineDao.Properties.SyncFlag.notEq("D")   //不是已经删除的
        );

        // partialOverlaps joins both results only to build the message. markOverlapsDeleted works
        // on startsInRange and endsInRange.
        startsInRange = qbStart.list();
        endsInRange = qbEnd.list();
        excludeEditingRecord(startsInRange);
        excludeEditingRecord(endsInRange);
        List<TimeLine> partialOverlaps = new ArrayList<TimeLine>();
        partialOverlaps.addAll(startsInRange);
        partialOverlaps.addAll(endsInRange);

        if (partialOverlaps.size() != 0) {
            resultDetailView.setVisibility(View.VISIBLE);
            message += "\n②选择的时间段与";
            for(int i=0;i<partialOverlaps.size();i++){
                message += "「" + partialOverlaps.get(i).getTlName() + "」";
            }
            // The two partial queries split on start time, before versus at or after the range
            // start, so no record appears in both and the combined count names each once.
            message += "这"+ String.valueOf(partialOverlaps.size()) +"段有部分重叠，确定后会删除这部分重叠的记录。";
        }
        // An empty message leaves resultDetailView's earlier text and visibility as they were.
        if (!message.isEmpty() && !message.equals("")) {
            resultDetailView.setText(message);
        }
    }

    /**
     * 从查询结果中去掉正在编辑的记录
     */
    private void excludeEditingRecord(List<TimeLine> records) {
        // Walks backwards so removing an element does not shift the ones still to check. A record
        // matches by identity or by tlKey compared as text, so a freshly queried copy of the
        // edited record is dropped too.
        if (editingTimeLine == null || records == null) {
            return;
        }
        for (int i = records.size() - 1; i >= 0; i--) {
            if (records.get(i) == editingTimeLine
                    || String.valueOf(records.get(i).getTlKey()).equals(String.valueOf(editingTimeLine.getTlKey()))) {
                records.remove(i);
            }
        }
    }

    /**
     * 保存对正在编辑的时间段记录的修改
     */
    private void updateExisting() {
        // Times are not set here: refreshTimeDisplay already wrote them into editingTimeLine. A
        // missing label, project or scene is stored as key 0, and the record is marked "M" before
        // the sync attempt.
        if (editingTimeLine != null){
            //事件名
            editingTimeLine.setTlName(eventNameEdit.getText().toString());
        }
        // Priority comes from timePriority, so a loaded record keeps its value unless the priority
        // dialog or a list click changed it.
        editingTimeLine.setTlValue(String.valueOf(timePriority));
        editingTimeLine.setRemindType(remindType);

        if (selectedLabel != null) {
            editingTimeLine.setFirstLabelKey(selectedLabel.getTopLabelKey());
            editingTimeLine.setSecondLabelKey(selectedLabel.getWdKey());
        } else {
            editingTimeLine.setFirstLabelKey(0L);
            editingTimeLine.setSecondLabelKey(0L);
        }

        //项目
        if (selectedProject != null) {
            editingTimeLine.setProjectKey(selectedProject.getProjectKey());
        } else {
            editingTimeLine.setProjectKey(0L);
        }
        //场景
        if (selectedScene != null) {
            editingTimeLine.setSceneKey(selectedScene.getSceneKey());
        } else {
            editingTimeLine.setSceneKey(0L);
        }

        editingTimeLine.setSyncFlag("M");
        editingTimeLine.setLatestVersion(0L);
        editingTimeLine.setTlDesc(descEdit.getText().toString().trim());

        // Online, Utils.putTimeLineToService is called before the local update; offline,
        // latestVersion -1 is stored.
        if (NetworkCompat.isNetworkConnected(AppContextHolder.getContext())) {
            Utils.putTimeLineToService(editingTimeLine);
        } else { //本地版本时间戳设置为-1
            editingTimeLine.setLatestVersion(-1L);
        }

        timeLineDao.update(editingTimeLine);
        AbToastUtil.showToast(context, "修改成功");
        // After an edit the window closes, unlike a new entry, which keeps it open for the next
        // segment.
        dismiss();
    }

    /**
     * Builds a new record with flag "I", then layers values: defaults of 0 and empty text, then
     * the user's label, project, scene and priority, then a selected task's or template's own
     * values, and last the description box. The last write wins, so a task or template replaces a
     * project or scene the user picked, while tlDesc always ends as the box's text. After the
     * record is inserted, a completed companion task may also be saved.
     */
    private void saveNewEntry() {
        final TimeLine timeLine = new TimeLine();
        timeLine.setUsrKey(MyApplication.currentUser.getUsrKey());
        // The key comes from Utils.convertDateToLongKey on the current moment, not from startTime.
        timeLine.setTlKey(Utils.convertDateToLongKey(new Date()));

        timeLine.setSyncFlag("I");
        timeLine.setTlDesc("");
        timeLine.setLatestVersion(0L);

        //项目和场景在选择了之后再保存
        timeLine.setProjectKey(0L);
        timeLine.setSceneKey(0L);

        timeLine.setFirstLabelKey(0L);
        timeLine.setSecondLabelKey(0L);

        //事件名
        timeLine.setTlName(eventNameEdit.getText().toString());
        // Seconds are always written as ":00"; the overlap queries and trimming use the same form,
        // so string comparisons line up.
        timeLine.setStartTime(minuteFormat.format(startTime) + ":00");
        timeLine.setEndTime(minuteFormat.format(endTime) + ":00");
        timeLine.setRemindType(remindType);

        if (selectedLabel != null) {
            timeLine.setFirstLabelKey(selectedLabel.getTopLabelKey());
            timeLine.setSecondLabelKey(selectedLabel.getWdKey());
        } else {
            timeLine.setFirstLabelKey(0L);
            timeLine.setSecondLabelKey(0L);
        }

        // Without a selection these stay at the 0 set above.
        if (selectedProject != null) {
            timeLine.setProjectKey(selectedProject.getProjectKey());
        }

        //场景
        if (selectedScene != null) {
            timeLine.setSceneKey(selectedScene.getSceneKey());
        }
        timeLine.setTlValue(String.valueOf(timePriority));

        //如果是任务，则同时更新该任务
        if (selectedTask != null) {
            // The task branch sets firstLabelKey but not secondLabelKey, so the second key keeps
            // the value from selectedLabel, which the task click took from the task.
            timeLine.setTlDesc(selectedTask.getTaskDesc());
            timeLine.setProjectKey(selectedTask.getProjectKey());
            timeLine.setSceneKey(selectedTask.getSceneKey());
            timeLine.setFirstLabelKey(selectedTask.getFirstLabelKey());
            timeLine.setTlValue(String.valueOf(selectedTask.getTask4time()));

            // The chosen task itself is renamed to the typed event name and gets the segment
            // length as taskRemain, via Utils.getMillisStringTimes on the millisecond difference.
            selectedTask.setTaskName(eventNameEdit.getText().toString());
            selectedTask.setTaskRemain(Utils.getMillisStringTimes(endTime.getTime() - startTime.getTime()));
            selectedTask.setSyncFlag("M");
            selectedTask.setLatestVersion(0L);

            if (NetworkCompat.isNetworkConnected(AppContextHolder.getContext())) {
                Utils.putTaskToService(selectedTask);
            } else { //本地版本时间戳设置为-1
                selectedTask.setLatestVersion(-1L);
            }
            // A task without a database id is not written locally, though it was already pushed to
            // the server when online.
            if (selectedTask.getId() != null) {
                tasksDao.update(selectedTask);//对原Task做更新
            }
        }

        //如果是快捷模板，则有一些相关的时间4象限的信息
        if (selectedFastTime != null) {
            // Template values replace the user's picks like the task branch, but here
            // firstLabelKey comes from getTopLabel and the priority from getQtTimePriority.
            timeLine.setTlDesc(selectedFastTime.getQtDescription());
            timeLine.setProjectKey(selectedFastTime.getProjectKey());
            timeLine.setSceneKey(selectedFastTime.getSceneKey());
            timeLine.setFirstLabelKey(selectedFastTime.getTopLabel());
            timeLine.setTlValue(String.valueOf(selectedFastTime.getQtTimePriority()));
        }

        //备注
        timeLine.setTlDesc(descEdit.getText().toString());

        // The record is pushed before the insert, so the server call sees latestVersion 0;
        // offline, -1 is stored with the insert.
        if (NetworkCompat.isNetworkConnected(AppContextHolder.getContext())) {
            Utils.putTimeLineToService(timeLine);
        } else { //本地版本时间戳设置为-1
            timeLine.setLatestVersion(-1L);
        }

        // The value returned by insert becomes the key of the companion task below.
        long customTlKey = timeLineDao.insert(timeLine);
        Utils.optUserLevelData(15);

        //同时生成一条已完成的任务，有项目或场景时才保存
        final Tasks theTask = new Tasks();
        // Builds a completed task mirroring the new record: state true, execute count 1, and the
        // same labels, project, scene, name and description.
        theTask.setTaskKey(customTlKey);
        theTask.setTaskRemain("00:00:00");
        theTask.setUsrKey(MyApplication.currentUser.getUsrKey());
        theTask.setFirstLabelKey(timeLine.getFirstLabelKey());
        theTask.setSecondLabelKey(timeLine.getSecondLabelKey());
        theTask.setProjectKey(timeLine.getProjectKey());
        theTask.setSceneKey(timeLine.getSceneKey());

        theTask.setSyncFlag("I");
        theTask.setLatestVersion(0L);
        theTask.setTaskName(timeLine.getTlName());
        theTask.setTaskDesc(timeLine.getTlDesc());
        theTask.setTask4time(Integer.valueOf(timeLine.getTlValue()));
        theTask.setSortKey(theTask.getTaskKey());//排序值默认等于任务的key
        // Dates use dateFormat, the same "yyyy/MM/dd" text the task queries in bindViews compare
        // against.
        theTask.setTaskCreateTime(dateFormat.format(startTime));
        theTask.setTaskState(true);
        theTask.setTaskStartItem("");
        theTask.setTaskCompletedTime(dateFormat.format(startTime));
        theTask.setTomatoCount(0);
        theTask.setTaskExecuteCount(1);
        theTask.setTaskPriority("0");
        theTask.setTaskValue("0");

        theTask.setTaskRepeatDate("");
        theTask.setTaskReminderDate("");
        theTask.setTaskReminderDelayDate("");
        theTask.setTaskRemain(Utils.getMillisStringTimes(endTime.getTime() - startTime.getTime()));
        // The companion task is saved only when the project or scene key, read as text, is not
        // "0"; otherwise it is built and dropped.
        if (!String.valueOf(theTask.getProjectKey()).equals("0")
                || !String.valueOf(theTask.getSceneKey()).equals("0")
        ) {
            if (NetworkCompat.isNetworkConnected(AppContextHolder.getContext())) {
                Utils.putTaskToService(theTask);
            } else { //本地版本时间戳设置为-1
                theTask.setLatestVersion(-1L);
            }

            // This task is not added to the in-window task list, which was filled once in
            // bindViews.
            tasksDao.insert(theTask);
        }
    }

    /**
     * 新增成功后重置表单
     */
    private void resetForm() {

        // Reloads first so the next start becomes the end of the record just inserted, while the
        // end moves to the current clock time.
        reloadTodayRecords();

        eventNameEdit.getText().clear();
        descEdit.getText().clear();

        classifyView.setText("");
        classifyView.setVisibility(View.GONE);
        projectView.setText("");
        projectView.setVisibility(View.GONE);
        sceneView.setText("");
        sceneView.setVisibility(View.GONE);

        selectedLabel = null;
        selectedProject = null;
        selectedScene = null;
        selectedTask = null;
        selectedFastTime = null;
        // Priority returns to 1 and colorView gets the same color setPriorityColor(1) would give;
        // selectedSection and autoAdvance are not reset.
        timePriority = 1;
        //任务的优先级象限还要调回初始值

        //快捷模板和任务列表都需要取消选中背景
        fastTimeAdapter.setSelectedPosition(-1);
        // Position -1 clears the highlighted row in both adapters.
        fastTimeAdapter.notifyDataSetChanged();
        taskAdapter.setSelectedPosition(-1);
        taskAdapter.notifyDataSetChanged();

        //优先级颜色也需要恢复
        colorView.setBackgroundColor(Color.parseColor("#c4fd62"));
        remindType = 0;
        AbToastUtil.showToast(context, "已添加成功，请继续。");
    }

    /**
     * With false, redraws from the Dates: both date labels and the start hour and minute come from
     * startTime and endTime, and for a new entry the end hour and minute are set to the current
     * clock time on endTime's day. With true, reads the four two-digit fields back into the Dates,
     * keeping their dates. Both modes then show the duration, check the range and, when end is
     * after start, rerun queryOverlaps; an edited record also gets the new times.
     */
    private void refreshTimeDisplay(boolean toShowStartTime) {
        if (!toShowStartTime) {
            //结束日期的月份和天
            String[] dateOfToday = dateFormat.format(endTime).split("/");
            // Integer.valueOf strips the leading zero, so month "03" shows as "3月" and day "07" as
            // "7".
            endMonthView.setText(Integer.valueOf(dateOfToday[1]) + "月");
            endDayView.setText(""+Integer.valueOf(dateOfToday[2]));

            //新增记录时结束时间取当前时间
            if (editingTimeLine == null) {
                // Example: at 14:05 the end fields show "14" and "05", and endTime gets hours 14
                // and minutes 5 while keeping its date and seconds.
                endHourView.setText(Utils.convertNumTwoStr(new Date().getHours()));
                endMinuteView.setText(Utils.convertNumTwoStr(new Date().getMinutes()));
                endTime.setHours(Integer.valueOf(endHourView.getText().toString()));
                endTime.setMinutes(Integer.valueOf(endMinuteView.getText().toString()));
            }

            //开始日期的月份和天
            String[] dateOfStart = dateFormat.format(startTime).split("/");
            startMonthView.setText(Integer.valueOf(dateOfStart[1]) + "月");
            startDayView.setText(""+Integer.valueOf(dateOfStart[2]));
            String[] timeOfToday = secondFormat.format(startTime).split(" "); //2023/11/03 02:33:00

            // The start fields are cut from the "HH:mm:ss" part, so they always hold two digits,
            // which the keypad handlers rely on.
            startHourView.setText(timeOfToday[1].split(":")[0]);
            startMinuteView.setText(timeOfToday[1].split(":")[1]);

        } else { //按输入的小时和分钟更新时间
            // Integer.valueOf("09") gives 9; setHours and setMinutes keep the day, so moving the
            // end hour below the start hour makes the range invalid instead of rolling into the
            // next day.
            startTime.setHours(Integer.valueOf(startHourView.getText().toString()));
            startTime.setMinutes(Integer.valueOf(startMinuteView.getText().toString()));
            endTime.setHours(Integer.valueOf(endHourView.getText().toString()));
            endTime.setMinutes(Integer.valueOf(endMinuteView.getText().toString()));
        }

        String differenceValue = formatDuration(startTime, endTime);
        subTotalTimeView.setText(differenceValue);

        // Invalid ranges, end before start or equal to the minute, show the error and hide the
        // duration; a valid range hides the error, though queryOverlaps below may show the panel
        // again with its overlap message.
        if (endTime.before(startTime)) {
            resultDetailView.setText("事件的结束时间必须大于开始时间！");
            resultDetailView.setVisibility(View.VISIBLE);
            subTotalTimeView.setVisibility(View.GONE);

        } else if (minuteFormat.format(startTime).equals(minuteFormat.format(endTime))) {
            resultDetailView.setText("事件的结束时间必须大于开始时间！");
            resultDetailView.setVisibility(View.VISIBLE);
            subTotalTimeView.setVisibility(View.GONE);
        } else {
            resultDetailView.setVisibility(View.GONE);
            subTotalTimeView.setVisibility(View.VISIBLE);
        }

        differenceValue = formatDuration(startTime, endTime);
        subTotalTimeView.setText(differenceValue);

        //时间段有效时查询重叠的记录
        if (endTime.after(startTime)) {
            // Only a valid range refreshes the overlap lists; otherwise they keep their earlier
            // contents.
            queryOverlaps(minuteFormat.format(startTime)+":00", minuteFormat.format(endTime)+":00");
        }

        // Keeps the edited record's start and end text in step with the Dates, which is how
        // updateExisting saves new times.
        if (editingTimeLine != null){
            editingTimeLine.setStartTime(minuteFormat.format(startTime)+":00");
            editingTimeLine.setEndTime(minuteFormat.format(endTime)+":00");
        }

    }

    /**
     * 设置四象限优先级及其颜色
     * @param tmpPriority
     */
    private void setPriorityColor(Integer tmpPriority) {
        // Only 0 to 3 are handled; any other value leaves both timePriority and the color
        // unchanged. Each value has its own color, and 1 matches the color resetForm restores.
        if (tmpPriority == 0) {
            timePriority = 0;
            colorView.setBackgroundColor(Color.parseColor("#fbafaf"));

        } else if (tmpPriority == 1) {
            timePriority = 1;
            colorView.setBackgroundColor(Color.parseColor("#c4fd62"));

        } else if (tmpPriority == 2) {
            timePriority = 2;
            colorView.setBackgroundColor(Color.parseColor("#fee872"));


        } else if (tmpPriority == 3) {
            timePriority = 3;
            colorView.setBackgroundColor(Color.parseColor("#72d4ff"));

        }
    }


    /**
     * Counts whole minutes between the Dates, dropping seconds, and writes them as hours "时" and
     * minutes "分", omitting a zero part. E.g. 09:10 to 10:45 is 95 minutes, giving "1时35分"; 60
     * minutes gives "1时"; equal times give an empty string.
     */
    public String formatDuration(Date startTime, Date endTime) {
        endTime.before(startTime);

        int totalMinutes = (int) ((endTime.getTime() - startTime.getTime()) / 1000L / 60L);
        int hours = totalMinutes / 60;
        int minutes = totalMinutes % 60;

        String result = "";
        if (hours != 0) {
            result = String.valueOf(hours) + "时";
        }

        return minutes != 0 ? result + String.valueOf(minutes) + "分" : result;
    }

    //日期选择对话框
    public DatePickerDialog.DateSetListener dateSetListener = new DatePickerDialog.DateSetListener() {
        @Override
        public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
            // monthOfYear is zero-based, so 1 is added before padding, e.g. index 2 becomes "03";
            // the string is then parsed with dateFormat to midnight of that day.
            String dateString = String.valueOf(year) + "/" + Utils.convertNumTwoStr(monthOfYear + 1) +
                    "/" + Utils.convertNumTwoStr(dayOfMonth);
            // The end date replaces endTime's whole value with midnight of the chosen day, and the
            // start date is set to midnight explicitly as well. For a new entry the following
            // refresh then sets the end to the current clock time on the chosen day.
            if (datePickingEnd) {
                try {
                    endTime.setTime(dateFormat.parse(dateString).getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    startTime.setTime(dateFormat.parse(dateString).getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                startTime.setHours(0);
                startTime.setMinutes(0);
                startTime.setSeconds(0);
            }
            refreshTimeDisplay(false);//更新日期显示UI
        }
    };


    /**
     * 设置开始和结束时间并刷新显示
     *
     * @param startDate
     * @param endDate
     */
    public void setTimes(Date startDate, Date endDate) {
        // Takes the caller's Date objects as they are, so later keypad edits change those same
        // objects. Only labels and the duration are set; refreshTimeDisplay is not called, so the
        // overlap lists stay as they were until a keypad or date change.
        startTime = startDate;
        endTime = endDate;
        //开始日
        String[] dateOfToday = dateFormat.format(startTime).split("/");
        startMonthView.setText(Integer.valueOf(dateOfToday[1]) + "月");
        startDayView.setText(""+Integer.valueOf(dateOfToday[2]));

        //结束日
        dateOfToday = dateFormat.format(endTime).split("/");
        endMonthView.setText(Integer.valueOf(dateOfToday[1]) + "月");
        endDayView.setText(""+Integer.valueOf(dateOfToday[2]));

        //时间段总长
        subTotalTimeView.setText(formatDuration(startTime, endTime));

        //开始时间
        String[] timeOfToday = minuteFormat.format(startTime).split(" "); //2023/11/03 02:33
        String[] endtimeOfToday = minuteFormat.format(endTime).split(" "); //2023/11/03 02:33
        startHourView.setText(timeOfToday[1].split(":")[0]);
        startMinuteView.setText(timeOfToday[1].split(":")[1]);
        //结束时间
        endHourView.setText(endtimeOfToday[1].split(":")[0]);
        endMinuteView.setText(endtimeOfToday[1].split(":")[1]);

    }

    /**
     * 载入要编辑的时间段记录，并显示到界面上
     *
     * @param timeLine
     */
    public void loadTimeLine(TimeLine timeLine) {

       // Set first, so later refreshes keep this record's end time and leave it out of the overlap
       // lists.
       editingTimeLine = timeLine;

        // Stored text is parsed with minuteFormat, reading up to the minute; on a parse error the
        // previous Dates and date labels stay.
        try {
            startTime = minuteFormat.parse(timeLine.getStartTime());
            endTime = minuteFormat.parse(timeLine.getEndTime());

            //开始
            String[] dateOfToday = dateFormat.format(startTime).split("/");
            startMonthView.setText(Integer.valueOf(dateOfToday[1]) + "月");
            startDayView.setText(""+Integer.valueOf(dateOfToday[2]));

            //结束日
            dateOfToday = dateFormat.format(endTime).split("/");
            endMonthView.setText(Integer.valueOf(dateOfToday[1]) + "月");
            endDayView.setText(""+Integer.valueOf(dateOfToday[2]));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        //时间分类
        WheelViewData wheelViewData = Utils.getWheelViewDataByLabelKey(timeLine.getSecondLabelKey());
        // Label, project and scene are set only when found; a missing one leaves any earlier
        // selection and label in place.
        if (wheelViewData != null) {
            selectedLabel = wheelViewData;
            classifyView.setVisibility(View.VISIBLE);
            classifyView.setText("#"+selectedLabel.getCategory() + "/" + selectedLabel.getSubCategory());
        }


        //项目
        selectedProject = Utils.getProjectByProjectKey(timeLine.getProjectKey());
        if (selectedProject != null) {
            projectView.setVisibility(View.VISIBLE);
            projectView.setText(selectedProject.getProjectName());
        }

        //场景
        selectedScene = Utils.getSceneBySceneKey(timeLine.getSceneKey());
        if (selectedScene != null) {
            sceneView.setVisibility(View.VISIBLE);
            sceneView.setText(selectedScene.getSceneName());
        }

        //设置优先级颜色
        if (timeLine.getTlValue() == null || timeLine.getTlValue().isEmpty()) {
            // An empty or null tlValue is written back as "0" on the record itself, so the loaded
            // record shows priority 0.
            timeLine.setTlValue("0");
        }
        // The value must parse as an integer; setPriorityColor then stores it only when it is 0 to
        // 3.
        setPriorityColor(Integer.valueOf(timeLine.getTlValue()));

        //提醒
        if (timeLine.getRemindType() == null) {
            // A null remind type is set to 0 on the record, while the window's remindType keeps
            // its current value.
            timeLine.setRemindType(0);
        } else {
            remindType = timeLine.getRemindType();
        }

        //时间段总长
        subTotalTimeView.setText(formatDuration(startTime, endTime));

        //事件
        eventNameEdit.setText(timeLine.getTlName());

        //语言描述
        descEdit.setText(timeLine.getTlDesc());

        //开始时间
        String[] timeOfToday = timeLine.getStartTime().split(" "); //2023/11/03 02:33:00
        // The hour and minute fields are taken straight from the stored "yyyy/MM/dd HH:mm:ss"
        // text, giving two-digit values for the keypad.
        startHourView.setText(timeOfToday[1].split(":")[0]);
        startMinuteView.setText(timeOfToday[1].split(":")[1]);

        //结束时间
        String[] timeOfTomorrow = timeLine.getEndTime().split(" "); //2023/11/03 02:33:00
        endHourView.setText(timeOfTomorrow[1].split(":")[0]);
        endMinuteView.setText(timeOfTomorrow[1].split(":")[1]);


        //快捷模板中是否有同名的模板
        for(int i=0; i<fastTimeRecords.size(); i++) {
            // Highlights the first template whose event name equals the record name;
            // selectedFastTime is not set.
            if (timeLine.getTlName().equals(fastTimeRecords.get(i).getQtEvent())) {
                fastTimeAdapter.setSelectedPosition(i);// 设置第i个item为选中状态
                fastTimeAdapter.notifyDataSetChanged();
                break;
            }
        }
    }


    // 选中任务后的回调方法
    @Override
    public void onTaskSelected(Tasks task) {
        // Called through OnTaskSelectedListener; only the event name is filled, and a null task is
        // ignored.
        if (task  != null) {
            eventNameEdit.setText(task.getTaskName());
        }
    }
}
