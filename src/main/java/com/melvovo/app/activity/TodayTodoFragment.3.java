package com.melvovo.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import app.core.AppContextHolder;
import app.core.ClassifyTagDialog;
import app.core.ConfirmDialog;
import core.EntityDao;
import app.core.QueryBuilder;
import app.core.ShowTipsBuilder;
import app.core.ShowTipsCallback;
import app.core.TaskTimeDialog;
import com.melvovo.app.entity.Project;
import com.melvovo.app.entity.Scene;
import com.melvovo.app.entity.SceneDao;
import com.melvovo.app.entity.Tasks;
import com.melvovo.app.entity.TasksDao;
import com.melvovo.app.entity.WorkState;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.showTipsView.ShowTipsView;
import com.melvovo.app.utils.NetworkCompat;
import com.melvovo.app.utils.SubTaskSortByKeyUtil;
import com.melvovo.app.utils.Utils;
import com.melvovo.app.view.CircleCheckBox;
import com.melvovo.app.view.FloatingActionButton;
import com.melvovo.app.view.ListViewForScrollView;
import com.melvovo.app.view.TimePickerDialog;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 今日任务页面
 * 该页面用于查看详细的日任务，并提供进行任务管理、和计时的功能
 */

@SuppressLint("SimpleDateFormat")
public class TodayTodoFragment extends Fragment implements TaskTimeDialog.OnSelectListener
{
    public static Context mAppContext2;                             //全局应用程序 Context
    public FloatingActionButton mAddButton;                         //底部浮动添加按钮
    //音效资源
    public SoundPool mSoundPool;
    public HashMap<Integer, Integer> mSoundPoolMap;
    public Boolean isPlay;
    public PopupWindow mPopupWindow2;
    public ExpandableListView expandableListView = null;
    public TaskExpandableAdapter mTaskAdapter = null;
    public Activity mActivity2 = null;
    public View rootView = null;
    public WorkState mWorkState = null;
    public Calendar calendar = null;
    public SimpleDateFormat dateFormat = null;
    public SimpleDateFormat timeFormat = null;
    public TimePickerDialog mTimePickerDialog = null;
    public LinearLayout mEmptyLayout = null;
    public LinearLayout mButtonLayout = null;
    public LinearLayout mCurrentLayout = null;
    public LinearLayout mBottomLayout2 = null;
    public LinearLayout mBottomBar2 = null;
    public LinearLayout mTimeRecordLayout = null;                   //任务计时栏
    public TextView recordTaskNameText = null;
    public TextView recordLabelText = null;
    public TextView recordSecondText = null;
    public TextView recordTimeText = null;
    public TextView totalTimeText = null;
    public TextView totalTimeLabel = null;
    public TextView executeCountLabel = null;
    public TextView executeCountText = null;
    public TextView priorityText = null;                            //重要和紧急
    public SharedPreferences mPreferences = null;                   //保存本地设置状态的文件句柄
    public SharedPreferences mPreferences2 = null;
    public SubTaskSortByKeyUtil subTaskSortByKeyUtil = new SubTaskSortByKeyUtil();
    public ClassifyTagDialog mClassifyTagDialog = null;
    public TaskTimeDialog mTaskTimeDialog = null;
    public Timer timer = null;
    //任务计时器
    public long mTaskRecordStartTime = -1L;
    public TasksDao mTaskDao = null;
    public Tasks mCurrentTask = null;
    public ConfirmDialog mDialog = null;
    public ConfirmDialog mDialog2 = null;
    public Constant.TomatoClockState mTomatoState = Constant.TomatoClockState.TOMATO_ON_STOP;
    public boolean mTomatoRunning = false;
    public Handler mHandler = new Handler();
    public String mTopLabelName = "";
    public View mTipsTargetView = null;
    //数据库查询接口相关
    public SceneDao mSceneDao = null;
    public QueryBuilder<Project> mProjectQuery = null;
    public QueryBuilder<Scene> mSceneQuery = null;

