package com.melvovo.app.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import app.core.ClassifyTagDialog;
import app.core.ConfirmDialog;
import app.core.SubTaskQuery;
import app.core.TaskDateDialog;
import app.core.TaskTimeDialog;
import app.core.UpdateAccountDialog;
import com.melvovo.app.entity.SubTask;
import com.melvovo.app.entity.SubTaskDao;
import com.melvovo.app.entity.Tasks;
import com.melvovo.app.entity.TasksDao;
import com.melvovo.app.entity.WorkState;
import com.melvovo.app.global.Constant;
import com.melvovo.app.utils.SortByCreateTimeUtil;
import com.melvovo.app.utils.SortByRemindTimeUtil;
import com.melvovo.app.utils.SubTaskSortByKeyUtil;
import com.melvovo.app.utils.SubTaskSortByStateUtil;
import com.melvovo.app.utils.ThemeColorUtils;
import com.melvovo.app.view.CircleCheckBox;
import com.melvovo.app.view.FloatingActionButton;
import com.melvovo.app.view.ListViewForScrollView;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Timer;

/**
 * Suppresses the lint warning about SimpleDateFormat being built without an explicit locale, for
 * this whole class.
 */
@SuppressLint({ "SimpleDateFormat" })
public class TodayTodoFragment extends Fragment implements TaskTimeDialog.OnSelectListener  {
	// Static fields, so one value is shared by every instance of this fragment and outlives any
	// single one.
	public static SwipeRefreshLayout sharedSwipeRefreshLayout;
	public static AbsListView.OnScrollListener sharedScrollListener;

	/** 全局上下文对象 */
	public static Context appContext;

	public static long sharedTime;
	public static int sharedCounter;

	public static List<SubTask> todayList;

	/*添加任务按钮*/
	public FloatingActionButton addButton;

	/*滑动状态*/
	public int pendingCount;

	/** 任务刷新广播接收者 */
	public RefleshTodayTodoAdapterReceiver adapterReceiver;

	/** 头部信息刷新广播 */
	public RefleshTodayHeaderInfoReceiver headerInfoReceiver;

	/** 暂存 */
	public String lastTaskKey;
	public String cachedText;

	/*刷新容器*/
	public SwipeRefreshLayout refreshLayout = null;
	
	/*根目录*/
	public View rootView = null;

	/*任务工作状态*/
	public WorkState workState = null;
	
	/*时间处理*/
	public SimpleDateFormat dateFormat = null,timeFormat = null;
	
	public LinearLayout containerLayout = null;
	
	public SimpleDateFormat timeOnlyFormat = null;
	
	public LinearLayout buttonLayout = null,headerLayout=null;
	
	public LinearLayout emptyLayout = null, contentLayout = null;
	
	public LinearLayout currentLayout = null;
	
	public LinearLayout bottomBar2 = null;
	
	public LinearLayout bottomLayout2 = null;
	
	public TextView completedCountView = null, completedLabelView = null;
	
	public TextView countText2 = null, dateText = null;
	
	public TextView countText = null;
	
	public Button actionButton = null;
	
	public TextView bottomLeftContentView = null,emptyText = null;
	
	public TextView bottomMiddleLabelView = null, bottomMiddleContentView = null;
	
	public TextView priorityText = null;
	
	public RelativeLayout bottomLayout = null;
	
	public SharedPreferences prefs = null;
	
	/** 加载进度提示 */
	public ProgressDialog progressDialog = null;

	public SharedPreferences settingsPrefs = null;

	public Tasks selectedTask = null;
	
	public SubTaskSortByStateUtil stateSorter = new SubTaskSortByStateUtil();
	/** 按key排列 */
	public SubTaskSortByKeyUtil keySorter = new SubTaskSortByKeyUtil();
	/** 按提醒时间排列 */
	public SortByRemindTimeUtil remindTimeSorter = new SortByRemindTimeUtil();
	/** 按创建时间排列 */
	public SortByCreateTimeUtil createTimeSorter = new SortByCreateTimeUtil();

	public ClassifyTagDialog syncHelper = null;

	/** 对话框辅助类 */
	public TaskTimeDialog dialogHelper2 = null;

	public ImageView headerIcon = null;

	public CheckBox completeCheckBox = null;

	/** 定时器 */
	public Timer timer = null;
	
	/**
	 * 列表的滑动监听器
	 */
	public TaskScrollListener scrollListener = null;

	// Starts at -1, before any start time has been recorded.
	public long recordStartTime = -1L;

