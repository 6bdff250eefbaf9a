/*
 * Shows the user's completed tasks in an expandable list and lets them restore, delete, move or
 * archive those tasks. reloadTasks clears the shared lists and queries completed tasks.
 * buildGroups then sorts them into groups by the sort type stored in shared preferences: time
 * quadrant (0 or 4), project (1), scene (2) or second label (3). TaskGroupAdapter reads groupData
 * and childData by reference, so both lists are only cleared and refilled, never replaced. A long
 * press on a row records selectedGroup and selectedChild for the action-mode delete and move
 * actions. Every edit sets a sync flag and a version (0 when online, -1 when offline), then
 * updates the DAO.
 */
package com.melvovo.app.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ab.util.AbToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.melvovo.app.R;
import com.melvovo.app.base.BaseActivity;
import com.melvovo.app.entity.Project;
import com.melvovo.app.entity.ProjectDao;
import com.melvovo.app.entity.Scene;
import com.melvovo.app.entity.SceneDao;
import com.melvovo.app.entity.Tasks;
import com.melvovo.app.entity.TasksDao;
import com.melvovo.app.entity.WheelViewData;
import com.melvovo.app.entity.WheelViewDataDao;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.global.SysApplication;
import com.melvovo.app.utils.NetworkCompat;
import com.melvovo.app.utils.SystemBarTintManager;
import com.melvovo.app.utils.ThemeColorUtils;
import com.melvovo.app.utils.Utils;
import com.melvovo.app.view.MaterialRippleLayout;
import com.melvovo.app.view.TaskMoveToDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.AppContextHolder;
import app.core.CompletedBoxClickListener;
import app.core.ConfirmDialog;
import core.LoadingDialog;
import de.greenrobot.dao.query.QueryBuilder;
import app.core.SortMenuPopup;

public class CompletedBoxActivity extends BaseActivity {
	private TaskGroupAdapter adapter;
	private MultiSelectCallback multiChoiceListener = null;
	private ExpandableListView listView = null;
	private TasksDao tasksDao = null;
	
	/**
	 * One map per visible group, with the keys group_name and task_count, plus time_four_index in
	 * quadrant grouping. Index i pairs with childData index i, and the adapter holds this same
	 * list object.
	 */
	private List<Map<String, String>> groupData = null;
	/**
	 * Tasks for each visible group, in the same order as groupData; a bucket list is stored here
	 * directly, not copied.
	 */
	private ArrayList<List<Tasks>> childData = null;
	/**
	 * Static, so it is shared by every instance of the activity; onCreate assigns a fresh list and
	 * reloadTasks refills it in place.
	 */
	private static List<Tasks> completedTasks = null;
	private SwipeRefreshLayout swipeLayout = null;
	private SwipeScrollListener scrollListener = null;
	private SimpleDateFormat dateFormat = null;
	/**
	 * Scratch map filled for each group and copied into a new HashMap before storing; the quadrant
	 * branch clears it after each add so time_four_index never carries into a later group.
	 */
	private Map<String, String> groupTemplate = null;
	private ConfirmDialog aDialog = null;
	/**
	 * Quadrant buckets for task4time 0 to 3; they go into childData as they are, which is why
	 * reloadTasks must clear them before each rebuild.
	 */
	private ArrayList<Tasks> timeSlot0Tasks = null;
	private ArrayList<Tasks> timeSlot1Tasks = null;
	private ArrayList<Tasks> timeSlot2Tasks = null;
	private ArrayList<Tasks> timeSlot3Tasks = null;
	/**
	 * Group position to expanded flag, written by buildGroups for each group.
	 */
	private HashMap<Integer, Boolean> expandedStates = null;
	private PopupWindow popupWindow;
	/**
	 * Working count of the quadrant bucket currently being added in buildGroups.
	 */
	private int lastGroupSize = -1;
	/**
	 * Group and child of the last long-pressed row; both stay -1 until the first long press, and
	 * deleteTask and moveTask reject -1 with a toast.
	 */
	private int selectedGroup = -1;
	private int selectedChild = -1;
	/**
	 * Sum of the four quadrant bucket sizes, built only in quadrant grouping; deleteTask and
	 * moveTask decrement it.
	 */
	private int totalCount = 0;
	private ProjectDao projectDao = null;
	private SceneDao sceneDao = null;
	/**
	 * Sort type: 0 or 4 groups by quadrant, 1 by project, 2 by scene and 3 by second label; any
	 * other value builds no groups.
	 */
	private int groupType = 0;
	private SharedPreferences sharedPreference = null;
	private TaskMoveToDialog dialog;
	/**
	 * Built once in onCreate with their filters; buildGroups calls list() on them again on every
	 * rebuild.
	 */
	private QueryBuilder<Project> qb1 = null;
	private QueryBuilder<Scene> qb2 = null;
	private LoadingDialog loadingDialog;
	/**
	 * Snapshot taken when the archive button is tapped; ArchiveAllTask deletes exactly these rows.
	 */
	private List<Tasks> queryResult;
	/**
	 * Returned by parseTimeFourIndex for any group without a usable quadrant index; the views then
	 * fall back to theme colors.
	 */
	private static final int NO_INDEX = -1;
	// 时间四象限的文字颜色
	private static final int[] textColors = {
		0xFFD32F2F,
		0xFFF57C00,
		0xFF1976D2,
		0xFF388E3C
	};
	// 时间四象限的分组背景颜色
	private static final int[] groupBackgroundColors = {
		0xFFFFCDD2,
		0xFFFFE0B2,
		0xFFBBDEFB,
		0xFFC8E6C9
	};
	// 时间四象限的条目背景颜色
	private static final int[] itemBackgroundColors = {
		0xFFFFEBEE,
		0xFFFFF3E0,
		0xFFE3F2FD,
		0xFFE8F5E9
	};

