package com.melvovo.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.ab.util.AbToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.melvovo.app.R;
import com.melvovo.app.entity.Project;
import com.melvovo.app.entity.Scene;
import com.melvovo.app.entity.SceneDao;
import com.melvovo.app.entity.SubTask;
import com.melvovo.app.entity.Tasks;
import com.melvovo.app.entity.WorkState;
import com.melvovo.app.entity.WorkStateDao;
import com.melvovo.app.global.Constant;
import com.melvovo.app.utils.NetworkCompat;
import com.melvovo.app.utils.SubTaskSortByKeyUtil;
import com.melvovo.app.utils.SubTaskSortByStateUtil;
import com.melvovo.app.utils.ThemeColorUtils;
import com.melvovo.app.utils.Utils;
import com.melvovo.app.view.CircleCheckBox;
import com.melvovo.app.view.ListViewForScrollView;
import com.melvovo.app.view.TimePickerDialog;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import app.core.AppContextHolder;
import app.core.ClassifyTagDialog;
import app.core.ConfirmDialog;
import app.core.CustomTomatoDialog;
import app.core.QueryBuilder;
import app.core.SubTaskQuery;
import app.core.TaskDateDialog;
import app.core.TaskTimeDialog;
import core.TomatoStartListener;

/**
 * The two SimpleDateFormat fields produce strings that are compared as text in getChildView, so
 * changing their patterns changes those comparisons.
 */
@SuppressLint("SimpleDateFormat")
public class TodayTodoFragment extends Fragment implements TaskTimeDialog.OnSelectListener {

	/**
	 * These static fields are shared by every instance of the fragment, not held per instance.
	 */
	public static AbsListView.OnScrollListener scrollListener;
	public static Context appContext;
	public static long lastClickTime;
	public static int selectedIndex;
	public static List<SubTask> subTaskList;
	public HashMap<Integer, Integer> soundIds;
	public Boolean finishFlag;
	public RefleshTodayTodoAdapterReceiver adapterReceiver;
	public RefleshTodayHeaderInfoReceiver headerInfoReceiver;
	public PopupWindow popupWindow;
	public ExpandableListView expandableListView = null;
	public SwipeRefreshLayout refreshLayout = null;
	public TaskExpandableAdapter taskAdapter = null;
	public Activity hostActivity = null;
	public View rootView = null;
	public WorkState workState = null;
	public WorkStateDao workStateDao = null;
	public Calendar calendar = null;
	public TaskViewHolder currentHolder = null;
	public SimpleDateFormat dateFormat = null;
	public SimpleDateFormat timeFormat = null;
	public LinearLayout containerLayout = null;
	public TimePickerDialog timePickerDialog = null;
	public LinearLayout buttonLayout = null;
	public LinearLayout headerLayout = null;
	public LinearLayout emptyLayout = null;
	public LinearLayout contentLayout = null;
	public LinearLayout currentLayout = null;
	public TextView completedCountView = null;
	public TextView completedLabelView = null;
	public TextView countText2 = null;
	public TextView dateText = null;
	public TextView emptyText = null;
	public Tasks selectedTask = null;
	public SubTaskSortByStateUtil stateSorter = new SubTaskSortByStateUtil();
	public SubTaskSortByKeyUtil keySorter = new SubTaskSortByKeyUtil();
	public ClassifyTagDialog tagDialog = null;
	public ImageView headerIcon = null;
	public CheckBox completeCheckBox = null;
	public ConfirmDialog confirmDialog = null;
	public Handler handler = new Handler();
	public TextView countTextView = null;
	public List<Tasks> childTasks = null;
	/**
	 * -1 means no group or child is selected.
	 */
	public int selectedGroup = -1;
	public int selectedChild = -1;
	public SubTaskQuery<SubTask> subTaskQuery = null;
	public SceneDao sceneDao = null;
	public QueryBuilder<Project> projectQuery = null;
	public QueryBuilder<Scene> sceneQuery = null;

	/**
	 * Views of one child row. getChildView builds a new holder on every call and stores it as
	 * fragment-wide state, so code that runs later reads whichever holder was stored last.
	 */
	public class TaskViewHolder {

		public View colorView;
		public TextView nameText;
		public TextView dateText;
		public TextView labelText;
		public TextView timeCountText;
		public TextView projectText;
		public CircleCheckBox checkBox;
		public ImageView clockIcon;
		public ImageView descIcon;
		public ImageView repeatIcon;
		public LinearLayout timeRecordButton;
		public LinearLayout tomatoButton;
		public LinearLayout moveButton;
		public LinearLayout fourTimeButton;
		public LinearLayout timeValueButton;
		public LinearLayout reminderButton;
		public ImageButton editButton;
		public TextView reminderTimeText;
		public TextView descText;
		public ListViewForScrollView subTaskListView;

		public TaskViewHolder() {}
	}

	/**
	 * Two-level list of today's tasks. childTasks is indexed [group][child], and groupNames must
	 * have one entry per group at the same index.
	 */
	public class TaskExpandableAdapter extends BaseExpandableListAdapter {

		public Context context = null;
		public LayoutInflater inflater = null;
		public TaskTimeDialog dataListener = null;
		public List<List<Tasks>> childTasks;
		public List<String> groupNames;

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

			setHeaderViewHolder(TodayTodoFragment.this, new TaskViewHolder());
			
			// A null task entry gets no row; nothing else is bound.
			if (childTasks.get(groupPosition).get(childPosition) == null) {
				return null;
			}

			Boolean taskState = childTasks.get(groupPosition).get(childPosition).getTaskState();
			String taskName = childTasks.get(groupPosition).get(childPosition).getTaskName();
			String taskDesc = childTasks.get(groupPosition).get(childPosition).getTaskDesc();
			String taskCreateTime = childTasks.get(groupPosition).get(childPosition).getTaskCreateTime();
			String taskRemain = childTasks.get(groupPosition).get(childPosition).getTaskRemain();
			Integer taskExecuteCount = childTasks.get(groupPosition).get(childPosition).getTaskExecuteCount();
			Integer task4time = childTasks.get(groupPosition).get(childPosition).getTask4time();
			String taskReminderDate = childTasks.get(groupPosition).get(childPosition).getTaskReminderDate();
			String taskRepeatDate = childTasks.get(groupPosition).get(childPosition).getTaskRepeatDate();
			// Same value as taskReminderDate, kept final.
			final String extraDate = childTasks.get(groupPosition).get(childPosition).getTaskReminderDate();