	/** 停止计时广播接收者 */
	public StopTimerNotificationReceiver stopTimerReceiver = null;

	/**  刷新列表广播接收者 */
	public RefreshListReceiver refreshReceiver = null;
	
	public TimerResetReceiver timerResetReceiver = null;

	public TasksDao tasksDao = null;
	
	public SubTaskDao subTaskDao = null;
	
	public Tasks completedTask = null;
	
	public Tasks currentTask = null;
	
	public UpdateAccountDialog noticeDialog = null;
	
	public ConfirmDialog confirmDialog = null;
	
	public SubTaskAdapter subTaskAdapter = null;

	public ConfirmDialog scrollHelper = null;

	public ConfirmDialog deleteRepeatDialog = null;

	public ConfirmDialog groupHelper = null;

	public ConfirmDialog createDialog = null;

	/**
	 * 番茄钟的状态
	 */
	public Constant.TomatoClockState tomatoState = Constant.TomatoClockState.TOMATO_ON_STOP;
	// Starts false, matching the TOMATO_ON_STOP initial state above.
	public boolean tomatoRunning = false;

	public Handler handler = new Handler();

	public String filterKeyword = null;

	/**底部栏容器*/
	public RelativeLayout bottomBar = null;

	public TaskDateDialog dialogHelper = null;
	
	public View footerView = null;

	// Both are -1 until a group or child position is set.
	public int selectedGroup = -1;
	public int selectedChild = -1;
	/**
	 * 查询实体类
	 */
	public SubTaskQuery<SubTask> subTaskQuery = null;

	/**
	 * 重置计时并通知界面
	 */
	public class TimerResetReceiver extends BroadcastReceiver {
		public TimerResetReceiver() {}

		@Override
		public void onReceive(Context context, Intent intent) {
			resetTimer();
			Intent broadcast = new Intent(Constant.BROADCAST_ACTION);
			broadcast.putExtra(Constant.BROADCAST_ACTION, 4);
			getAppContext().sendBroadcast(broadcast);
		}
	}

	/**
	 * 刷新列表
	 */
	public class RefreshListReceiver extends BroadcastReceiver {
		public RefreshListReceiver() {}

		@Override
		public void onReceive(Context context, Intent intent) {
			startTomatoTimer(true);
		}
	}

	/**
	 * TaskViewHolder
	 */
	public class TaskViewHolder {
		/*自定义动作视图*/
		public View itemView;
		/*时间文本*/
		public TextView timeText;
		/** 任务名称 */
		public TextView titleText;
		/*任务状态*/
		public TextView stateText;
		/*时间*/
		public TextView dateView;
		/*标签*/
		public TextView countText;
		/** 圆形checkbox */
		public CircleCheckBox checkBox;
		/** 任务优先级标识图标 */
		public ImageView flagView;
		/*重复图标*/
		public ImageView repeatIcon;
		/**任务图标*/
		public ImageView iconView;
		public LinearLayout detailLayout;
		public LinearLayout actionLayout;
		public LinearLayout contentLayout;
		/*子任务所在布局*/
		public LinearLayout subTaskLayout;
		public LinearLayout tagLayout;
		public LinearLayout actionLayout2;
		/**
		 * 更多按钮
		 */
		public ImageButton moreButton;
		/**
		 * 子任务数量
		 */
		public TextView countView;
		/*标签提示*/
		public TextView labelText;
		/**
		 * 子任务列表
		 */
		public ListViewForScrollView subTaskList;

		public TaskViewHolder() {}
	}