	/**
	 * The refresh callback only stops the spinner and reloads nothing. The scroll listener created
	 * here must exist before onCreate attaches it to the list.
	 */
	private void initSwipeRefresh() {
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.id_completed_swipe_ly);
		scrollListener = new SwipeScrollListener(swipeLayout);

		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			public void onRefresh() {
				swipeLayout.setRefreshing(false);
			}
		});
		// Starting color only; applyThemeColors replaces it with the theme accent color after each
		// rebuild.
		swipeLayout.setColorScheme(R.color.titlebar_color);
	}

	/**
	 * Appends groups to groupData and childData, so callers must clear both first, as reloadTasks
	 * does. Project, scene and label grouping compare keys with String.valueOf, so boxed keys
	 * match by text. Example: projects A (key 5) and B (key 7) with tasks keyed 5, null and 5 give
	 * A with two tasks, no group for B, and a "无项目任务" group with one task.
	 */
	private void buildGroups() {
		switch (groupType) {
			case 1:
				List<Project> templateList = qb1.list();

				List<List<Tasks>> categoryList = new ArrayList<List<Tasks>>();

				// One empty bucket per project, so bucket i lines up with templateList index i.
				for (int i = 0; i < templateList.size(); i++) {
					List<Tasks> temp = new ArrayList<Tasks>();
					categoryList.add(temp);
				}

				// Nested scan over projects × tasks; a task whose key is not null, not 0 and
				// matches no listed project appears in no group.
				for (int i = 0; i < templateList.size(); i++) {
					for (int j = 0; j < completedTasks.size(); j++) {
						if (String.valueOf(templateList.get(i).getProjectKey())
								.equals(String.valueOf(completedTasks.get(j).getProjectKey()))) {
							categoryList.get(i).add(completedTasks.get(j));
						}
					}
				}

				for (int i = 0; i < categoryList.size(); i++) {
					// Empty buckets are skipped, so group positions in groupData do not equal
					// project indexes.
					if (categoryList.get(i).size() != 0) {
						groupTemplate.put("group_name", templateList.get(i).getProjectName());
						groupTemplate.put("task_count", String.valueOf(categoryList.get(i).size()));
						groupData.add(new HashMap<String, String>(groupTemplate));
						childData.add(categoryList.get(i));
					}
				}

				// 无项目处理
				List<Tasks> categoryList1 = new ArrayList<Tasks>();
				for (int i = 0; i < completedTasks.size(); i++) {
					// The no-project bucket takes null and 0 keys alike.
					if (completedTasks.get(i).getProjectKey() == null || completedTasks.get(i).getProjectKey() == 0) {
						categoryList1.add(completedTasks.get(i));
					}
				}
				if (categoryList1.size() != 0) {
					groupTemplate.put("group_name", "无项目任务");
					groupTemplate.put("task_count", String.valueOf(categoryList1.size()));
					groupData.add(new HashMap<String, String>(groupTemplate));
					childData.add(categoryList1);
				}

				break;
			case 2:
				// Same bucketing as the project case, keyed on scene instead.
				List<Scene> templateList1 = qb2.list();

				List<List<Tasks>> categoryList2 = new ArrayList<List<Tasks>>();

				for (int i = 0; i < templateList1.size(); i++) {
					List<Tasks> temp = new ArrayList<Tasks>();
					categoryList2.add(temp);
				}

				for (int i = 0; i < templateList1.size(); i++) {
					for (int j = 0; j < completedTasks.size(); j++) {
						if (String.valueOf(templateList1.get(i).getSceneKey())
								.equals(String.valueOf(completedTasks.get(j).getSceneKey()))) {
							categoryList2.get(i).add(completedTasks.get(j));
						}
					}
				}

				for (int i = 0; i < categoryList2.size(); i++) {
					if (categoryList2.get(i).size() != 0) {
						groupTemplate.put("group_name", templateList1.get(i).getSceneName());
						groupTemplate.put("task_count", String.valueOf(categoryList2.get(i).size()));

						groupData.add(new HashMap<String, String>(groupTemplate));
						childData.add(categoryList2.get(i));
					}
				}

				// 无情景处理
				List<Tasks> categoryList3 = new ArrayList<Tasks>();
				for (int i = 0; i < completedTasks.size(); i++) {
					if (completedTasks.get(i).getSceneKey() == null || completedTasks.get(i).getSceneKey() == 0) {
						categoryList3.add(completedTasks.get(i));
					}
				}
				if (categoryList3.size() != 0) {
					groupTemplate.put("group_name", "无情景任务");
					groupTemplate.put("task_count", String.valueOf(categoryList3.size()));

					groupData.add(new HashMap<String, String>(groupTemplate));
					childData.add(categoryList3);
				}

				break;
			case 0:
			case 4:
				// 将已完成任务加入对应的分组中去
				for (int i = 0; i < completedTasks.size(); i++) {
					Integer task4time = completedTasks.get(i).getTask4time();
					if (task4time == null) {
						task4time = 0;
					}

					if (task4time == 0) {
						timeSlot0Tasks.add(completedTasks.get(i));
					} else if (task4time == 1) {
						timeSlot1Tasks.add(completedTasks.get(i));
					} else if (task4time == 2) {
						timeSlot2Tasks.add(completedTasks.get(i));
					} else if (task4time == 3) {
						timeSlot3Tasks.add(completedTasks.get(i));
					}
				}

				// 加入分组
				lastGroupSize = timeSlot0Tasks.size();
				totalCount = totalCount + lastGroupSize;
				if (lastGroupSize != 0) {
					groupTemplate.put("group_name", Utils.getTask4TimeString(0));
					groupTemplate.put("task_count", String.valueOf(lastGroupSize));
					groupTemplate.put("time_four_index", "0"); // 添加象限索引信息
					groupData.add(new HashMap<String, String>(groupTemplate));
					childData.add(timeSlot0Tasks);
					groupTemplate.clear();
				}

				lastGroupSize = timeSlot1Tasks.size();
				totalCount = totalCount + lastGroupSize;
				if (lastGroupSize != 0) {
					groupTemplate.put("group_name", Utils.getTask4TimeString(1));
					groupTemplate.put("task_count", String.valueOf(lastGroupSize));
					groupTemplate.put("time_four_index", "1"); // 添加象限索引信息
					groupData.add(new HashMap<String, String>(groupTemplate));
					childData.add(timeSlot1Tasks);
					groupTemplate.clear();
				}

				lastGroupSize = timeSlot2Tasks.size();
				totalCount = totalCount + lastGroupSize;
				if (lastGroupSize != 0) {
					groupTemplate.put("group_name", Utils.getTask4TimeString(2));
					groupTemplate.put("task_count", String.valueOf(lastGroupSize));
					groupTemplate.put("time_four_index", "2"); // 添加象限索引信息
					groupData.add(new HashMap<String, String>(groupTemplate));
					childData.add(timeSlot2Tasks);
					groupTemplate.clear();
				}

				lastGroupSize = timeSlot3Tasks.size();
				totalCount = totalCount + lastGroupSize;
				if (lastGroupSize != 0) {
					groupTemplate.put("group_name", Utils.getTask4TimeString(3));
					groupTemplate.put("task_count", String.valueOf(lastGroupSize));
					groupTemplate.put("time_four_index", "3"); // 添加象限索引信息
					groupData.add(new HashMap<String, String>(groupTemplate));
					childData.add(timeSlot3Tasks);
					groupTemplate.clear();
				}

				break;
			case 3:
				// The label list is queried fresh on each rebuild, skipping rows with sync flag
				// "D"; tasks match on secondLabelKey against wdKey.
				QueryBuilder<WheelViewData> qb4 = MyApplication.getDaoSession(getApplicationContext()).getWheelViewDataDao()
						.queryBuilder();
				qb4.where(WheelViewDataDao.Properties.SyncFlag.notEq("D"));
				List<WheelViewData> templateList3 = qb4.list();

				List<List<Tasks>> categoryList4 = new ArrayList<List<Tasks>>();

				for (int i = 0; i < templateList3.size(); i++) {
					List<Tasks> temp = new ArrayList<Tasks>();
					categoryList4.add(temp);
				}

				for (int i = 0; i < templateList3.size(); i++) {
					for (int j = 0; j < completedTasks.size(); j++) {
						if (String.valueOf(templateList3.get(i).getWdKey())
								.equals(String.valueOf(completedTasks.get(j).getSecondLabelKey()))) {
							categoryList4.get(i).add(completedTasks.get(j));
						}
					}
				}

				for (int i = 0; i < categoryList4.size(); i++) {
					if (categoryList4.get(i).size() != 0) {
						// Label groups are named "#category/subCategory" from the label row.
						groupTemplate.put("group_name",
								"#" + templateList3.get(i).getCategory() + "/" + templateList3.get(i).getSubCategory());
						groupTemplate.put("task_count", String.valueOf(categoryList4.get(i).size()));
						groupData.add(new HashMap<String, String>(groupTemplate));
						childData.add(categoryList4.get(i));
					}
				}

				// 无分类处理
				List<Tasks> categoryList5 = new ArrayList<Tasks>();
				for (int i = 0; i < completedTasks.size(); i++) {
					// The no-label bucket takes null and 0 keys alike.
					if (completedTasks.get(i).getSecondLabelKey() == null || completedTasks.get(i).getSecondLabelKey() == 0) {
						categoryList5.add(completedTasks.get(i));
					}
				}
				if (categoryList5.size() != 0) {
					groupTemplate.put("group_name", "#无分类任务");
					groupTemplate.put("task_count", String.valueOf(categoryList5.size()));
					groupData.add(new HashMap<String, String>(groupTemplate));
					childData.add(categoryList5);
				}

				break;
		}

		// 按分组内容初始化展开状态
		for (int i = 0; i < groupData.size(); i++) {
			// Each stored map holds at least group_name and task_count, so every entry ends up
			// true here.
			if (groupData.get(i).size() == 0) {
				expandedStates.put(i, false);
			} else {
				expandedStates.put(i, true);
			}
		}

		// 初始化全部打开
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			listView.expandGroup(i);
			expandedStates.put(i, true);
		}
		
		// 通知适配器数据已更改
		adapter.notifyDataSetChanged();
		
		// 应用主题颜色
		applyThemeColors();
	}

	/**
	 * Action-mode callbacks; both actions work on the single row recorded by the long press, not
	 * on the list's checked items.
	 */
	public class MultiSelectCallback implements AbsListView.MultiChoiceModeListener {
		private View actionBarView = null;
		private TextView selectedCountView = null;

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			// Both actions finish the action mode. Move only opens the target dialog; the task is
			// moved by dismissListener when that dialog closes.
			switch (item.getItemId()) {
				case R.id.completed_multi_action_delete:
					Utils.syncTasksTableOption();
					deleteTask(selectedGroup, selectedChild);
					break;
				case R.id.completed_multi_action_moveto:
					Utils.syncTasksTableOption();
					dialog.show(getSupportFragmentManager(), "completed_box_activity_tag");
					dialog.setDismissListener(dismissListener);
					break;
			}
			mode.finish();
			return false;
		}

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			// The custom action bar view is inflated once and reused by later action modes.
			getMenuInflater().inflate(R.menu.completed_multi_list_menu, menu);

			if (actionBarView == null) {
				LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
				actionBarView = inflater.inflate(R.layout.list_multi_select_actionbar, null);

				selectedCountView = (TextView) actionBarView.findViewById(R.id.selected_conv_count);
			}

			mode.setCustomView(actionBarView);
			return true;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			// Redraws the rows to drop the long-press highlight and clears any list choices.
			adapter.notifyDataSetChanged();
			listView.clearChoices();
		}

		@Override
		public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
			// Invalidating makes the framework call onPrepareActionMode again.
			updateSelectionCount();
			mode.invalidate();
			adapter.notifyDataSetChanged();
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			if (actionBarView == null) {
				ViewGroup actionBarView = (ViewGroup) LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.list_multi_select_actionbar, null);
				mode.setCustomView(actionBarView);
				selectedCountView = (TextView) actionBarView.findViewById(R.id.selected_conv_count);
			}

			return true;
		}

		public void updateSelectionCount() {
		}

		/**
		 * Runs moveTask with whatever target the dialog holds when it closes; moveTask returns at
		 * once on a null target.
		 */
		private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				moveTask(dialog.getSelectedTarget(), selectedGroup, selectedChild);
			}
		};
	}
	// 选择排序方式的弹出窗口
	private void showSortPopup(View uiView) {
		// The single popup entry; a click is matched by comparing the row's text with this string.
		final String[] listPopupWindows = { "排序方式" };
		View contentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.select_right_pup_window, null);
		ListView listView = (ListView) contentView.findViewById(R.id.right_popup_listview);
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < listPopupWindows.length; i++) {
			list.add(listPopupWindows[i]);
		}
		
		// 设置自定义ListView适配器以支持主题颜色
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, 
			R.layout.right_popup_listview_item, R.id.right_popup_listview_name, list) {
			// Theme text color is set on each bind, so recycled rows also get it.
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				TextView textView = (TextView) view.findViewById(R.id.right_popup_listview_name);
				if (textView != null) {
					ThemeColorUtils.setThemeTextColor(textView);
				}
				return view;
			}
		};
		listView.setAdapter(adapter);
		
		// 点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				TextView popupTextView = (TextView) view.findViewById(R.id.right_popup_listview_name);
				String str = popupTextView.getText().toString();
				// The first popup is closed before the sort popup is shown from the same anchor
				// view.
				popupWindow.dismiss();

				if (str.equals(listPopupWindows[0])) {
					SortMenuPopup hm = new SortMenuPopup(CompletedBoxActivity.this);
					hm.setSort05Visible(false);
					hm.showAtLocation(view, Gravity.BOTTOM, 0, 0);

					hm.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							// The sort type is read back from shared preferences when the sort
							// popup closes, and the list is rebuilt from the database.
							groupType = sharedPreference.getInt(Constant.SORT_TYPE_KEY, 0);
							Utils.backgroundAlpha(CompletedBoxActivity.this, 1f);
							// 从数据库重新加载数据
							reloadTasks();
						}
					});

					popupWindow.dismiss();
					// Dims the window to 0.7 alpha while the sort popup is open; its dismiss
					// listener restores 1.
					Utils.backgroundAlpha(CompletedBoxActivity.this, 0.7f);
				}
			}
		});

		// 应用主题颜色
		View rightPopupContainer = contentView.findViewById(R.id.right_popup_container);
		if (rightPopupContainer != null) {
			ThemeColorUtils.applyThemeBackgroundWithCorner(rightPopupContainer, 8);
		}
		
		float density = getResources().getDisplayMetrics().density;
		// 140 dp in pixels; for example, density 2.0 gives 280.
		int w = (int) (140 * density);

		// Focusable and outside-touchable, so a tap outside closes the popup.
		popupWindow = new PopupWindow(contentView, w, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();

		// Returning false leaves touch handling to the popup's default behavior.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		// 为弹出窗口添加阴影效果
		popupWindow.setElevation(8);
		
		// 显示 在标题下面
		popupWindow.showAsDropDown(uiView);
	}

	// 重新加载任务
	public void reloadTasks() {
		// Clears every list that the adapter and buildGroups use, in place, so the adapter keeps
		// valid references and nothing is counted twice.
		groupData.clear();
		childData.clear();
		completedTasks.clear();
		timeSlot0Tasks.clear();
		timeSlot1Tasks.clear();
		timeSlot2Tasks.clear();
		timeSlot3Tasks.clear();
		totalCount = 0;
		
		QueryBuilder<Tasks> qb = tasksDao.queryBuilder();
		// Completed means task state true and a non-empty completed time, excluding rows flagged
		// "D" and start items "FT" and "垃圾箱".
		qb.where(TasksDao.Properties.TaskStartItem.notEq("FT"), TasksDao.Properties.TaskState.eq(true),
				TasksDao.Properties.TaskCompletedTime.notEq(""), TasksDao.Properties.SyncFlag.notEq("D"),
				TasksDao.Properties.TaskStartItem.notEq("垃圾箱"));
		completedTasks.addAll(qb.list());
		
		// buildGroups also notifies the adapter and reapplies theme colors.
		buildGroups();
	}
	
	/**
	 * Marks the task deleted rather than removing its row: sync flag "D" hides it from the reload
	 * query. The version is 0 after pushing to the service when online, or -1 when offline.
	 * Out-of-range positions only show a toast; an unset selection (-1) gives the group toast.
	 */
	public void deleteTask(int groupPosition, int childPosition) {
		if (childData.size() == 0) {
			return;
		}

		if (childData.size() > groupPosition && groupPosition >= 0) {
			if (childData.get(groupPosition).size() > childPosition && childPosition >= 0) {
				Tasks temp = childData.get(groupPosition).get(childPosition);
				temp.setSyncFlag("D");
				temp.setLatestVersion(0L);
				if (NetworkCompat.isNetworkConnected(AppContextHolder.getContext())) {
					Utils.putTaskToService(temp);
				} else {
					temp.setLatestVersion(-1L);
				}
				tasksDao.update(temp);
				// Removing the row locally avoids a full reload unless the group becomes empty.
				childData.get(groupPosition).remove(childPosition);
				
				if (childData.get(groupPosition).size() == 0) {
					// A full rebuild drops the now-empty group and recomputes positions and
					// counts.
					reloadTasks();
				}
				
				adapter.notifyDataSetChanged();
				totalCount = totalCount - 1;
			} else {
				AbToastUtil.showToast(getApplicationContext(), "子项指针越界");
			}
		} else {
			AbToastUtil.showToast(getApplicationContext(), "分组指针越界");
		}
	}

	/**
	 * Moves a completed task to another start item, clears its task state and marks it "M" for
	 * sync. A null target or empty list is ignored.
	 */
	public void moveTask(String startItem, int groupPosition, int childPosition) {
		if (childData.size() == 0) {
			return;
		}

		if (startItem == null) {
			return;
		}

		if (childData.size() > groupPosition && groupPosition >= 0) {
			if (childData.get(groupPosition).size() > childPosition && childPosition >= 0) {
				Tasks temp = childData.get(groupPosition).get(childPosition);
				String previousStartItem = temp.getTaskStartItem();
				temp.setTaskStartItem(startItem);
				temp.setTaskState(false);
				temp.setSyncFlag("M");
				temp.setLatestVersion(0L);
				if (NetworkCompat.isNetworkConnected(getApplicationContext())) {
					Utils.putTaskToService(temp);
				} else {
					temp.setLatestVersion(-1L);
				}
				tasksDao.update(temp);
				
				// When the target equals the current start item the row stays in place; otherwise
				// it is removed from its group.
				if (startItem.equals(previousStartItem)) {
					if (temp.getTaskCreateTime() != null && !temp.getTaskCreateTime().isEmpty()) {
						childData.get(groupPosition).get(childPosition).setTaskCreateTime(temp.getTaskCreateTime());
					}
				} else {
					childData.get(groupPosition).remove(childPosition);
					if (childData.get(groupPosition).size() == 0) {
						// An empty group triggers a full rebuild; otherwise only the quadrant
						// total is decremented.
						reloadTasks();
					} else {
						totalCount = totalCount - 1;
					}
				}
				
				adapter.notifyDataSetChanged();
			} else {
				AbToastUtil.showToast(getApplicationContext(), "子项指针越界");
			}
		} else {
			AbToastUtil.showToast(getApplicationContext(), "分组指针越界");
		}
	}

	/**
	 * Clears the completed time and task state, so the reload query no longer returns the task and
	 * it leaves the list. The start item passed in comes from the checkbox handler in
	 * getChildView.
	 */
	public void restoreTask(String startItem, int groupPosition, int childPosition) {
		if (childData.size() == 0) {
			return;
		}

		if (startItem == null) {
			return;
		}

		if (childData.size() > groupPosition && groupPosition >= 0) {
			if (childData.get(groupPosition).size() > childPosition && childPosition >= 0) {
				Tasks temp = childData.get(groupPosition).get(childPosition);
				temp.setTaskStartItem(startItem);
				temp.setTaskCompletedTime("");
				temp.setTaskState(false);
				temp.setSyncFlag("M");
				temp.setLatestVersion(0L);
				if (NetworkCompat.isNetworkConnected(AppContextHolder.getContext())) {
					Utils.putTaskToService(temp);
				} else {
					temp.setLatestVersion(-1L);
				}
				tasksDao.update(temp);
				// Passes -10 to Utils.optUserLevelData when a task is restored.
				Utils.optUserLevelData(-10);
				reloadTasks();
				adapter.notifyDataSetChanged();
			} else {
				AbToastUtil.showToast(getApplicationContext(), "子项指针越界");
			}
		} else {
			AbToastUtil.showToast(getApplicationContext(), "分组指针越界");
		}
	}

	/**
	 * Returns 0 to 3 only for quadrant groups; other groups lack the key. Example: "2" gives 2,
	 * "7" fails the range check and "x" throws a caught NumberFormatException, so both give
	 * NO_INDEX.
	 */
	private int parseTimeFourIndex(int groupPosition) {
		if (groupData != null && groupPosition >= 0 && groupPosition < groupData.size()) {
			Map<String, String> groupInfo = groupData.get(groupPosition);
			if (groupInfo == null) {
				return NO_INDEX;
			}
			String indexStr = groupInfo.get("time_four_index");
			if (!TextUtils.isEmpty(indexStr)) {
				try {
					int index = Integer.parseInt(indexStr);
					// Bounded by textColors, so the other two color arrays must be at least as
					// long.
					if (index >= 0 && index < textColors.length) {
						return index;
					}
				} catch (NumberFormatException e) {
					// 忽略解析错误
				}
			}
		}
		return NO_INDEX;
	}

	/**
	 * Holds the activity's own groupData and childData lists, assigned in the constructor, so
	 * changes made there show after notifyDataSetChanged.
	 */
	public class TaskGroupAdapter extends BaseExpandableListAdapter {
		private Context context = null;
		private LayoutInflater inflater = null;
		private List<Map<String, String>> groupData;
		private List<List<Tasks>> childData;
		/**
		 * Overwritten on each getChildView, so it refers to the checkbox of the most recently
		 * bound row.
		 */
		private CheckBox checkBox = null;

		public TaskGroupAdapter(Context context, List<Map<String, String>> groupData, List<List<Tasks>> childData) {
			this.groupData = groupData;
			this.childData = childData;
			this.context = context;
			this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public Tasks getChild(int groupPosition, int childPosition) {
			// Positions come straight from the list view; a position past the lists throws from
			// List.get.
			return childData.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public CheckBox getCheckBox() {
			return checkBox;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			final int index = parseTimeFourIndex(groupPosition);
			getChild(groupPosition, childPosition).getTaskState();
			String title = getChild(groupPosition, childPosition).getTaskName();
			final String completedDateTime = getChild(groupPosition, childPosition).getTaskCompletedTime();
			String type = Utils.getSecondLabelNameByLabelKey(getChild(groupPosition, childPosition).getSecondLabelKey());

			String desc = getChild(groupPosition, childPosition).getTaskDesc();
			// The reminder date decides the clock icon and the repeat date decides the repeat
			// icon, as the visibility checks below show.
			String repeat = getChild(groupPosition, childPosition).getTaskReminderDate();
			String clock = getChild(groupPosition, childPosition).getTaskRepeatDate();

			final MaterialRippleLayout ripple = (MaterialRippleLayout) inflater.inflate(R.layout.completed_child_item, null);

			TextView titleTextView = (TextView) ripple.findViewById(R.id.completed_task_name);
			titleTextView.setText(title);

			TextView createdDate = (TextView) ripple.findViewById(R.id.completed_show_task_created_date);
			if (completedDateTime == null || completedDateTime.isEmpty()) {
				createdDate.setText("");
			} else {
				// A completed time in the form yyyy/MM/dd splits into three parts and shows as
				// "MM/dd完成"; any other form leaves the inflated text unchanged.
				if (completedDateTime.split("/").length == 3) {
					String finishDateString = completedDateTime.split("/")[1] + "/" + completedDateTime.split("/")[2] + "完成";
					createdDate.setText(finishDateString);
				}
			}

			TextView taskType = (TextView) ripple.findViewById(R.id.completed_task_label_type);
			// The literal text "NULL" counts as no label, like null or empty.
			if (type == null || type.isEmpty() || type.equals("NULL")) {
				taskType.setText("");
			} else {
				taskType.setText("#" + type);
			}

			checkBox = (CheckBox) ripple.findViewById(R.id.completed_task_state);
			// Rows start checked because every listed task is completed; unchecking one restores
			// it.
			checkBox.setChecked(true);

			checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					Utils.syncTasksTableOption();
					if (!isChecked) {
						// The restore runs 100 ms later on the UI thread and uses the positions
						// captured when the row was bound.
						checkBox.postDelayed(new Runnable() {
							@Override
							public void run() {
								Date selectedDate = null;
								try {
									Tasks temp = childData.get(groupPosition).get(childPosition);
									if (temp.getTaskCreateTime() != null && !temp.getTaskCreateTime().isEmpty()) {
										// The create time is parsed with the yyyy/MM/dd format; if
										// parsing fails, selectedDate stays null and is still
										// passed on. A missing create time uses the current date.
										selectedDate = dateFormat.parse(temp.getTaskCreateTime());
									} else {
										selectedDate = new Date();
									}
								} catch (ParseException e) {
									e.printStackTrace();
								}
								String taskCreateTime = Utils.getJudgeSelectedDate(selectedDate);
								restoreTask(taskCreateTime, groupPosition, childPosition);
								// The broadcast lets other screens listening for
								// TASK_REFRESH_ACTION reload their tasks.
								CompletedBoxActivity.this.sendBroadcast(new Intent(Constant.TASK_REFRESH_ACTION));
							}
						}, 100);
					}
				}
			});

			// A long press highlights the row, starts action mode and records its positions for
			// the delete and move actions.
			ripple.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View arg0) {
					ripple.setBackgroundDrawable(getResources().getDrawable(R.color.use_item_deleted_selected));
					listView.startActionMode(multiChoiceListener);
					selectedGroup = groupPosition;
					selectedChild = childPosition;
					return true;
				}
			});

			ImageView clockImage = (ImageView) ripple.findViewById(R.id.completed_clock_view);
			if (repeat == null || repeat.trim().isEmpty()) {
				clockImage.setVisibility(View.GONE);
			} else {
				clockImage.setVisibility(View.VISIBLE);
			}

			ImageView descriptionImage = (ImageView) ripple.findViewById(R.id.completed_task_description);
			if (desc == null || desc.trim().isEmpty()) {
				descriptionImage.setVisibility(View.GONE);
			} else {
				descriptionImage.setVisibility(View.VISIBLE);
			}

			ImageView repeatImage = (ImageView) ripple.findViewById(R.id.completed_task_repeat);
			if (clock == null || clock.trim().isEmpty()) {
				repeatImage.setVisibility(View.GONE);
			} else {
				repeatImage.setVisibility(View.VISIBLE);
			}

			// 先检查四象限颜色，有象限颜色的优先使用象限颜色
			if (index != NO_INDEX) {
				// Quadrant colors take priority over theme colors; all three arrays share the same
				// index.
				int itemBackgroundColor = itemBackgroundColors[index];
				int textColor = textColors[index];
				
				// 设置条目背景色
				ripple.setBackgroundColor(itemBackgroundColor);
				
				// 设置所有文字颜色
				titleTextView.setTextColor(textColor);
				createdDate.setTextColor(textColor);
				taskType.setTextColor(textColor);
				
				// 设置复选框颜色
				if (checkBox != null) {
					// 获取复选框背景并应用颜色
					Drawable checkBoxBg = checkBox.getBackground();
					if (checkBoxBg != null) {
						// 创建一个新的Drawable实例，不影响其他复选框
						Drawable mutableCheckBoxBg = checkBoxBg.mutate();
						mutableCheckBoxBg.setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
						checkBox.setBackgroundDrawable(mutableCheckBoxBg);
					}
				}
				
				// 设置图标颜色
				if (clockImage != null) {
					Drawable drawable = clockImage.getDrawable();
					if (drawable != null) {
						Drawable mutableDrawable = drawable.mutate();
						mutableDrawable.setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
						clockImage.setImageDrawable(mutableDrawable);
					}
				}
				
				if (descriptionImage != null) {
					Drawable drawable = descriptionImage.getDrawable();
					if (drawable != null) {
						Drawable mutableDrawable = drawable.mutate();
						mutableDrawable.setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
						descriptionImage.setImageDrawable(mutableDrawable);
					}
				}
				
				if (repeatImage != null) {
					Drawable drawable = repeatImage.getDrawable();
					if (drawable != null) {
						Drawable mutableDrawable = drawable.mutate();
						mutableDrawable.setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
						repeatImage.setImageDrawable(mutableDrawable);
					}
				}
			} else {
				// 没有象限颜色时，才使用主题颜色
				ThemeColorUtils.setThemeTextColor(titleTextView);
				ThemeColorUtils.setThemeTextColor(createdDate);
				ThemeColorUtils.setThemeTextColor(taskType);
			}
			
			return (ripple);
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Child count comes from the shared childData, so it follows removals made by
			// deleteTask and moveTask.
			return childData.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupData.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return groupData.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		/**
		 * Builds a new header view on every call; the arrow follows isExpanded and the colors
		 * follow the group's quadrant, if any.
		 */
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			String groupTitle = groupData.get(groupPosition).get("group_name");
			String groupCount = groupData.get(groupPosition).get("task_count");
			
			RelativeLayout groupLayout = (RelativeLayout) inflater.inflate(R.layout.completed_group_item, null);

			TextView groupTitleTV = (TextView) groupLayout.findViewById(R.id.completed_show_group_text);
			groupTitleTV.setText(groupTitle);

			TextView groupCountTV = (TextView) groupLayout.findViewById(R.id.completed_show_group_count);
			// The count is the task_count text stored at build time, plus the "条" suffix.
			groupCountTV.setText(groupCount + "条");

			ImageView groupIndicator = (ImageView) groupLayout.findViewById(R.id.completed_show_group_indicator);
			if (isExpanded) {
				groupIndicator.setBackgroundResource(R.drawable.down_arrow);
			} else {
				groupIndicator.setBackgroundResource(R.drawable.up_arrow);
			}

			final int index = parseTimeFourIndex(groupPosition);
			
			// 先检查四象限颜色，有象限颜色的优先使用象限颜色
			if (index != NO_INDEX) {
				int textColor = textColors[index];
				int groupBackgroundColor = groupBackgroundColors[index];
				
				// 设置文本颜色
				groupTitleTV.setTextColor(textColor);
				groupCountTV.setTextColor(textColor);
				
				// 设置分组背景色
				groupLayout.setBackgroundColor(groupBackgroundColor);
				
				// 设置展开图标颜色
				if (groupIndicator != null) {
					// 获取背景图标并应用颜色
					Drawable indicator = groupIndicator.getBackground();
					if (indicator != null) {
						// 创建一个新的Drawable实例，不影响其他图标
						Drawable mutableIndicator = indicator.mutate();
						mutableIndicator.setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
						groupIndicator.setBackgroundDrawable(mutableIndicator);
					}
				}
			} else {
				// 没有象限颜色时，才使用主题颜色
				ThemeColorUtils.setThemeAccentTextColor(groupTitleTV);
				ThemeColorUtils.setThemeAccentTextColor(groupCountTV);
			}
			
			return (groupLayout);
		}

		@Override
		public boolean hasStableIds() {
			// Ids are plain positions that shift when rows are removed, so they are not stable.
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Children must be selectable for the child click listener to fire.
			return true;
		}
	}

	/**
	 * 列表滚动到顶部时才允许下拉刷新
	 */
	public static class SwipeScrollListener implements AbsListView.OnScrollListener {
		/**
		 * Optional second listener; onScroll passes calls on to it after updating the refresh
		 * layout.
		 */
		private AbsListView.OnScrollListener delegate;
		private SwipeRefreshLayout swipeLayout;

		public SwipeScrollListener(SwipeRefreshLayout swipeLayout) {
			this.swipeLayout = swipeLayout;
		}

		public SwipeScrollListener(SwipeRefreshLayout swipeLayout, AbsListView.OnScrollListener delegate) {
			this.swipeLayout = swipeLayout;
			this.delegate = delegate;
		}

		/**
		 * Scroll-state changes are not passed on to the delegate.
		 */
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Pull-to-refresh is enabled only when the first adapter item is at the very top.
			// Example: item 0 visible with its top at -12 disables it; if item 0 is scrolled off,
			// it is disabled as well.
			View firstChild = view.getChildAt(firstVisibleItem);
			if (firstVisibleItem == 0 && (firstChild == null || firstChild.getTop() == 0)) {
				swipeLayout.setEnabled(true);
			} else {
				swipeLayout.setEnabled(false);
			}

			if (delegate != null) {
				delegate.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		}
	}

	@Override
	public Resources getResources() {
		// Every call resets the configuration to defaults, such as font scale 1, before returning,
		// so sizes ignore the user's font-size setting.
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

	@SuppressLint("UseSparseArrays")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On KitKat and later the bars are translucent, and the tint manager colors only the
		// status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}

		setContentView(R.layout.completed_box_layout);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);  
		tintManager.setStatusBarTintEnabled(true);  
		tintManager.setNavigationBarTintEnabled(false);
		Utils.setStatusBarColor(tintManager);
		
		SysApplication.getInstance().addActivity(this);

		initSwipeRefresh();

		multiChoiceListener = new MultiSelectCallback();

		tasksDao = MyApplication.getDaoSession(getApplicationContext()).getTasksDao();
		sharedPreference = this.getSharedPreferences(Constant.PREFS_NAME, Activity.MODE_PRIVATE);
    	// Sort type from preferences, 0 when unset; the sort popup reads it again after the user
    	// picks a sort.
    	groupType = sharedPreference.getInt(Constant.SORT_TYPE_KEY, 0);

    	// 初始化归档确认对话框
    	aDialog = new ConfirmDialog(this);
    	aDialog.setTitle("归档");
		aDialog.setMessage("\t\t\t①归档后会把所有已经完成的任务和完成的快捷项从本地删除，不过你依旧可以通过服务器获取归档的任务和完成的快捷项。\n\n"
				+ "\t\t\t②在个人中心里退出账号再重新登录，归档的任务就自动回归啦~\n\n"
				+ "\t\t\t③定期归档已完成的任务可以加快软件的运行速度哦~\n");

		// Used only to parse a task's create time when it is restored from the checkbox.
		dateFormat = new SimpleDateFormat("yyyy/MM/dd");
		// Shown and dismissed by ArchiveAllTask.
		loadingDialog = new LoadingDialog(this, true, "数据归档中...");

		dialog = new TaskMoveToDialog(this);
		
		// 初始化ExpandableListView
		listView = (ExpandableListView) findViewById(R.id.completed_expandable_listview);
		TextView listView_emptyView = (TextView) findViewById(R.id.completed_list_empty_view);
		listView.setGroupIndicator(null); // 去掉系统默认的分组指示图标
		completedTasks = new ArrayList<Tasks>();
		timeSlot0Tasks = new ArrayList<Tasks>();
		timeSlot1Tasks = new ArrayList<Tasks>();
		timeSlot2Tasks = new ArrayList<Tasks>();
		timeSlot3Tasks = new ArrayList<Tasks>();

		groupData = new ArrayList<Map<String, String>>();
		groupTemplate = new HashMap<String, String>();
		childData = new ArrayList<List<Tasks>>();

		projectDao = MyApplication.getDaoSession(getApplicationContext()).getProjectDao();
		sceneDao = MyApplication.getDaoSession(getApplicationContext()).getSceneDao();
		qb1 = projectDao.queryBuilder();
		// Projects whose state is not "true" and that are not flagged "D" become candidate groups.
		qb1.where(ProjectDao.Properties.ProjectState.notEq("true"),
				ProjectDao.Properties.SyncFlag.notEq("D"));

		qb2 = sceneDao.queryBuilder();
		// Scenes whose state is not true and that are not flagged "D" become candidate groups.
		qb2.where(SceneDao.Properties.SceneState.notEq(true),
				SceneDao.Properties.SyncFlag.notEq("D"));

		adapter = new TaskGroupAdapter(this, groupData, childData);

		listView.setAdapter(adapter);

		listView.setEmptyView(listView_emptyView);
		
		// The multi-choice listener is registered, but action mode is started by hand from the row
		// long-press handler.
		listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		listView.setMultiChoiceModeListener(multiChoiceListener);
		listView.setOnScrollListener(scrollListener);
		// 组点击事件
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning false keeps the default expand and collapse on header taps.
				return false;
			}
		});
		// 子项点击事件
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// Opens AddTaskActivity with the task serialized in the extras and an intent
				// source that marks it as a modify action.
				Tasks task = adapter.getChild(groupPosition, childPosition);
				Intent it = new Intent();
				it.setClass(getApplicationContext(), AddTaskActivity.class);
				Bundle extra = new Bundle();
				extra.putSerializable("com.melvovo.app.ser", task);
				it.putExtras(extra);
				it.putExtra("com.melvovo.app.activity.IntentSource", "com.melvovo.app.task_modify_click_action");
				startActivity(it);
				return false;
			}
		});
		

		// Must exist before reloadTasks, since buildGroups writes an entry for each group; the
		// loop below runs while groupData is still empty.
		expandedStates = new HashMap<Integer, Boolean>();
		// 初始化全部关闭
		for (int i = 0; i < groupData.size(); i++) {
			expandedStates.put(i, false);
		}
		// First load of the list; onResume loads it again each time the activity returns to the
		// front.
		reloadTasks();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		initActionBar(R.layout.completed_box_actionbar, this);
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * 初始化ActionBar
	 */
	private void initActionBar(int layoutId, Context context) {
		ActionBar actionBar = CompletedBoxActivity.this.getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View customView = inflater.inflate(layoutId, new RelativeLayout(context), false);
			ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
					ActionBar.LayoutParams.MATCH_PARENT);
			actionBar.setCustomView(customView, layoutParams);
			
			// 应用标题栏主题颜色
			ThemeColorUtils.applyThemeToTitleBar(
				(RelativeLayout) customView.findViewById(R.id.completed_header_layout),
				R.id.completed_left_menu_layout);
			
			LinearLayout left_menu = (LinearLayout) customView.findViewById(R.id.completed_left_menu_layout);
			ImageView leftImage = (ImageView) left_menu.getChildAt(0);
			if (leftImage != null) {
				// 设置图标颜色为白色
				ThemeColorUtils.setIconImageTintRes(leftImage, android.R.color.white);
			}
			left_menu.setSoundEffectsEnabled(true);
			left_menu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// When Utils.isFastClick returns false the tap is ignored.
					if(Utils.isFastClick() == false){
						return;
					}
					CompletedBoxActivity.this.finish();
				}
			});

			LinearLayout add_task_layout = (LinearLayout) customView.findViewById(R.id.completed_add_task_layout);
			ImageView addImage = (ImageView) add_task_layout.getChildAt(0);
			if (addImage != null) {
				// 设置图标颜色为白色
				ThemeColorUtils.setIconImageTintRes(addImage, android.R.color.white);
			}
			add_task_layout.setOnClickListener(view -> {
				if(Utils.isFastClick() == false){
					return;
				}
				// The archive snapshot takes every task with state true except those in "垃圾箱",
				// without the list's other filters on completed time, sync flag and "FT".
				QueryBuilder<Tasks> qb = tasksDao.queryBuilder();
				qb.where(TasksDao.Properties.TaskState.eq(true), TasksDao.Properties.TaskStartItem.notEq("垃圾箱"));
				queryResult = qb.list();

				// The confirm button's listener is set again on every tap, and it gets the
				// activity because a lambda's this is the enclosing instance.
				aDialog.getConfirmButton().setOnClickListener(new CompletedBoxClickListener(this));
				aDialog.show();
			});

			RelativeLayout task_overview = (RelativeLayout) customView.findViewById(R.id.completed_taskbox_more_layout);
			ImageView moreImage = (ImageView) task_overview.getChildAt(0);
			if (moreImage != null) {
				// 设置图标颜色为白色
				ThemeColorUtils.setIconImageTintRes(moreImage, android.R.color.white);
			}
			task_overview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(Utils.isFastClick() == false){
						return;
					}
					// Anchors the sort popup under the tapped header view.
					showSortPopup(v);
				}
			});
		}
	}

	/**
	 * Deletes the queryResult rows from the local database on a background thread, then reloads
	 * the list on the UI thread.
	 */
	public class ArchiveAllTask extends AsyncTask<Void, String, String> {
		@Override
		public String doInBackground(Void... params) {
			// Relies on queryResult having been filled by the archive button; rows are removed
			// locally only, without sync flags or service calls.
			for (int i = 0; i < queryResult.size(); i++) {
				tasksDao.delete(queryResult.get(i));
			}
			return null;
		}

		@Override
		public void onPostExecute(String result) {
			loadingDialog.dismiss();
			reloadTasks();
			// Resets the quadrant total after the reload.
			totalCount = 0;
			AbToastUtil.showToast(getApplicationContext(), "所有已完成任务归档完毕");
			super.onPostExecute(result);
		}

		@Override
		public void onProgressUpdate(final String... values) {
			super.onProgressUpdate(values);
		}

		@Override
		public void onPreExecute() {
			// Avoids showing the loading dialog twice if it is already visible.
			if (!loadingDialog.isShowing()) {
				loadingDialog.show();
			}
			super.onPreExecute();
		}
	}

	/**
	 * Gives other classes access to the archive confirm dialog of a given activity.
	 */
	public static ConfirmDialog getArchiveDialog(CompletedBoxActivity activity) {
		return activity.aDialog;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Pairs with MobclickAgent.onPause for usage statistics.
		MobclickAgent.onResume(this);
		
		// 每次恢复时刷新任务列表
		reloadTasks();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	// 统一的颜色应用方法
	private void applyThemeColors() {
		// 应用到主要视图组件
		View rootLayout = findViewById(R.id.completed_root_layout);
		if (rootLayout != null) {
			// ThemeColorUtils returns a color resource id, which is resolved here through
			// getResources.
			int themeColor = getResources().getColor(ThemeColorUtils.getThemeLightBackground());
			rootLayout.setBackgroundColor(themeColor);
		}
		
		// 设置SwipeRefreshLayout的主题色
		if (swipeLayout != null) {
			int themeAccentColor = getResources().getColor(ThemeColorUtils.getThemeAccentColor());
			// Replaces the color set in initSwipeRefresh with the current theme accent.
			swipeLayout.setColorSchemeColors(themeAccentColor);
		}
		
		// 应用主题到当前Activity中的其他视图组件
		if (aDialog != null) {
			// 确保确认对话框颜色也适用主题
			aDialog.applyTheme();
		}
	}
}