			View view = convertView;
			if (view == null) {
				// Reuses convertView when the list passes one, so every attribute set below must
				// be set on every bind.
				view = inflater.inflate(R.layout.today_todo_item, null);
			}

			// The footer is attached only while binding the first child of the first group.
			if ((groupPosition == 0) && (childPosition == 0)) {
				setFooterView(TodayTodoFragment.this, view);
			}

			// In group mode 0, rows are tinted by exact match on one of four group names. A name
			// that matches none leaves the background the recycled view already had.
			if (getGroupMode(TodayTodoFragment.this) == 0) {
				String classifyName = groupNames.get(groupPosition);
				LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.today_todo_list_item_view);
				CircleCheckBox check2 = (CircleCheckBox) view.findViewById(R.id.today_task_v20_checkbox);
				if (linearLayout != null) {
					if (classifyName.equals("\u5f88\u91cd\u8981\u5f88\u7d27\u6025")) {
						linearLayout.setBackgroundColor(0xffffebee);
						if (check2 != null) {
							check2.setBorderColor(0xffd32f2f);
						}
					} else if (classifyName.equals("\u5f88\u91cd\u8981\u4e0d\u7d27\u6025")) {
						linearLayout.setBackgroundColor(0xffe8f5e9);
						if (check2 != null) {
							check2.setBorderColor(0xff388e3c);
						}
					} else if (classifyName.equals("\u4e0d\u91cd\u8981\u5f88\u7d27\u6025")) {
						linearLayout.setBackgroundColor(0xfffffde7);
						if (check2 != null) {
							check2.setBorderColor(0xfff57f17);
						}
					} else if (classifyName.equals("\u4e0d\u91cd\u8981\u4e0d\u7d27\u6025")) {
						linearLayout.setBackgroundColor(0xffe3f2fd);
						if (check2 != null) {
							check2.setBorderColor(0xff1976d2);
						}
					}
				}
			}

			getHeaderViewHolder(TodayTodoFragment.this).colorView = view.findViewById(R.id.today_time4task_color_view);
			getHeaderViewHolder(TodayTodoFragment.this).nameText = (TextView) view.findViewById(R.id.show_task_info); //任务名称
			getHeaderViewHolder(TodayTodoFragment.this).dateText = (TextView) view.findViewById(R.id.show_task_created_date); //任务创建日期
			getHeaderViewHolder(TodayTodoFragment.this).labelText = (TextView) view.findViewById(R.id.show_task_label_type); //任务标签
			getHeaderViewHolder(TodayTodoFragment.this).projectText = (TextView) view.findViewById(R.id.show_task_of_project); //所属项目
			getHeaderViewHolder(TodayTodoFragment.this).checkBox = (CircleCheckBox) view.findViewById(R.id.today_task_v20_checkbox); //任务单选择框
			// The checkbox is clickable but not focusable. A focusable child would take focus from
			// the list row and stop row clicks.
			getHeaderViewHolder(TodayTodoFragment.this).checkBox.setClickable(true);
			getHeaderViewHolder(TodayTodoFragment.this).checkBox.setFocusable(false);
			getHeaderViewHolder(TodayTodoFragment.this).timeCountText = (TextView) view.findViewById(R.id.today_show_time_count); //计时时长及次数
			getHeaderViewHolder(TodayTodoFragment.this).clockIcon = (ImageView) view.findViewById(R.id.today_clock_view); //存在提醒ICON
			getHeaderViewHolder(TodayTodoFragment.this).repeatIcon = (ImageView) view.findViewById(R.id.today_task_repeat); //存在重复ICON
			getHeaderViewHolder(TodayTodoFragment.this).descIcon = (ImageView) view.findViewById(R.id.today_task_description); //存在描述ICON
			getHeaderViewHolder(TodayTodoFragment.this).editButton = (ImageButton) view.findViewById(R.id.today_task_edit_btn); //修改按钮
			getHeaderViewHolder(TodayTodoFragment.this).subTaskListView = (ListViewForScrollView) view.findViewById(R.id.today_sub_task_listview); //子任务列表
			getHeaderViewHolder(TodayTodoFragment.this).timeRecordButton = (LinearLayout) view.findViewById(R.id.today_time_record_btn); //任务计时
			getHeaderViewHolder(TodayTodoFragment.this).tomatoButton = (LinearLayout) view.findViewById(R.id.today_tomato_clock_btn); //番茄工作法
			getHeaderViewHolder(TodayTodoFragment.this).moveButton = (LinearLayout) view.findViewById(R.id.today_task_moveto_btn); //移动任务
			getHeaderViewHolder(TodayTodoFragment.this).fourTimeButton = (LinearLayout) view.findViewById(R.id.today_time_four_btn); //四象限
			getHeaderViewHolder(TodayTodoFragment.this).timeValueButton = (LinearLayout) view.findViewById(R.id.today_time_value_btn);
			getHeaderViewHolder(TodayTodoFragment.this).reminderButton = (LinearLayout) view.findViewById(R.id.today_task_reminder_btn); //时间提醒

			view.setTag(getHeaderViewHolder(TodayTodoFragment.this));

			getHeaderViewHolder(TodayTodoFragment.this).editButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (!Utils.isFastClick()) {
						return;
					}