	/**
	 * 按当前主题设置背景和文字颜色
	 */
	private void applyThemeColors() {
		int themeLightBackground = ThemeColorUtils.getThemeLightBackground();
		// The view with this id is cast to SwipeRefreshLayout, so any other view type there throws
		// ClassCastException. Every view below is null-checked, so this can run before all of them
		// are bound.
		ViewGroup group = (SwipeRefreshLayout) rootView.findViewById(com.melvovo.app.R.id.id_today_swipe_ly);
		if (group != null) {
			group.setBackgroundResource(themeLightBackground);
			// The parent gets the same background only when it is a LinearLayout, so no other
			// color shows around the refresh area.
			if (group.getParent() instanceof LinearLayout) {
				((LinearLayout) group.getParent()).setBackgroundResource(themeLightBackground);
			}
		}
		ExpandableListView listView = (ExpandableListView) rootView.findViewById(com.melvovo.app.R.id.today_todo_listView);
		if (listView != null) {
			listView.setBackgroundResource(themeLightBackground);
		}
		TextView completedView = (TextView) rootView.findViewById(com.melvovo.app.R.id.today_task_completed);
		if (completedView != null) {
			ThemeColorUtils.setThemeAccentTextColor(completedView);
		}
		TextView completedCount = completedCountView;
		if (completedCount != null) {
			ThemeColorUtils.setThemeTextColor(completedCount);
		}
		TextView completedLabel = completedLabelView;
		if (completedLabel != null) {
			ThemeColorUtils.setThemeAccentTextColor(completedLabel);
		}
		TextView empty = emptyText;
		if (empty != null) {
			ThemeColorUtils.setThemeTextColor(empty);
		}
		TextView bottomLeftContent = this.bottomLeftContentView;
		if (bottomLeftContent != null) {
			ThemeColorUtils.setThemeAccentTextColor(bottomLeftContent);
		}
		TextView bottomMiddleLabel = bottomMiddleLabelView;
		if (bottomMiddleLabel != null) {
			ThemeColorUtils.setThemeTextColor(bottomMiddleLabel);
		}
		TextView bottomMiddleContent = this.bottomMiddleContentView;
		if (bottomMiddleContent != null) {
			ThemeColorUtils.setThemeAccentTextColor(bottomMiddleContent);
		}
		TextView count2 = countText2;
		if (count2 != null) {
			ThemeColorUtils.setThemeTextColor(count2);
		}
		TextView date = dateText;
		if (date != null) {
			ThemeColorUtils.setThemeTextColor(date);
		}
		Button action = actionButton;
		if (action != null) {
			ThemeColorUtils.setThemeAccentTextColor(action);
		}
		TextView count = countText;
		if (count != null) {
			// This text stays white whatever the theme.
			count.setTextColor(getResources().getColor(android.R.color.white));
		}
		if (addButton != null) {
			// The accent is a resource id and is resolved to a color here. Normal and pressed use
			// the same value, so pressing the button does not change its color.
			int color = getResources().getColor(ThemeColorUtils.getThemeAccentColor());
			addButton.setColorNormal(color);
			addButton.setColorPressed(color);
		}
	}

	/**
	 * 在两组布局之间切换显示，并交换当前记录的布局引用
	 */
	private void toggleLayouts() {
		LinearLayout current = currentLayout;
		if (current == null) {
			return;
		}
		LinearLayout container = containerLayout;
		// Runs only when a different group was recorded by an earlier call. It hides that group's
		// container and content and shows its button layout, so two groups never show at once.
		if (container != null && container != current) {
			container.setVisibility(View.GONE);
			LinearLayout button = buttonLayout;
			if (button != null) {
				button.setVisibility(View.VISIBLE);
			}
			LinearLayout header = headerLayout;
			if (header != null) {
				header.setVisibility(View.GONE);
			}
			LinearLayout content = contentLayout;
			if (content != null) {
				content.setVisibility(View.GONE);
			}
		}
		LinearLayout currentAgain = currentLayout;
		// Only GONE counts as hidden here. A layout that is INVISIBLE falls into the else branch
		// and is set to GONE.
		if (currentAgain != null && currentAgain.getVisibility() == View.GONE) {
			currentLayout.setVisibility(View.VISIBLE);
			LinearLayout bottom2 = bottomBar2;
			if (bottom2 != null) {
				bottom2.setVisibility(View.GONE);
			}
			LinearLayout bottomLayout2Ref = bottomLayout2;
			if (bottomLayout2Ref != null) {
				bottomLayout2Ref.setVisibility(View.VISIBLE);
			}
			LinearLayout empty = emptyLayout;
			if (empty != null) {
				empty.setVisibility(View.VISIBLE);
			}
		} else {
			LinearLayout currentRef = currentLayout;
			if (currentRef != null) {
				currentRef.setVisibility(View.GONE);
			}
			LinearLayout bottom2 = bottomBar2;
			if (bottom2 != null) {
				bottom2.setVisibility(View.VISIBLE);
			}
			LinearLayout bottomLayout2Ref = bottomLayout2;
			if (bottomLayout2Ref != null) {
				bottomLayout2Ref.setVisibility(View.GONE);
			}
			LinearLayout empty = emptyLayout;
			if (empty != null) {
				empty.setVisibility(View.GONE);
			}
		}
		// These four assignments must come after the visibility changes. They name the group just
		// handled as the previous one, which the check above compares against on the next call.
		containerLayout = currentLayout;
		buttonLayout = bottomBar2;
		headerLayout = bottomLayout2;
		contentLayout = emptyLayout;
	}
}