    public class TaskViewHolder
    {
        public View itemView;
        public TextView titleText;
        public TextView subtitleText;
        public TextView startTimeText;
        public TextView remainTimeText;
        public TextView labelText;
        public CircleCheckBox checkBox;
        public ImageView priorityImage;
        public ImageView reminderImage;
        public ImageView expandImage;
        public LinearLayout toolboxLayout;
        public LinearLayout rightToolboxLayout;
        public LinearLayout rightImageLayout;
        public LinearLayout timeRecordLayout;
        public LinearLayout tomatoClockLayout;
        public LinearLayout moveToLayout;
        public ImageButton editButton;
        public TextView subTaskCountText;
        public TextView subTaskDoneText;
        public ListViewForScrollView subTaskListView;

        public TaskViewHolder() {}
    }

    /**
     * 依次显示各个操作按钮的使用提示，每点一次“下一个”显示下一条
     */
    private void showOperationTips()
    {
        // The tour needs a target view; while mTipsTargetView is null nothing is shown and the
        // shown flag is left unset, so the tour can run on a later call.
        if (mTipsTargetView == null) {
            return;
        }
        // The flag is written before any tip appears, so leaving the tour part way still counts it
        // as shown. The check skips a redundant synchronous commit() when the flag is already
        // true.
        if (!mPreferences2.getBoolean(Constant.TODAY_TIPS_SHOWN, false)) {
            mPreferences2.edit().putBoolean(Constant.TODAY_TIPS_SHOWN, true).commit();
        }
        // isPlay is a Boolean, so it must be set before this runs; unboxing a null Boolean throws
        // a NullPointerException.
        if (isPlay) {
            // Each step plays its own sound, numbered 1 to 9 in tour order, so the ids follow the
            // order of the tips.
            playSoundEffect(1);
        }
        ShowTipsView addTips = new ShowTipsBuilder(getActivity()).setTarget(mAddButton).setTitle("\u4efb\u52a1\u6dfb\u52a0\u6309\u94ae")
                .setDescription("\u70b9\u51fb\u53ef\u4ee5\u8fdb\u5165\u4efb\u52a1\u7684\u6dfb\u52a0\u754c\u9762").setDelay(50).setBackgroundAlpha(80)
                .setButtonText("  \u4e0b\u4e00\u4e2a  ").setButtonBackground(getResources().getDrawable(com.melvovo.app.R.drawable.btn_white_n))
                .setButtonTextColor(getResources().getColor(com.melvovo.app.R.color.titlebar_color)).build();
        addTips.show(getActivity());
        // Only the add-button tip is built here. The rest are built when its button is clicked, so
        // the footer toolbox can first be made visible for them to point at.
        addTips.setCallback(new ShowTipsCallback() {
            @Override
            public void onButtonClicked() {
                if (TodayTodoFragment.getIsPlay(TodayTodoFragment.this)) {
                    TodayTodoFragment.this.playSoundEffect(2);
                }
                // Opens the footer's toolbox and hides its right image layout (8 is GONE, 0 is
                // VISIBLE), so the buttons targeted below are laid out and on screen.
                LinearLayout toolboxLayout = (LinearLayout) TodayTodoFragment.getFooterView(TodayTodoFragment.this)
                        .findViewById(com.melvovo.app.R.id.today_toolbox_button_layout);
                LinearLayout rightToolboxLayout = (LinearLayout) TodayTodoFragment.getFooterView(TodayTodoFragment.this)
                        .findViewById(com.melvovo.app.R.id.today_right_toolbox_layout);
                ((LinearLayout) TodayTodoFragment.getFooterView(TodayTodoFragment.this)
                        .findViewById(com.melvovo.app.R.id.today_right_image_layout)).setVisibility(8);
                rightToolboxLayout.setVisibility(0);
                toolboxLayout.setVisibility(0);
                // Sets the clicked group and child position to 0, the first group and its first
                // child.
                TodayTodoFragment.setClickedGroupPosition(TodayTodoFragment.this, 0);
                TodayTodoFragment.setClickedChildPosition(TodayTodoFragment.this, 0);
                LinearLayout timeRecordButton = (LinearLayout) TodayTodoFragment.getFooterView(TodayTodoFragment.this)
                        .findViewById(com.melvovo.app.R.id.today_time_record_btn);
                // Every tip is built before any callback is attached, because each callback shows
                // the next tip and must capture it. Only this first one is shown at once.
                ShowTipsView timeRecordTips = new ShowTipsBuilder(TodayTodoFragment.this.getActivity()).setTarget(timeRecordButton)
                        .setTitle("\u4efb\u52a1\u8ba1\u65f6\u6309\u94ae")
                        .setDescription("\u70b9\u51fb\u53ef\u4ee5\u4e3a\u8be5\u4efb\u52a1\u6267\u884c\u8ba1\u65f6").setDelay(50).setBackgroundAlpha(80)
                        .setButtonText("  \u4e0b\u4e00\u4e2a  ")
                        .setButtonBackground(TodayTodoFragment.this.getResources().getDrawable(com.melvovo.app.R.drawable.btn_white_n))
                        .setButtonTextColor(TodayTodoFragment.this.getResources().getColor(com.melvovo.app.R.color.titlebar_color)).build();
                // Chain order: time record, tomato clock, move-to, time quadrant, delete,
                // reminder, edit, complete. Reordering means changing which tip each callback
                // shows and which sound id it plays.
                timeRecordTips.show(TodayTodoFragment.this.getActivity());
                LinearLayout tomatoClockButton = (LinearLayout) TodayTodoFragment.getFooterView(TodayTodoFragment.this)
                        .findViewById(com.melvovo.app.R.id.today_tomato_clock_btn);
                ShowTipsView tomatoClockTips = new ShowTipsBuilder(TodayTodoFragment.this.getActivity()).setTarget(tomatoClockButton)
                        .setTitle("\u756a\u8304\u65f6\u949f\u6309\u94ae")
                        .setDescription("\u70b9\u51fb\u53ef\u4ee5\u4e3a\u8be5\u4efb\u52a1\u6267\u884c\u756a\u8304\u5de5\u4f5c\u6cd5\u2122")
                        .setDelay(50).setBackgroundAlpha(80).setButtonText("  \u4e0b\u4e00\u4e2a  ")
                        .setButtonBackground(TodayTodoFragment.this.getResources().getDrawable(com.melvovo.app.R.drawable.btn_white_n))
                        .setButtonTextColor(TodayTodoFragment.this.getResources().getColor(com.melvovo.app.R.color.titlebar_color)).build();
                LinearLayout moveToButton = (LinearLayout) TodayTodoFragment.getFooterView(TodayTodoFragment.this)
                        .findViewById(com.melvovo.app.R.id.today_task_moveto_btn);
                ShowTipsView moveToTips = new ShowTipsBuilder(TodayTodoFragment.this.getActivity()).setTarget(moveToButton)
                        .setTitle("\u5206\u7c7b\u8bbe\u7f6e\u6309\u94ae")
                        .setDescription("\u70b9\u51fb\u53ef\u4ee5\u4e3a\u8be5\u4efb\u52a1\u8bbe\u7f6e\u5206\u7c7b\u5c5e\u6027").setDelay(50)
                        .setBackgroundAlpha(80).setButtonText("  \u4e0b\u4e00\u4e2a  ")
                        .setButtonBackground(TodayTodoFragment.this.getResources().getDrawable(com.melvovo.app.R.drawable.btn_white_n))
                        .setButtonTextColor(TodayTodoFragment.this.getResources().getColor(com.melvovo.app.R.color.titlebar_color)).build();
                LinearLayout timeFourButton = (LinearLayout) TodayTodoFragment.getFooterView(TodayTodoFragment.this)
                        .findViewById(com.melvovo.app.R.id.today_time_four_btn);
                ShowTipsView timeFourTips = new ShowTipsBuilder(TodayTodoFragment.this.getActivity()).setTarget(timeFourButton)
                        .setTitle("\u65f6\u95f4\u56db\u8c61\u9650\u6309\u94ae")
                        .setDescription("\u70b9\u51fb\u53ef\u4ee5\u4e3a\u8be5\u4efb\u52a1\u8bbe\u7f6e\u65f6\u95f4\u56db\u8c61\u9650\u5c5e\u6027")
                        .setDelay(50).setBackgroundAlpha(80).setButtonText("  \u4e0b\u4e00\u4e2a  ")
                        .setButtonBackground(TodayTodoFragment.this.getResources().getDrawable(com.melvovo.app.R.drawable.btn_white_n))
                        .setButtonTextColor(TodayTodoFragment.this.getResources().getColor(com.melvovo.app.R.color.titlebar_color)).build();
                LinearLayout deleteButton = (LinearLayout) TodayTodoFragment.getFooterView(TodayTodoFragment.this)
                        .findViewById(com.melvovo.app.R.id.today_time_value_btn);
                ShowTipsView deleteTips = new ShowTipsBuilder(TodayTodoFragment.this.getActivity()).setTarget(deleteButton)
                        .setTitle("\u5220\u9664\u4efb\u52a1\u6309\u94ae")
                        .setDescription("\u70b9\u51fb\u53ef\u4ee5\u5220\u9664\u8be5\u4efb\u52a1").setDelay(50).setBackgroundAlpha(80)
                        .setButtonText("  \u4e0b\u4e00\u4e2a  ")
                        .setButtonBackground(TodayTodoFragment.this.getResources().getDrawable(com.melvovo.app.R.drawable.btn_white_n))
                        .setButtonTextColor(TodayTodoFragment.this.getResources().getColor(com.melvovo.app.R.color.titlebar_color)).build();
                LinearLayout reminderButton = (LinearLayout) TodayTodoFragment.getFooterView(TodayTodoFragment.this)
                        .findViewById(com.melvovo.app.R.id.today_task_reminder_btn);
                ShowTipsView reminderTips = new ShowTipsBuilder(TodayTodoFragment.this.getActivity()).setTarget(reminderButton)
                        .setTitle("\u4efb\u52a1\u63d0\u9192\u8ddf\u79fb\u52a8\u6309\u94ae")
                        .setDescription("\u70b9\u51fb\u53ef\u4ee5\u628a\u8be5\u4efb\u52a1\u79fb\u52a8\u5230\u5176\u4ed6\u65e5\u671f\u548c\u8bbe\u7f6e\u63d0\u9192\u65f6\u95f4")
                        .setDelay(50).setBackgroundAlpha(80).setButtonText("  \u4e0b\u4e00\u4e2a  ")
                        .setButtonBackground(TodayTodoFragment.this.getResources().getDrawable(com.melvovo.app.R.drawable.btn_white_n))
                        .setButtonTextColor(TodayTodoFragment.this.getResources().getColor(com.melvovo.app.R.color.titlebar_color)).build();
                ImageButton editButton = (ImageButton) TodayTodoFragment.getFooterView(TodayTodoFragment.this)
                        .findViewById(com.melvovo.app.R.id.today_task_edit_btn);
                ShowTipsView editTips = new ShowTipsBuilder(TodayTodoFragment.this.getActivity()).setTarget(editButton)
                        .setTitle("\u4efb\u52a1\u7f16\u8f91\u6309\u94ae")
                        .setDescription("\u70b9\u51fb\u53ef\u4ee5\u8fdb\u5165\u4efb\u52a1\u7684\u7f16\u8f91\u754c\u9762\u91cd\u65b0\u7f16\u8f91\u4fee\u6539")
                        .setDelay(50).setBackgroundAlpha(80).setButtonText("  \u4e0b\u4e00\u4e2a  ")
                        .setButtonBackground(TodayTodoFragment.this.getResources().getDrawable(com.melvovo.app.R.drawable.btn_white_n))
                        .setButtonTextColor(TodayTodoFragment.this.getResources().getColor(com.melvovo.app.R.color.titlebar_color)).build();
                CheckBox completeBox = (CheckBox) TodayTodoFragment.getFooterView(TodayTodoFragment.this)
                        .findViewById(com.melvovo.app.R.id.today_task_v20_checkbox);
                // This is the last tip in the chain. It gets no callback and a different button
                // text, so clicking it ends the tour.
                ShowTipsView completeTips = new ShowTipsBuilder(TodayTodoFragment.this.getActivity()).setTarget(completeBox)
                        .setTitle("\u4efb\u52a1\u5b8c\u6210\u6309\u94ae")
                        .setDescription("\u70b9\u51fb\u53ef\u4ee5\u52fe\u9009\u5b8c\u6210\u8be5\u4efb\u52a1").setDelay(50).setBackgroundAlpha(80)
                        .setButtonText("  \u5b66\u4f1a\u4e86  ")
                        .setButtonBackground(TodayTodoFragment.this.getResources().getDrawable(com.melvovo.app.R.drawable.btn_white_n))
                        .setButtonTextColor(TodayTodoFragment.this.getResources().getColor(com.melvovo.app.R.color.titlebar_color)).build();
                timeRecordTips.setCallback(new ShowTipsCallback() {
                    @Override
                    public void onButtonClicked() {
                        if (TodayTodoFragment.getIsPlay(TodayTodoFragment.this)) {
                            TodayTodoFragment.this.playSoundEffect(3);
                        }
                        tomatoClockTips.show(TodayTodoFragment.this.getActivity());
                    }
                });
                tomatoClockTips.setCallback(new ShowTipsCallback() {
                    @Override
                    public void onButtonClicked() {
                        if (TodayTodoFragment.getIsPlay(TodayTodoFragment.this)) {
                            TodayTodoFragment.this.playSoundEffect(4);
                        }
                        moveToTips.show(TodayTodoFragment.this.getActivity());
                    }
                });
                moveToTips.setCallback(new ShowTipsCallback() {
                    @Override
                    public void onButtonClicked() {
                        if (TodayTodoFragment.getIsPlay(TodayTodoFragment.this)) {
                            TodayTodoFragment.this.playSoundEffect(5);
                        }
                        timeFourTips.show(TodayTodoFragment.this.getActivity());
                    }
                });
                timeFourTips.setCallback(new ShowTipsCallback() {
                    @Override
                    public void onButtonClicked() {
                        if (TodayTodoFragment.getIsPlay(TodayTodoFragment.this)) {
                            TodayTodoFragment.this.playSoundEffect(6);
                        }
                        deleteTips.show(TodayTodoFragment.this.getActivity());
                    }
                });
                deleteTips.setCallback(new ShowTipsCallback() {
                    @Override
                    public void onButtonClicked() {
                        if (TodayTodoFragment.getIsPlay(TodayTodoFragment.this)) {
                            TodayTodoFragment.this.playSoundEffect(7);
                        }
                        reminderTips.show(TodayTodoFragment.this.getActivity());
                    }
                });
                reminderTips.setCallback(new ShowTipsCallback() {
                    @Override
                    public void onButtonClicked() {
                        if (TodayTodoFragment.getIsPlay(TodayTodoFragment.this)) {
                            TodayTodoFragment.this.playSoundEffect(8);
                        }
                        editTips.show(TodayTodoFragment.this.getActivity());
                    }
                });
                editTips.setCallback(new ShowTipsCallback() {
                    @Override
                    public void onButtonClicked() {
                        if (TodayTodoFragment.getIsPlay(TodayTodoFragment.this)) {
                            TodayTodoFragment.this.playSoundEffect(9);
                        }
                        completeTips.show(TodayTodoFragment.this.getActivity());
                    }
                });
            }
        });
    }