					// This reads the adapter's list through getChildTasks, while the other buttons
					// read getGroupedTasks. The same positions must index both lists.
					Tasks task = (Tasks) ((List) getChildTasks(TaskExpandableAdapter.this).get(groupPosition)).get(childPosition);
					Intent intent = new Intent();
					intent.setClass(getAdapterContext(TaskExpandableAdapter.this), AddTaskActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("com.melvovo.app.ser", task);
					intent.putExtras(bundle);
					// The IntentSource extra marks the launch as a modify action for
					// AddTaskActivity.
					intent.putExtra("com.melvovo.app.activity.IntentSource", "com.melvovo.app.task_modify_click_action");
					startActivity(intent);
					// Runs right after startActivity, before the edit screen returns.
					refreshDisplay(TodayTodoFragment.this);
				}
			});

			getHeaderViewHolder(TodayTodoFragment.this).timeRecordButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (!Utils.isFastClick()) {
						return;
					}

					// The VIP check comes first, so nothing is synced and no state is read for
					// users outside the VIP period.
					if (!Utils.isInVipDuetime()) {
						getSortHelper(TodayTodoFragment.this).setMessage("\t\t\u4f7f\u7528\u5947\u5999\u65e5\u7a0b\u7684\u4efb\u52a1\u8ba1\u65f6\u529f\u80fd\uff0c\u53ef\u4ee5\u8bb0\u5f55\u6bcf\u4e00\u4ef6\u4e8b\u7684\u8017\u65f6\u60c5\u51b5\uff0c\u5e2e\u52a9\u81ea\u5df1\u627e\u51fa\u65f6\u95f4\u6f0f\u6d1e\uff0c\u51cf\u5c11\u4e0d\u5fc5\u8981\u7684\u65f6\u95f4\u6d88\u8017\u3002\n\n\t\t\u6b64\u529f\u80fd\u5c5e\u4e8e\u9ad8\u7ea7\u529f\u80fd\uff0c\u60a8\u7684\u9ad8\u7ea7\u8d26\u6237\u5df2\u7ecf\u8fc7\u671f\uff0c\u8bf7\u7eed\u8d39\u4ee5\u4fbf\u4eab\u53d7\u66f4\u597d\u7684\u670d\u52a1\u3002");
						getSortHelper(TodayTodoFragment.this).show();
						return;
					}

					// The tables are synced before the tomato state is read, so the check below
					// uses current data.
					Utils.syncWorkStateTableOption();
					Utils.syncTasksTableOption();
					Utils.syncSubTaskTableOption();
					// Timing can start only while the tomato clock is in TOMATO_ON_STOP. The
					// stored state is an int compared with the enum ordinal.
					if (Utils.getTomatoWorkState() != Constant.TomatoClockState.TOMATO_ON_STOP.ordinal()) {
						AbToastUtil.showToast(getAdapterContext(TaskExpandableAdapter.this), "\u5f53\u524d\u756a\u8304\u65f6\u949f\u6b63\u5728\u5de5\u4f5c\u4e2d\u4e0d\u80fd\u542f\u52a8\u4efb\u52a1\u8ba1\u65f6");
					} else {
						MobclickAgent.onEvent(getAdapterContext(TaskExpandableAdapter.this), "today_time_record_event");
						setPendingTask2(TodayTodoFragment.this, (Tasks) ((List) getGroupedTasks(TodayTodoFragment.this).get(groupPosition)).get(childPosition));
						callApplySwitch(TodayTodoFragment.this, Boolean.TRUE);
					}

					refreshDisplay(TodayTodoFragment.this);
				}
			});

			getHeaderViewHolder(TodayTodoFragment.this).timeRecordButton.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {

					if (!Utils.isInVipDuetime()) {
						getSortHelper(TodayTodoFragment.this).setMessage("\t\t\u4f7f\u7528\u5947\u5999\u65e5\u7a0b\u7684\u8ba1\u65f6\u5e76\u63d0\u9192\u529f\u80fd\uff0c\u53ef\u4ee5\u5728\u5bf9\u4efb\u52a1\u8ba1\u65f6\u7684\u65f6\u5019\u8bbe\u7f6e\u4e00\u4e2a\u7ed3\u675f\u65f6\u95f4\uff0c\u9632\u6b62\u8fc7\u5ea6\u8ba1\u65f6\uff0c\u4fdd\u8bc1\u8ba1\u65f6\u7684\u51c6\u786e\u6027\n\n\t\t\u6b64\u529f\u80fd\u5c5e\u4e8e\u9ad8\u7ea7\u529f\u80fd\uff0c\u60a8\u7684\u9ad8\u7ea7\u8d26\u6237\u5df2\u7ecf\u8fc7\u671f\uff0c\u8bf7\u7eed\u8d39\u4ee5\u4fbf\u4eab\u53d7\u66f4\u597d\u7684\u670d\u52a1\u3002");
						getSortHelper(TodayTodoFragment.this).show();
						return true;
					}
					
					Utils.syncWorkStateTableOption();
					Utils.syncTasksTableOption();
					Utils.syncSubTaskTableOption();
					
					// The picker opens at the hour and minute held by the shared calendar, in
					// 24-hour mode. That calendar is reset to now only while binding a row, so it
					// holds the time of the last bind.
					setTimePickerDialog(TodayTodoFragment.this, TimePickerDialog.newInstance(getTimePickerListener(TodayTodoFragment.this), getCalendar(TodayTodoFragment.this).get(Calendar.HOUR_OF_DAY), getCalendar(TodayTodoFragment.this).get(Calendar.MINUTE), true));
					if (Utils.isInVipDuetime()) {
						// Shown only if this dialog is not already added to the fragment manager.
						if (!getTimePickerDialog(TodayTodoFragment.this).isAdded()) {
							getTimePickerDialog(TodayTodoFragment.this).show(getFragmentManager(), "time_picker_dialog");
						}
					}else{
						getSortHelper(TodayTodoFragment.this).setMessage("\t\t\u5728\u7ed9\u4efb\u52a1\u8ba1\u65f6\u7684\u65f6\u5019\u603b\u662f\u5fd8\u8bb0\u505c\u6b62\u8ba1\u65f6\uff0c\u5bfc\u81f4\u8ba1\u65f6\u4e0d\u51c6\u786e\u6216\u8005\u5728\u8ba1\u65f6\u7684\u65f6\u5019\u5206\u795e\uff0c\u90a3\u4e48\u60a8\u53ef\u4ee5\u901a\u8fc7\u957f\u6309\u4efb\u52a1\u4e0b\u7684\u8ba1\u65f6\u6309\u94ae\u6765\u9884\u4f30\u65f6\u95f4\u5e76\u65f6\u95f4\u5230\u4e86\u81ea\u52a8\u63d0\u9192\u60a8\u505c\u6b62\u8ba1\u65f6\u3002\n\n\t\t\u6b64\u529f\u80fd\u5c5e\u4e8e\u9ad8\u7ea7\u529f\u80fd\uff0c\u60a8\u7684\u9ad8\u7ea7\u8d26\u6237\u5df2\u7ecf\u8fc7\u671f\uff0c\u8bf7\u7eed\u8d39\u4ee5\u4fbf\u4eab\u53d7\u66f4\u597d\u7684\u670d\u52a1\u3002");
						getSortHelper(TodayTodoFragment.this).show();
					}
					
					return true;
				}
			});

			getHeaderViewHolder(TodayTodoFragment.this).tomatoButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (!Utils.isFastClick()) {
						return;
					}

					// The first tap only stores the flag and shows taskNotRemindSetDialog. The
					// tomato clock starts from the second tap onward. commit() writes the flag
					// before returning.
					boolean flag = getAppPrefs(TodayTodoFragment.this).getBoolean(Constant.TASK_NOT_REMIND_SHOWN_KEY, false);
					if (flag) {
						if (!Utils.isInVipDuetime()) {
							getSortHelper(TodayTodoFragment.this).setMessage("\t\t\u4f7f\u7528\u5947\u5999\u65e5\u7a0b\u7684\u756a\u8304\u5de5\u4f5c\u6cd5\u5bf9\u4efb\u52a1\u6267\u884c\u8ba1\u65f6\uff0c\u8fd0\u7528\u79d1\u5b66\u7684\u65b9\u6cd5\u8ba9\u81ea\u5df1\u4fdd\u6301\u826f\u597d\u7684\u4e13\u6ce8\u5ea6\u6267\u884c\u529b\u548c\u6548\u7387\uff0c\u52a0\u5feb\u4efb\u52a1\u7684\u5b8c\u6210\u5ea6\u3002\n\n\t\t\u6b64\u529f\u80fd\u5c5e\u4e8e\u9ad8\u7ea7\u529f\u80fd\uff0c\u60a8\u7684\u9ad8\u7ea7\u8d26\u6237\u5df2\u7ecf\u8fc7\u671f\uff0c\u8bf7\u7eed\u8d39\u4ee5\u4fbf\u4eab\u53d7\u66f4\u597d\u7684\u670d\u52a1\u3002");
							getSortHelper(TodayTodoFragment.this).show();
							return;
						}

						Utils.syncWorkStateTableOption();
						Utils.syncTasksTableOption();
						Utils.syncSubTaskTableOption();
						Utils.syncTomatoWorkerTableOption();
						String workTypeValue = Utils.getWorkTypeValue();
						// Blocked while the current work type is time recording.
						if (workTypeValue.equals(Constant.WORK_TYPE_TIME_RECORD)) {
							AbToastUtil.showToast(getAdapterContext(TaskExpandableAdapter.this), "\u5f53\u524d\u6d3b\u52a8\u6b63\u5728\u8ba1\u65f6\u4e0d\u80fd\u542f\u52a8\u756a\u8304\u65f6\u949f");
							return;
						}

						MobclickAgent.onEvent(getAdapterContext(TaskExpandableAdapter.this), "today_tomato_clock_event");
						// The clock state is reloaded from Utils before it is compared, rather
						// than trusting the cached value.
						setTomatoClockState(TodayTodoFragment.this, Utils.valueOf(Utils.getTomatoWorkState()));
						if (getTomatoClockState(TodayTodoFragment.this).ordinal() != Constant.TomatoClockState.TOMATO_ON_STOP.ordinal()) {
							// A running clock needs confirmation. The confirm handler resets the
							// timer before it starts a round for this task.
							getSecondaryDialog(TodayTodoFragment.this).show();
							// The confirm button's listener is replaced on every show, so only the
							// task tapped last is started.
							getSecondaryDialog(TodayTodoFragment.this).getConfirmButton().setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {

									if (!Utils.isFastClick()) {
										return;
									}

									MobclickAgent.onEvent(getAdapterContext(TaskExpandableAdapter.this), "turn_tomato_clock_event");
									getSecondaryDialog(TodayTodoFragment.this).dismiss();
									callResetTimer(TodayTodoFragment.this);
									setPendingTask2(TodayTodoFragment.this, (Tasks) ((List) getGroupedTasks(TodayTodoFragment.this).get(groupPosition)).get(childPosition));
									startTomatoRound(TodayTodoFragment.this, ((Tasks) ((List) getGroupedTasks(TodayTodoFragment.this).get(groupPosition)).get(childPosition)).getTaskKey());
								}
							});
						} else {
							// With the clock stopped, the round starts at once for the tapped
							// task.
							setPendingTask2(TodayTodoFragment.this, (Tasks) ((List) getGroupedTasks(TodayTodoFragment.this).get(groupPosition)).get(childPosition));
							startTomatoRound(TodayTodoFragment.this, ((Tasks) ((List) getGroupedTasks(TodayTodoFragment.this).get(groupPosition)).get(childPosition)).getTaskKey());
						}

						refreshDisplay(TodayTodoFragment.this);
					} else {
						getAppPrefs(TodayTodoFragment.this).edit().putBoolean(Constant.TASK_NOT_REMIND_SHOWN_KEY, true).commit();
						Utils.taskNotRemindSetDialog(TodayTodoFragment.this.getContext());
					}
				}
			});

			getHeaderViewHolder(TodayTodoFragment.this).tomatoButton.setOnLongClickListener(v -> {

				if (!Utils.isInVipDuetime()) {
					getSortHelper(TodayTodoFragment.this).setMessage("\t\t\u4f7f\u7528\u5947\u5999\u65e5\u7a0b\u7684\u756a\u8304\u5de5\u4f5c\u6cd5\u5bf9\u4efb\u52a1\u6267\u884c\u8ba1\u65f6\uff0c\u8fd0\u7528\u79d1\u5b66\u7684\u65b9\u6cd5\u8ba9\u81ea\u5df1\u4fdd\u6301\u826f\u597d\u7684\u4e13\u6ce8\u5ea6\u6267\u884c\u529b\u548c\u6548\u7387\uff0c\u52a0\u5feb\u4efb\u52a1\u7684\u5b8c\u6210\u5ea6\u3002\n\n\t\t\u6b64\u529f\u80fd\u5c5e\u4e8e\u9ad8\u7ea7\u529f\u80fd\uff0c\u60a8\u7684\u9ad8\u7ea7\u8d26\u6237\u5df2\u7ecf\u8fc7\u671f\uff0c\u8bf7\u7eed\u8d39\u4ee5\u4fbf\u4eab\u53d7\u66f4\u597d\u7684\u670d\u52a1\u3002");
					getSortHelper(TodayTodoFragment.this).show();
					return true;
				}

				Utils.syncWorkStateTableOption();
				Utils.syncTasksTableOption();
				Utils.syncSubTaskTableOption();
				Utils.syncTomatoWorkerTableOption();
				Utils.syncTomatoConfigTableOption();
				CustomTomatoDialog dialog = new CustomTomatoDialog(getActivity());
				// Settings are saved on any dismissal of the dialog, and the start checks below
				// run after saving.
				dialog.setOnDismissListener(dialog1 -> {
					dialog.saveSettings();

					Utils.syncTasksTableOption();
					Utils.syncWorkStateTableOption();
					// -1L is the value treated as "no tomato start time". Any other value blocks
					// the start.
					if (getTomatoStartTime(TodayTodoFragment.this) != -1L) {
						AbToastUtil.showToast(this.context, "\u5f53\u524d\u6d3b\u52a8\u6b63\u5728\u8ba1\u65f6\u4e0d\u80fd\u542f\u52a8\u756a\u8304\u65f6\u949f");
						return;
					}

					MobclickAgent.onEvent(this.context, "today_tomato_clock_event");
					setTomatoClockState(TodayTodoFragment.this, Utils.valueOf(Utils.getTomatoWorkState()));
					// This compares enum constants directly, where the tap handler compares
					// ordinals.
					if (getTomatoClockState(TodayTodoFragment.this) != Constant.TomatoClockState.TOMATO_ON_STOP) {
						getSecondaryDialog(TodayTodoFragment.this).show();
						getSecondaryDialog(TodayTodoFragment.this).getConfirmButton().setOnClickListener(new TomatoStartListener(this, groupPosition, childPosition));
					} else {
						setPendingTask2(TodayTodoFragment.this, (Tasks) ((List) getGroupedTasks(TodayTodoFragment.this).get(groupPosition)).get(childPosition));
						startTomatoRound(TodayTodoFragment.this, ((Tasks) ((List) getGroupedTasks(TodayTodoFragment.this).get(groupPosition)).get(childPosition)).getTaskKey());
					}

					refreshDisplay(TodayTodoFragment.this);
				});

				if (Utils.isInVipDuetime()) {
					if (!dialog.isShowing()) {
						dialog.show();
					}
				} else {
					getSortHelper(TodayTodoFragment.this).setMessage("\t\t\u8981\u505a\u7684\u4efb\u52a1\u603b\u662f\u957f\u77ed\u4e0d\u4e00\uff0c\u56fa\u5b9a\u7684\u756a\u8304\u65f6\u949f\u7684\u5de5\u4f5c\u5468\u671f\u5f88\u96be\u9002\u5e94\u8981\u505a\u7684\u4efb\u52a1\uff0c\u73b0\u5728\u60a8\u53ef\u4ee5\u5728\u7528\u756a\u8304\u5de5\u4f5c\u6cd5\u505a\u4efb\u52a1\u4e4b\u524d\u957f\u6309\u4efb\u52a1\u4e0b\u7684\u756a\u8304\u6309\u94ae\u6765\u5feb\u901f\u5b9a\u5236\u756a\u8304\u5468\u671f\u5e76\u542f\u52a8\u756a\u8304\u65f6\u949f\u4e86\u3002\n\n\t\t\u6b64\u529f\u80fd\u5c5e\u4e8e\u9ad8\u7ea7\u529f\u80fd\uff0c\u60a8\u7684\u9ad8\u7ea7\u8d26\u6237\u5df2\u7ecf\u8fc7\u671f\uff0c\u8bf7\u7eed\u8d39\u4ee5\u4fbf\u4eab\u53d7\u66f4\u597d\u7684\u670d\u52a1\u3002");
					getSortHelper(TodayTodoFragment.this).show();
				}

				return true;
			});

			getHeaderViewHolder(TodayTodoFragment.this).moveButton.setOnClickListener(new TaskMoveClickListener(this, groupPosition, childPosition));

			getHeaderViewHolder(TodayTodoFragment.this).fourTimeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (!Utils.isFastClick()) {
						return;
					}

					Utils.syncTasksTableOption();
					Utils.syncSubTaskTableOption();

					Utils.syncWorkStateTableOption();
					MobclickAgent.onEvent(getAdapterContext(TaskExpandableAdapter.this), "today_time_four_event");
					getTaskPresenter(TodayTodoFragment.this).show();
					refreshDisplay(TodayTodoFragment.this);
				}
			});

			getHeaderViewHolder(TodayTodoFragment.this).timeValueButton.setOnClickListener(new TaskDeleteClickListener(this, groupPosition, childPosition));

			getHeaderViewHolder(TodayTodoFragment.this).reminderButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (!Utils.isFastClick()) {
						return;
					}

					Utils.syncTasksTableOption();
					Utils.syncSubTaskTableOption();
					Utils.syncWorkStateTableOption();
					final Tasks task = (Tasks) ((List) getGroupedTasks(TodayTodoFragment.this).get(groupPosition)).get(childPosition);
					// A new date dialog is built on each tap and stored on the fragment. The
					// dismiss listener reads it back through getExpandableAdapter.
					setExpandableAdapter(TodayTodoFragment.this, new TaskDateDialog(getAdapterContext(TaskExpandableAdapter.this), getActivity().getSupportFragmentManager(), 1));
					getExpandableAdapter(TodayTodoFragment.this).show();
					// Only a non-empty create time or reminder date is preloaded. The dialog
					// otherwise keeps its defaults.
					if (task.getTaskCreateTime() != null && !task.getTaskCreateTime().isEmpty()) {
						getExpandableAdapter(TodayTodoFragment.this).setDate(task.getTaskCreateTime());
					}

					if (task.getTaskReminderDate() != null && !task.getTaskReminderDate().isEmpty()) {
						getExpandableAdapter(TodayTodoFragment.this).setReminderDate(task.getTaskReminderDate());
					}

					getExpandableAdapter(TodayTodoFragment.this).setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							// The basket check is applied first. A non-empty selected date below
							// then overrides the start item and create time it set.
							if (getExpandableAdapter(TodayTodoFragment.this).isBasketChecked()) {
								getExpandableAdapter(TodayTodoFragment.this).clearDate();
								getExpandableAdapter(TodayTodoFragment.this).clearTime();
								task.setTaskCreateTime("");
								task.setTaskStartItem("\u6536\u96c6\u7bb1");
								AbToastUtil.showToast(getAdapterContext(TaskExpandableAdapter.this), "\u4efb\u52a1\u5df2\u7ecf\u79fb\u52a8\u5230\u300e\u6536\u96c6\u7bb1\u300f");
							}

							// An empty selected date leaves the dates unchanged. The task is still
							// flagged "M", pushed or marked dirty, and saved below.
							if (getExpandableAdapter(TodayTodoFragment.this).getSelectedDate() == null || getExpandableAdapter(TodayTodoFragment.this).getSelectedDate().isEmpty()) {
								// 无需修改数据

							} else {
								setPendingDate(TodayTodoFragment.this, getExpandableAdapter(TodayTodoFragment.this).getSelectedDate());
								// The three named boxes are matched before the value is treated as
								// a date. Each clears the create time, while a real date is stored
								// as the create time with an empty start item.
								if (getPendingDate(TodayTodoFragment.this).equals("\u5c06\u6765\u4e5f\u8bb8")) {
									task.setTaskStartItem("\u5c06\u6765\u4e5f\u8bb8");
									task.setTaskCreateTime("");
									AbToastUtil.showToast(getAdapterContext(TaskExpandableAdapter.this), "\u4efb\u52a1\u5df2\u7ecf\u79fb\u52a8\u5230\u300e\u5c06\u6765\u4e5f\u8bb8\u300f\u4efb\u52a1\u7bb1");
								} else if (getPendingDate(TodayTodoFragment.this).equals("\u6536\u96c6\u7bb1")) {
									task.setTaskStartItem("\u6536\u96c6\u7bb1");
									task.setTaskCreateTime("");
									AbToastUtil.showToast(getAdapterContext(TaskExpandableAdapter.this), "\u4efb\u52a1\u5df2\u7ecf\u79fb\u52a8\u5230\u300e\u6536\u96c6\u7bb1\u300f");
								} else if (getPendingDate(TodayTodoFragment.this).equals("\u59d4\u6258\u7b49\u5f85")) {
									task.setTaskStartItem("\u59d4\u6258\u7b49\u5f85");
									task.setTaskCreateTime("");
									AbToastUtil.showToast(getAdapterContext(TaskExpandableAdapter.this), "\u4efb\u52a1\u5df2\u7ecf\u79fb\u52a8\u5230\u300e\u59d4\u6258\u7b49\u5f85\u300f\u4efb\u52a1\u7bb1");
								} else {
									task.setTaskStartItem("");
									task.setTaskCreateTime(getPendingDate(TodayTodoFragment.this));
									AbToastUtil.showToast(getAdapterContext(TaskExpandableAdapter.this), "\u4efb\u52a1\u5df2\u7ecf\u79fb\u52a8\u5230" + getExpandableAdapter(TodayTodoFragment.this).getSelectedDate());
								}

								// No selected time clears the reminder. Otherwise the reminder is
								// the date and time joined by one space, the same form that is
								// split on " " when the row is bound.
								if (getExpandableAdapter(TodayTodoFragment.this).getSelectedTime() == null || getExpandableAdapter(TodayTodoFragment.this).getSelectedTime().isEmpty()) {
									task.setTaskReminderDate("");
								} else {
									setPendingTitle(TodayTodoFragment.this, getPendingDate(TodayTodoFragment.this) + " " + getExpandableAdapter(TodayTodoFragment.this).getSelectedTime());
									task.setTaskReminderDate(getPendingTitle(TodayTodoFragment.this));
									if (getPendingDate(TodayTodoFragment.this).equals(getTimeFormat(TodayTodoFragment.this).format(new Date()))) {
										AbToastUtil.showToast(getAdapterContext(TaskExpandableAdapter.this), "\u5c06\u5728" + Utils.getSubDateTime(getWeekDateFormat(TodayTodoFragment.this).format(new Date()), getPendingTitle(TodayTodoFragment.this)) + "\u540e\u63d0\u9192\u60a8");
									} else if (getPendingDate(TodayTodoFragment.this).equals(getTimeFormat(TodayTodoFragment.this).format(Utils.getTomorrowDate()))) {
										AbToastUtil.showToast(getAdapterContext(TaskExpandableAdapter.this), "\u5c06\u5728\u660e\u5929" + getExpandableAdapter(TodayTodoFragment.this).getSelectedTime() + "\u540e\u63d0\u9192\u60a8");
									} else {
										// The date needs at least three "/" parts here.
										// Integer.valueOf drops leading zeros, so a month part
										// "05" shows as 5.
										String[] parts2 = getPendingDate(TodayTodoFragment.this).split("/");
										AbToastUtil.showToast(getAdapterContext(TaskExpandableAdapter.this), "\u5c06\u5728" + Integer.valueOf(parts2[1]) + "\u6708" + Integer.valueOf(parts2[2]) + "\u65e5" + getExpandableAdapter(TodayTodoFragment.this).getSelectedTime() + "\u540e\u63d0\u9192\u60a8");
									}

								}
							}

							// Every dismissal marks the task modified. latestVersion is 0 when the
							// task is pushed online, and -1 when there is no network.
							task.setSyncFlag("M");
							task.setLatestVersion(0L);
							boolean flag = NetworkCompat.isNetworkConnected(AppContextHolder.getContext());
							if (flag){
								Utils.putTaskToService(task);
							} else { //无网络，脏数据记录
								task.setLatestVersion(-1L);
							}
							// The local update runs after the push attempt, then refresh
							// broadcasts go out and today's list is reloaded.
							getTasksDao8(TodayTodoFragment.this).update(task);
							getAdapterContext(TaskExpandableAdapter.this).sendBroadcast(new Intent(Constant.REFRESH_TASK_ACTION));
							AppContextHolder.getContext().sendBroadcast(new Intent("com.melvovo.app.REFRESH_TASK_CLASSIFY_DATA_INTENT"));
							callLoadTodos(TodayTodoFragment.this);
						}
					});
					refreshDisplay(TodayTodoFragment.this);
				}
			});

			getHeaderViewHolder(TodayTodoFragment.this).subTaskListView.setAdapter(getTodoAdapter(TodayTodoFragment.this));
			// The nested sub-task list's height is set from its children after the adapter is
			// attached, because it sits inside a scrolling parent.
			setListViewHeightByChildren(getHeaderViewHolder(TodayTodoFragment.this).subTaskListView);
			getHeaderViewHolder(TodayTodoFragment.this).nameText.setText(taskName);
			ThemeColorUtils.setThemeTextColor(getHeaderViewHolder(TodayTodoFragment.this).nameText);

			getHeaderViewHolder(TodayTodoFragment.this).reminderTimeText = (TextView) view.findViewById(R.id.today_right_show_reminder_time); //提醒日期及时间

			// Dates are compared as strings against today's formatted date, which orders correctly
			// only with a fixed-width, year-first pattern. An empty create time sorts first and
			// takes this overdue branch.
			if (taskCreateTime.compareTo(getTimeFormat(TodayTodoFragment.this).format(new Date())) < 0) {
				boolean show; //过期任务是否仍有待提醒的时间
				if (extraDate != null && !extraDate.isEmpty()) {
					String[] parts2 = extraDate.split(" ");
					// A reminder at or after the current date-time keeps an overdue task showing
					// the reminder's time part instead of its date.
					if (extraDate.compareTo(getDateFormat(TodayTodoFragment.this).format(new Date())) >= 0) { //预提醒
						if (parts2.length == 2) {
							getHeaderViewHolder(TodayTodoFragment.this).reminderTimeText.setText(parts2[1]);
						}
						show = true;
					} else {
						show = false;
					}
				} else {
					show = false;
				}

				if (!show) { //显示过期日期
					getHeaderViewHolder(TodayTodoFragment.this).reminderTimeText.setTextColor(getResources().getColor(R.color.lightsalmon));
					String[] parts = taskCreateTime.split("/");
					// Only a create time with exactly three "/" parts gets overdue text. An empty
					// one splits into a single part and leaves the text as it was.
					if (parts.length == 3) {
						// The year is dropped when it matches the current year.
						if (parts[0].equals(getTimeFormat(TodayTodoFragment.this).format(new Date()).split("/")[0])) {
							getHeaderViewHolder(TodayTodoFragment.this).reminderTimeText.setText(parts[1] + "\u6708" + parts[2] + "\u65e5");
						} else {
							getHeaderViewHolder(TodayTodoFragment.this).reminderTimeText.setText(parts[0] + "\u5e74" + parts[1] + "\u6708" + parts[2] + "\u65e5");
						}
					}
				}
			} else {
				// A task dated today or later shows the fixed default text, replaced by the
				// reminder's time part when the reminder has exactly one space.
				getHeaderViewHolder(TodayTodoFragment.this).reminderTimeText.setTextColor(getResources().getColor(R.color.gray_light));
				getHeaderViewHolder(TodayTodoFragment.this).reminderTimeText.setText("\u4eca\u5929");
				if (extraDate != null && !extraDate.isEmpty()) {
					String[] parts2 = extraDate.split(" ");
					if (parts2.length == 2) {
						getHeaderViewHolder(TodayTodoFragment.this).reminderTimeText.setText(parts2[1]);
					}
				}
			}

			getHeaderViewHolder(TodayTodoFragment.this).descText = (TextView) view.findViewById(R.id.today_task_desc_view);

			int taskTitleBackground = ThemeColorUtils.getThemeTitleBackground();
			// getThemeTitleBackground returns a resource id, which is resolved to a color here.
			int backgroundColor = getResources().getColor(taskTitleBackground);
			getHeaderViewHolder(TodayTodoFragment.this).descText.setBackgroundColor(backgroundColor);
			ThemeColorUtils.setThemeTextColor(getHeaderViewHolder(TodayTodoFragment.this).descText);

			getHeaderViewHolder(TodayTodoFragment.this).descText.setTextSize(13);
			// Descriptions are shown unless SHOW_TASK_DESC_KEY is stored as false.
			if (getAppPrefs(TodayTodoFragment.this).getBoolean(Constant.SHOW_TASK_DESC_KEY, true)) {
				getHeaderViewHolder(TodayTodoFragment.this).descText.setVisibility(View.VISIBLE);
			} else {
				getHeaderViewHolder(TodayTodoFragment.this).descText.setVisibility(View.GONE);
			}

			// Each action button's icon is expected to be its first child. A null child is skipped
			// below.
			ImageView iconView1 = (ImageView) getHeaderViewHolder(TodayTodoFragment.this).timeRecordButton.getChildAt(0);
			ImageView iconView12 = (ImageView) getHeaderViewHolder(TodayTodoFragment.this).tomatoButton.getChildAt(0);
			ImageView iconView2 = (ImageView) getHeaderViewHolder(TodayTodoFragment.this).moveButton.getChildAt(0);
			ImageView iconView3 = (ImageView) getHeaderViewHolder(TodayTodoFragment.this).fourTimeButton.getChildAt(0);
			ImageView iconView4 = (ImageView) getHeaderViewHolder(TodayTodoFragment.this).timeValueButton.getChildAt(0);
			ImageView iconView5 = (ImageView) getHeaderViewHolder(TodayTodoFragment.this).reminderButton.getChildAt(0);

			if (iconView1 != null) {
				ThemeColorUtils.setIconImageTintRes(iconView1, ThemeColorUtils.getThemeAccentColor());
			}
			if (iconView12 != null) {
				ThemeColorUtils.setIconImageTintRes(iconView12, ThemeColorUtils.getThemeAccentColor());
			}
			if (iconView2 != null) {
				ThemeColorUtils.setIconImageTintRes(iconView2, ThemeColorUtils.getThemeAccentColor());
			}
			if (iconView3 != null) {
				ThemeColorUtils.setIconImageTintRes(iconView3, ThemeColorUtils.getThemeAccentColor());
			}
			if (iconView4 != null) {
				ThemeColorUtils.setIconImageTintRes(iconView4, ThemeColorUtils.getThemeAccentColor());
			}
			if (iconView5 != null) {
				ThemeColorUtils.setIconImageTintRes(iconView5, ThemeColorUtils.getThemeAccentColor());
			}

			getHeaderViewHolder(TodayTodoFragment.this).descText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (!Utils.isFastClick()) {
						return;
					}

					Tasks task = (Tasks) ((List) getChildTasks(TaskExpandableAdapter.this).get(groupPosition)).get(childPosition);
					Intent intent = new Intent();
					intent.setClass(getAdapterContext(TaskExpandableAdapter.this), AddTaskActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("com.melvovo.app.ser", task);
					intent.putExtras(bundle);
					intent.putExtra("com.melvovo.app.activity.IntentSource", "com.melvovo.app.task_modify_click_action");
					startActivity(intent);
					refreshDisplay(TodayTodoFragment.this);
				}
			});

			if (taskDesc != null && !taskDesc.isEmpty()) {
				getHeaderViewHolder(TodayTodoFragment.this).descText.setText(taskDesc);
			} else {
				// A task without a description shows its name in the description area.
				getHeaderViewHolder(TodayTodoFragment.this).descText.setText(taskName);
			}

			// Reset to now so the year comparison below uses the current year.
			getCalendar(TodayTodoFragment.this).setTime(new Date());
			ThemeColorUtils.setThemeAccentTextColor(getHeaderViewHolder(TodayTodoFragment.this).dateText);
			if (taskCreateTime != null && taskCreateTime.split("/").length == 3) {
				String dateYear = taskCreateTime.split("/")[0];
				String dateMonthDay = taskCreateTime.split("/")[1] + "/" + taskCreateTime.split("/")[2];
				// A same-year date shows as month/day with the year removed. Other years show the
				// full stored string.
				if (dateYear.equals(String.valueOf(getCalendar(TodayTodoFragment.this).get(Calendar.YEAR)))) {
					getHeaderViewHolder(TodayTodoFragment.this).dateText.setText(dateMonthDay);
				} else {
					getHeaderViewHolder(TodayTodoFragment.this).dateText.setText(taskCreateTime);
				}
			} else {
				getHeaderViewHolder(TodayTodoFragment.this).dateText.setText("");
			}

			ThemeColorUtils.setThemeAccentTextColor(getHeaderViewHolder(TodayTodoFragment.this).labelText);
			String classifyName = Utils.getTopLabelNameByLabelKey(childTasks.get(groupPosition).get(childPosition).getFirstLabelKey());
			String classifyName2 = Utils.getSecondLabelNameByLabelKey(childTasks.get(groupPosition).get(childPosition).getSecondLabelKey());
			if (classifyName == null || classifyName.isEmpty()) {
				getHeaderViewHolder(TodayTodoFragment.this).labelText.setText("");
			} else {
				// The label reads "#" first label "/" second label, and is shown only when the
				// first label name is non-empty.
				getHeaderViewHolder(TodayTodoFragment.this).labelText.setText("#" + classifyName + "/" + classifyName2);
			}

			if (taskDesc == null) {
				getHeaderViewHolder(TodayTodoFragment.this).descIcon.setVisibility(View.GONE);
			} else {
				if (taskDesc.isEmpty()) {
					getHeaderViewHolder(TodayTodoFragment.this).descIcon.setVisibility(View.GONE);
				} else {
					getHeaderViewHolder(TodayTodoFragment.this).descIcon.setVisibility(View.VISIBLE);
				}
			}

			if (taskReminderDate == null || taskReminderDate.isEmpty()) {
				getHeaderViewHolder(TodayTodoFragment.this).clockIcon.setVisibility(View.GONE);
			} else {
				getHeaderViewHolder(TodayTodoFragment.this).clockIcon.setVisibility(View.VISIBLE);
			}

			if (taskRepeatDate == null || taskRepeatDate.isEmpty()) {
				getHeaderViewHolder(TodayTodoFragment.this).repeatIcon.setVisibility(View.GONE);
			} else {
				getHeaderViewHolder(TodayTodoFragment.this).repeatIcon.setVisibility(View.VISIBLE);
			}

			if (task4time != null) {
				getHeaderViewHolder(TodayTodoFragment.this).colorView.setBackgroundColor(getResources().getColor(Utils.getTime4TaskColor(task4time)));
			}

			String projectName = Utils.getProjectNameByProjectKey(childTasks.get(groupPosition).get(childPosition).getProjectKey());
			if (projectName == null || projectName.isEmpty()) {
				getHeaderViewHolder(TodayTodoFragment.this).projectText.setText("");
			} else {
				getHeaderViewHolder(TodayTodoFragment.this).projectText.setText("@" + projectName);
			}

			if (taskRemain != null) {
				// Shows the converted remaining time followed by the execution count.
				getHeaderViewHolder(TodayTodoFragment.this).timeCountText.setText(Utils.convertTime2Minute(taskRemain) + " \u8ba1\u65f6" + taskExecuteCount + "\u6b21");
			} else {
				getHeaderViewHolder(TodayTodoFragment.this).timeCountText.setText("");
			}

			getHeaderViewHolder(TodayTodoFragment.this).checkBox.setChecked(taskState);
			getHeaderViewHolder(TodayTodoFragment.this).checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton arg0, final boolean arg1) {
					Utils.syncTasksTableOption();
					Utils.syncSubTaskTableOption();
					Utils.syncWorkStateTableOption();
					if (getTodoContainer(TodayTodoFragment.this) != null && getTodoContainer(TodayTodoFragment.this).getVisibility() == View.VISIBLE) {
						refreshDisplay(TodayTodoFragment.this);
					}

					// Only checking completes a task. Unchecking only syncs the tables.
					if (arg1) {

						// Runs 200 ms later and reads the task again by position at that time.
						// Exceptions inside the runnable are caught and ignored.
						getHeaderViewHolder(TodayTodoFragment.this).checkBox.postDelayed(new Runnable() {
							@Override
							public void run() {

								try {

									Tasks task = (Tasks) ((List) getGroupedTasks(TodayTodoFragment.this).get(groupPosition)).get(childPosition);
									// A task that the tomato clock is currently matched to cannot
									// be completed until the clock is in TOMATO_ON_STOP. The
									// checkbox is unchecked and the list redrawn.
									if (task.getTaskKey().equals(Utils.getTomatoWorkMatchKey())) {
										int stateValue = Utils.getTomatoWorkState();
										if (stateValue != Constant.TomatoClockState.TOMATO_ON_STOP.ordinal()) {
											AbToastUtil.showToast(getAdapterContext(TaskExpandableAdapter.this), "\u8bf7\u5148\u505c\u6b62\u8be5\u4efb\u52a1\u7684\u756a\u8304\u65f6\u949f\u540e\u518d\u5b8c\u6210\u8be5\u4efb\u52a1");
											getHeaderViewHolder(TodayTodoFragment.this).checkBox.setChecked(false);
											getTaskAdapter(TodayTodoFragment.this).notifyDataSetChanged();
											return;
										}
									}

									completeTask("已完成", groupPosition, childPosition);
									TodayTodoFragment.this.getContext().sendBroadcast(new Intent(Constant.TASK_COMPLETED_ACTION));
								} catch (Exception e) {

								}
							}
						}, 200L);
					}
				}
			});

			return view;
		}

	}

}