    /**
     * Static accessors like this take the fragment as an argument. Setters return the value they
     * store, so a call can sit inside an assignment expression.
     */
    public static TimePickerDialog setTimePickerDialog(TodayTodoFragment todayTodoFragment, TimePickerDialog dialog)
    {
        todayTodoFragment.mTimePickerDialog = dialog;
        return dialog;
    }

    /**
     * 显示任务计时栏并开始每秒刷新计时
     */
    private void startTimeRecord(Boolean isNewRecord)
    {
        // With no current task, or a task whose name is null or empty, nothing happens: no
        // broadcast, no state saved, no bar shown.
        Tasks currentTask = this.mCurrentTask;
        if (currentTask == null) {
            return;
        }
        if (currentTask.getTaskName() != null && !this.mCurrentTask.getTaskName().isEmpty()) {
            // The broadcast goes out both for a new recording and for resuming one.
            Intent intent = new Intent(Constant.TIME_RECORD_ACTION);
            intent.putExtra(Constant.TIME_RECORD_ACTION, 1);
            mAppContext2.sendBroadcast(intent);
            // Only a new recording resets the timer, saves the work state and takes a fresh start
            // time. On resume, mTaskRecordStartTime must already hold the earlier start. While it
            // is -1, the scheduled task never posts a tick.
            if (isNewRecord) {
                resetTimer();
                saveTimeRecordState(this.mCurrentTask.getTaskKey());
                mTaskRecordStartTime = System.currentTimeMillis();
            }
            mTimeRecordLayout.setVisibility(0);
            // If reading the name or label throws, the failure is ignored. mTopLabelName then
            // keeps whatever value it held before.
            try {
                recordTaskNameText.setText("\u201c" + this.mCurrentTask.getTaskName() + "\u201d");
                mTopLabelName = Utils.getTopLabelNameByLabelKey(this.mCurrentTask.getFirstLabelKey());
            } catch (Exception e) {}
            String labelName = mTopLabelName;
            if (labelName != null && !labelName.isEmpty()) {
                recordLabelText.setText("#" + mTopLabelName);
            } else {
                recordLabelText.setText("#\u5c1a\u65e0\u5206\u7c7b");
            }
            // The elapsed string is split on ':' and must have at least three parts, or indexing
            // throws. For example, "01:02:03" shows "03" as seconds and "01:02" as the main time.
            String[] times = Utils.getMillisStringTimes(System.currentTimeMillis() - mTaskRecordStartTime).split(":");
            recordSecondText.setText(times[2]);
            recordTimeText.setText(times[0] + ":" + times[1]);
            // The first run comes after 1000 ms, then every 1000 ms, on the Timer's own thread. It
            // only posts message 0 to mTimerHandler, because views may be touched only from the UI
            // thread. timer must not be null or cancelled here, since Timer.schedule throws
            // IllegalStateException on a cancelled timer.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (TodayTodoFragment.getTaskRecordStartTime(TodayTodoFragment.this) != -1L) {
                        TodayTodoFragment.this.mTimerHandler.sendEmptyMessage(0);
                    }
                }
            }, 1000L, 1000L);
            totalTimeLabel.setText("\u7d2f\u8ba1\u8ba1\u65f6\uff1a");
            executeCountLabel.setText("\u6267\u884c\u6b21\u6570\uff1a");
            priorityText.setText("\u5f88\u91cd\u8981\u4e0d\u7d27\u6025");
            totalTimeText.setText(Utils.convertTime2Minute(this.mCurrentTask.getTaskRemain()));
            executeCountText.setText(String.valueOf(this.mCurrentTask.getTaskExecuteCount()));
            // getTask4time() must not be null; intValue() on a null Integer throws before the bar
            // is finished and before onTimeRecordStarted runs.
            priorityText.setText(Utils.getTask4TimeString(this.mCurrentTask.getTask4time().intValue()));
            priorityText.setTextColor(getResources().getColor(Utils.getTime4TaskColor(this.mCurrentTask.getTask4time().intValue())));
            // Called last, after every view in the bar has been filled in.
            onTimeRecordStarted();
        }
    }

    public static TimePickerDialog.OnTimeSetListener getTimePickerListener(TodayTodoFragment todayTodoFragment)
    {
        return todayTodoFragment.timePickerListener;
    }

    /**
     * Only the first WorkState row is used. If the table is empty, nothing is saved or synced, and
     * the caller still goes on to start the recording.
     */
    private void saveTimeRecordState(Long taskKey)
    {
        EntityDao workStateDao = MyApplication.getDaoSession(AppContextHolder.getContext()).getWorkStateDao();
        if (workStateDao.loadAll().size() != 0) {
            WorkState state = (WorkState) workStateDao.loadAll().get(0);
            // Work type 0 here, against 1 in saveTomatoWorkState. The start time is written with
            // Constant.DATE_TIME_FORMAT.
            state.setWorkType(0);
            state.setMatchKey(taskKey);
            state.setTomatoRound(0);
            state.setTomatoState(Constant.TomatoClockState.TOMATO_ON_STOP.ordinal());
            state.setStartTime(Constant.DATE_TIME_FORMAT.format(new Date()));
            state.setSyncFlag("M");
            // The version is set to 0 before the upload, so the pushed state carries 0. update()
            // runs after the branch, so either 0 or -1 is stored.
            state.setLatestVersion(0L);
            //仅在网络打开时才同步，否则就设置-1，作为特殊标记，待网络接通时刻同步
            if (NetworkCompat.isNetworkConnected(AppContextHolder.getContext())) {
                Utils.putWorkStateToService(state);
            } else {
                state.setLatestVersion(-1L);
            }
            workStateDao.update(state);
        }
    }

    public static Context getAppContext()
    {
        return mAppContext2;
    }

    /**
     * Unlike saveTimeRecordState, this sets no version and pushes nothing to the service.
     */
    private void saveTomatoWorkState(Long taskKey)
    {
        EntityDao workStateDao = MyApplication.getDaoSession(AppContextHolder.getContext()).getWorkStateDao();
        if (workStateDao.loadAll().size() != 0) {
            WorkState state = (WorkState) workStateDao.loadAll().get(0);
            state.setWorkType(1);
            state.setMatchKey(taskKey);
            state.setTomatoRound(0);
            state.setTomatoState(Constant.TomatoClockState.TOMATO_ON_WORKING.ordinal());
            state.setStartTime(Constant.DATE_TIME_FORMAT.format(new Date()));
            state.setSyncFlag("M");
            // The row is updated before the calendar write, which reads the same state object.
            workStateDao.update(state);
            // Calendar failures, including a denied permission, are caught so the tomato clock
            // still shows.
            try {
                Utils.writeTomatoRemindToCalendar(mCurrentTask, state);
            } catch (SecurityException e) {
                String message = "\u5199\u5165\u756a\u8304\u949f\u63d0\u9192\u5230\u65e5\u5386\u5931\u8d25\uff08\u6743\u9650\u88ab\u62d2\u7edd\uff09: "
                        + e.getMessage();
            } catch (Exception e) {
                String message = "\u5199\u5165\u756a\u8304\u949f\u63d0\u9192\u5230\u65e5\u5386\u5931\u8d25: "
                        + e.getMessage();
            }
        }
        // Runs even when no WorkState row exists.
        showTomatoClock(true);
    }

    public static Calendar getCalendar(TodayTodoFragment todayTodoFragment)
    {
        return todayTodoFragment.calendar;
    }

    public static ConfirmDialog getDialog2(TodayTodoFragment todayTodoFragment)
    {
        return todayTodoFragment.mDialog2;
    }

    /**
     * The display is reset first. Then the timer is stopped, and the Tasks rows whose
     * TaskStartItem is "FT" are deleted.
     */
    private void stopTimeRecord()
    {
        recordTaskNameText.setText("");
        recordLabelText.setText("");
        recordSecondText.setText("0");
        recordTimeText.setText("00:00");
        resetTimer();
        Utils.stopTimeRecorderOpt();
        mTimeRecordLayout.setVisibility(8);
        QueryBuilder<Tasks> query = mTaskDao.queryBuilder();
        query.where(TasksDao.Properties.TaskStartItem.eq("FT"));
        // greenDAO's executeDeleteWithoutDetachingEntities removes the rows in the database only;
        // entities already loaded in the session stay attached and cached.
        query.buildDelete().executeDeleteWithoutDetachingEntities();
        // Back to the -1 sentinel, so any Timer run still pending posts no further ticks.
        mTaskRecordStartTime = -1L;
        onTimeRecordStopped();
    }

    /**
     * Static entry point that saves the tomato work state and then shows the clock.
     */
    public static void startTomatoWork(TodayTodoFragment todayTodoFragment, Long taskKey)
    {
        todayTodoFragment.saveTomatoWorkState(taskKey);
    }

    private void stopTomatoClock()
    {
        // The running flag is cleared and pending mTomatoRunnable posts are removed first, so no
        // further tick runs after the stop.
        mTomatoRunning = false;
        mHandler.removeCallbacks(mTomatoRunnable);
        mTimeRecordLayout.setVisibility(8);
        Intent intent = new Intent(Constant.TOMATO_STATE_ACTION);
        // The extra is the enum constant itself, which travels as a Serializable.
        intent.putExtra(Constant.TOMATO_STATE_KEY, Constant.TomatoClockState.TOMATO_ON_STOP);
        mAppContext2.sendBroadcast(intent);
        mTomatoState = Constant.TomatoClockState.TOMATO_ON_STOP;
        // Deletes the same "FT" rows as stopTimeRecord. The WorkState row is not touched.
        QueryBuilder<Tasks> query = mTaskDao.queryBuilder();
        query.where(TasksDao.Properties.TaskStartItem.eq("FT"));
        query.buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public static ClassifyTagDialog getClassifyTagDialog(TodayTodoFragment todayTodoFragment)
    {
        return todayTodoFragment.mClassifyTagDialog;
    }

    public static TaskTimeDialog getTaskTimeDialog(TodayTodoFragment todayTodoFragment)
    {
        return todayTodoFragment.mTaskTimeDialog;
    }

    public static ConfirmDialog getDialog(TodayTodoFragment todayTodoFragment)
    {
        return todayTodoFragment.mDialog;
    }

    /**
     * 把本次计时时长累加到任务的累计时间上并保存
     */
    private void addRecordTimeToTask(Tasks tasks, Long recordMillis)
    {
        // The recorded millis are turned into a time string and added to the stored total. A null
        // or empty result leaves the old total in place.
        String totalTime = Utils.addTwoTaskTime(tasks.getTaskRemain(), Utils.getMillisStringTimes(recordMillis));
        if (totalTime != null && !totalTime.isEmpty()) {
            tasks.setTaskRemain(totalTime);
        }
        // Only lifts a count of 0 to 1; a count already above 0 is left unchanged.
        // getTaskExecuteCount() must not be null.
        if (tasks.getTaskExecuteCount().intValue() == 0) {
            tasks.setTaskExecuteCount(1);
        }
        // Same versioning as the work state: 0 when the task is pushed online, -1 when offline so
        // it can sync later. update() always runs last.
        tasks.setLatestVersion(0L);
        if (NetworkCompat.isNetworkConnected(AppContextHolder.getContext())) {
            Utils.putTaskToService(tasks);
        } else {
            tasks.setLatestVersion(-1L);
        }
        mTaskDao.update(tasks);
    }

    public static LinearLayout setCurrentLayout(TodayTodoFragment todayTodoFragment, LinearLayout layout)
    {
        todayTodoFragment.mCurrentLayout = layout;
        return layout;
    }

    public static LinearLayout setBottomLayout2(TodayTodoFragment todayTodoFragment, LinearLayout layout)
    {
        todayTodoFragment.mBottomLayout2 = layout;
        return layout;
    }

    public static LinearLayout setBottomBar2(TodayTodoFragment todayTodoFragment, LinearLayout layout)
    {
        todayTodoFragment.mBottomBar2 = layout;
        return layout;
    }

    public static LinearLayout getButtonLayout(TodayTodoFragment todayTodoFragment)
    {
        return todayTodoFragment.mButtonLayout;
    }

    public static LinearLayout setButtonLayout(TodayTodoFragment todayTodoFragment, LinearLayout layout)
    {
        todayTodoFragment.mButtonLayout = layout;
        return layout;
    }

    public static SharedPreferences getAppPrefs(TodayTodoFragment todayTodoFragment)
    {
        return todayTodoFragment.mPreferences;
    }

    public static Activity getHostActivity(TodayTodoFragment todayTodoFragment)
    {
        return todayTodoFragment.mActivity2;
    }
}
