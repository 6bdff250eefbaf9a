/*
 * Shows one project's tasks in an expandable list split into schedule groups, and lets the user
 * complete, reopen, delete or move a task, or export the page as one long image. The project comes
 * from the launching Intent, which is read when the options menu builds the custom action bar.
 * reloadTasks then queries that project's open tasks and groupTasks sorts them into the shared
 * static group lists, which become the adapter's child lists. Each edit method updates the task's
 * sync fields, sends it to the service when online, writes it through the DAO and reloads. Row
 * actions in the action mode use selectedGroup and selectedChild, which a long click records
 * before the mode opens.
 */
package com.melvovo.app.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.ActionMode;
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
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ab.util.AbToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.melvovo.app.R;
import com.melvovo.app.base.BaseActivity;
import com.melvovo.app.entity.Project;
import com.melvovo.app.entity.SubTask;
import com.melvovo.app.entity.SubTaskDao;
import com.melvovo.app.entity.Tasks;
import com.melvovo.app.entity.TasksDao;
import com.melvovo.app.entity.WheelViewData;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.global.SysApplication;
import com.melvovo.app.utils.GLFont;
import com.melvovo.app.utils.NetworkCompat;
import com.melvovo.app.utils.SystemBarTintManager;
import com.melvovo.app.utils.ThemeColorUtils;
import com.melvovo.app.utils.Utils;
import com.melvovo.app.view.ExpandableListViewForScorllView;
import com.melvovo.app.view.MaterialRippleLayout;
import com.melvovo.app.view.TaskMoveToDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.AppContextHolder;
import de.greenrobot.dao.query.QueryBuilder;

/**
 * Nearly all fields start null and are filled in onCreate, so any method below that reaches a
 * view, DAO or list needs onCreate to have run first.
 */
public class ShowProjectInfoActivity extends BaseActivity {
	/**
	 * Static, so it is shared by every instance. onCreate replaces it with an empty Project, and
	 * loadProjectFromIntent later replaces that with the one from the Intent.
	 */
	public static Project currentProject = null;
	public MultiChoiceCallback	multiChoiceListener = null;
	public ExpandableListViewForScorllView taskListView = null;

	public TaskGroupAdapter adapter = null;
	public TextView projectNameView = null;
	public LinearLayout descItemLayout = null;
	public TextView descView = null;
	public SwipeRefreshLayout swipeRefreshView = null;
	public ScrollView scrollView = null;
	public SimpleDateFormat dateFormat = null;
	public TasksDao tasksDao = null;
	public SubTaskDao subTaskDao = null;
	/**
	 * groupData and childData run in parallel: index i in each describes the same visible group.
	 * The adapter holds these same list objects, so whatever groupTasks puts in them shows after
	 * notifyDataSetChanged.
	 */
	public List<Map<String, String>> groupData = null;
	public ArrayList<List<Tasks>> childData = null;
	/**
	 * Result of the last query. reloadTasks clears it before refilling, and groupTasks reads it.
	 */
	public List<Tasks> taskList = null;
	public SwipeRefreshLayout refreshLayout = null;
	public SwipeScrollListener scrollListener = null;
	/**
	 * Scratch map reused for each group in groupTasks. It is copied into a new HashMap before
	 * being cleared, so the entries already in groupData are not wiped.
	 */
	public Map<String, String> groupInfo = null;
	public Calendar calendar = null;
	public TaskMoveToDialog moveToDialog = null;
	/**
	 * Set by the popup to "save_photos" or "share_picture" before the image is built.
	 * imageReadyTask reads it to decide between a toast and a share.
	 */
	public String actionType = null;
	//更多按钮
	public PopupWindow popupWindow = null;

	/**
	 * Used only as a scratch count in groupTasks. After a rebuild it holds the size of the
	 * completed group.
	 */
	public int groupCount 		= -1;
	/**
	 * -1 until a long click stores a row's positions. With -1, deleteTask and moveTask fail their
	 * range checks, show a toast and return.
	 */
	public int selectedGroup	= -1;
	public int selectedChild	= -1;

	/**
	 * Toggled by the fourth popup entry so the next click either collapses or expands every group.
	 */
	public boolean allCollapsed = false;
	/**
	 * Toggled by the fifth popup entry. While true, completed tasks of this project are queried
	 * and grouped.
	 */
	public boolean showingTrash = false;

	/**
	 * Created with the activity on the main thread, so posted runnables, including imageThread,
	 * run on that thread.
	 */
	public Handler handler = new Handler();
	public ProgressDialog progressDialog = null;
	/**
	 * Where the last exported image was saved. imageReadyTask shares it only when it is non-null.
	 */
	public String picturePath = null;

	/**
	 * Static and re-created in onCreate. groupTasks clears them all, though only the eight lists
	 * below get filled.
	 */
	public static ArrayList<Tasks> allTasks = null;

	/**
	 * The eight group lists. groupTasks puts each task in at most one of them, and non-empty ones
	 * are added to childData by reference.
	 */
	public static ArrayList<Tasks> inboxTasks = null;
	public static ArrayList<Tasks> todayTasks = null;
	public static ArrayList<Tasks> tomorrowTasks = null;
	public static ArrayList<Tasks> nextWeekTasks = null;
	public static ArrayList<Tasks> scheduleTasks = null;
	public static ArrayList<Tasks> somedayTasks = null;
	public static ArrayList<Tasks> delegatedTasks = null;
	public static ArrayList<Tasks> completedTasks = null;

	/**
	 * Recolors views from the current theme. It runs at the end of onCreate, after the fields it
	 * checks have been found, and skips any view that is missing.
	 */
	private void applyTheme() {
		int bgResId = ThemeColorUtils.getThemeLightBackground();
		LinearLayout rootLayout = (LinearLayout) findViewById(R.id.show_project_info_layout_id);
		if (rootLayout != null) {
			rootLayout.setBackgroundResource(bgResId);
		}
		LinearLayout projectNameLayout = (LinearLayout) findViewById(R.id.show_project_name_layout);
		if (projectNameLayout != null && projectNameLayout.getChildCount() > 0) {
			View child = projectNameLayout.getChildAt(0);
			if (child instanceof TextView) {
				ThemeColorUtils.setThemeAccentTextColor((TextView) child);
			}
		}
		if (descItemLayout != null && descItemLayout.getChildCount() > 0) {
			View child = descItemLayout.getChildAt(0);
			if (child instanceof TextView) {
				ThemeColorUtils.setThemeAccentTextColor((TextView) child);
			}
		}
		if (projectNameView != null) {
			ThemeColorUtils.setThemeTextColor(projectNameView);
		}
		if (descView != null) {
			ThemeColorUtils.setThemeTextColor(descView);
		}
		TextView emptyView = (TextView) findViewById(R.id.spi_list_empty_view);
		if (emptyView != null) {
			ThemeColorUtils.setThemeAccentTextColor(emptyView);
			emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_empty_completed, 0, 0);
			// Converts 16dp to pixels. At density 3.0 the gap between icon and text is 48px.
			emptyView.setCompoundDrawablePadding((int) (16 * getResources().getDisplayMetrics().density));
			Drawable[] drawables = emptyView.getCompoundDrawables();
			// Index 1 is the top drawable, the only one set just above. It is tinted with the
			// theme accent color.
			if (drawables[1] != null) {
				int accentColorResId = ThemeColorUtils.getThemeAccentColor();
				int accentColor = getResources().getColor(accentColorResId);
				DrawableCompat.setTint(drawables[1], accentColor);
			}
		}
	}

	/**
	 * Must run before onCreate attaches scrollListener to the list, because this is where the
	 * listener is created.
	 */
	private void initSwipeRefresh() {
		refreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.id_spi_swipe_ly);
		scrollListener = new SwipeScrollListener(refreshLayout);

		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {

				// Runs the table sync and then turns the spinner off right away. The list itself
				// is not reloaded here; onResume and the edit methods do that.
				Utils.syncTasksTableOption();
				refreshLayout.setRefreshing(false);
			}
		});
		refreshLayout.setColorScheme(R.color.titlebar_color);
	}

	/**
	 * Called from onCreateOptionsMenu. Besides building the themed action bar, it loads the
	 * project from the Intent and runs the first query that has a real project.
	 */
	private void initActionBar(int layout, Context ctx) {
		int actionbarColorResId = ThemeColorUtils.getThemeAccentColor();
		int actionbarColor = getResources().getColor(actionbarColorResId);
		ActionBar actionbar = getActionBar();
		if(actionbar == null) {
			return;
		}

		actionbar.setDisplayShowHomeEnabled(false);
		actionbar.setDisplayShowCustomEnabled(true);
		// Replaces all display flags with only the custom-view flag, so home and title are hidden
		// and only the inflated layout shows.
		actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		LayoutInflater inflater = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE);
		// The throwaway RelativeLayout only supplies layout params to inflate. The view is not
		// attached to it.
		ViewGroup rootView = new RelativeLayout(ctx);
		View v = inflater.inflate(layout, rootView, false);

		actionbar.setCustomView(
				v,
				new ActionBar.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT
				)
		);
		RelativeLayout headerLayout = (RelativeLayout)v.findViewById(R.id.spi_header_layout);
		if (headerLayout != null) {
			headerLayout.setBackgroundColor(actionbarColor);
		}
		LinearLayout leftMenuLayout = (LinearLayout)v.findViewById(R.id.spi_left_menu_layout);
		if (leftMenuLayout != null) {
			leftMenuLayout.setBackgroundColor(Color.TRANSPARENT);
			if (leftMenuLayout.getChildCount() > 0 && leftMenuLayout.getChildAt(0) instanceof ImageView) {
				ThemeColorUtils.setIconImageTintRes((ImageView)leftMenuLayout.getChildAt(0), android.R.color.white);
			}
		}
		leftMenuLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Utils.isFastClick returns false for a click that should be ignored, so a
				// repeated tap does nothing.
				if(!Utils.isFastClick()){
					return;
				}
				finish();
			}
		});
		LinearLayout addTaskMenuLayout = (LinearLayout) v.findViewById(R.id.spi_add_task_layout);
		if (addTaskMenuLayout != null) {
			addTaskMenuLayout.setBackgroundColor(Color.TRANSPARENT);
			if (addTaskMenuLayout.getChildCount() > 0 && addTaskMenuLayout.getChildAt(0) instanceof ImageView) {
				ThemeColorUtils.setIconImageTintRes((ImageView)addTaskMenuLayout.getChildAt(0), android.R.color.white);
			}
		}
		addTaskMenuLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if(!Utils.isFastClick()){
					return;
				}
				Intent intent = new Intent();
				intent.setClass(ShowProjectInfoActivity.this, AddTaskActivity.class);
				intent.putExtra("com.melvovo.app.activity.IntentSource", "com.melvovo.app.add_new_task_click_action");
				Bundle bl = new Bundle();

				// Passes the current project so AddTaskActivity can link the new task to it.
				bl.putSerializable(Constant.PROJECT_EXTRA_KEY, currentProject);
				intent.putExtras(bl);
				startActivity(intent);
			}
		});

		LinearLayout popupMenuLayout = (LinearLayout) v.findViewById(R.id.spi_popup_more_btn_layout);
		if (popupMenuLayout != null) {
			popupMenuLayout.setBackgroundColor(Color.TRANSPARENT);
			if (popupMenuLayout.getChildCount() > 0 && popupMenuLayout.getChildAt(0) instanceof ImageView) {
				ThemeColorUtils.setIconImageTintRes((ImageView)popupMenuLayout.getChildAt(0), android.R.color.white);
			}
		}
		popupMenuLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				showPopupMenu(view);
			}
		});
		// The project name and key are first set here. Before this, reloadTasks sees the empty
		// Project from onCreate and, if its name is null or blank, runs no query.
		loadProjectFromIntent();

		reloadTasks();
	}


	/**
	 * Builds a new popup on each click. The order of the entries in data defines the positions
	 * handled in onItemClick.
	 */
	private void showPopupMenu(View parent) {
		// 一个自定义的布局，作为显示的内容
		View contentView = LayoutInflater.from(this).inflate(R.layout.select_right_pup_window, null);

		List<String> data = new ArrayList<String>();

		ListView listView = (ListView)contentView.findViewById(R.id.right_popup_listview);

		data.add("存入相册");
		data.add("分享文字");
		data.add("分享图片");
		data.add("操作分组");
		data.add("已完成操作");

		// Subclassed only to apply the theme text color to each row that the stock adapter
		// returns.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.right_popup_listview_item, R.id.right_popup_listview_name, data) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				TextView nameView = (TextView) view.findViewById(R.id.right_popup_listview_name);
				if (nameView != null) {
					ThemeColorUtils.setThemeTextColor(nameView);
				}
				return view;
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
			                        int position, long id) {
				// Dismisses first, so the progress dialog or list change appears without the popup
				// on top.
				popupWindow.dismiss();
				// Positions follow the data list: 0 saves an image, 1 does nothing, 2 shares an
				// image, 3 collapses or expands all groups, 4 shows or hides completed tasks.
				if (position == 1) {
					//分享文字
				} else if (position == 2) {
					//分享图片
					actionType = "share_picture";
					progressDialog = new ProgressDialog(ShowProjectInfoActivity.this, ProgressDialog.THEME_HOLO_LIGHT);

					progressDialog.setCancelable(false);
					progressDialog.setTitle(null);
					progressDialog.setMessage("正在生成长图片，请稍等...");
					progressDialog.show();
					// Posting rather than start() builds the image on this thread once the dialog
					// is drawn. It also lets the same Thread object be used on every click,
					// which start() would not allow.
					handler.post(imageThread);
				} else if (position == 0) {
					//存入相册
					actionType = "save_photos";
					progressDialog = new ProgressDialog(ShowProjectInfoActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
					progressDialog.setCancelable(false);
					progressDialog.setTitle(null);
					progressDialog.setMessage("正在生成长图片，请稍等...");
					progressDialog.show();
					handler.post(imageThread);
				} else if(position == 3) {
					//操作分组
					if (!allCollapsed) {
						// Loops over the adapter's current group count, so groups added by a later
						// rebuild start in whatever state groupTasks gives them, which is
						// expanded.
						for (int i = 0; i < ShowProjectInfoActivity.this.adapter.getGroupCount(); i++) {
							taskListView.collapseGroup(i);
						}
						allCollapsed = true;
					} else {
						for (int i = 0; i < ShowProjectInfoActivity.this.adapter.getGroupCount(); i++) {
							taskListView.expandGroup(i);
						}
						allCollapsed = false;
					}
				} else if(position == 4) {
					//已完成操作
					if (!showingTrash) {
						// Flips the flag, then branches on the new value: true queries completed
						// tasks, false goes back to reloadTasks.
						showingTrash = true;
					} else {
						showingTrash = false;
					}

					if (showingTrash) {
						// Same filters as reloadTasks except TaskState equals true, so only this
						// project's completed tasks match.
						QueryBuilder<Tasks> qb = tasksDao.queryBuilder();
						qb.where(TasksDao.Properties.ProjectKey.eq(currentProject.getProjectKey()), TasksDao.Properties.TaskStartItem.notEq("FT"), TasksDao.Properties.SyncFlag.notEq("D"),
								TasksDao.Properties.TaskState.eq(true), TasksDao.Properties.TaskStartItem.notEq("垃圾箱"));
						taskList.addAll(qb.list());
					} else {

						reloadTasks();
					}
					// Rebuilds the groups from taskList. In the false branch reloadTasks has
					// already done this once, so it runs twice.
					groupTasks(taskList);
				}
			}
		});
		View containerView = contentView.findViewById(R.id.right_popup_container);
		if (containerView != null) {
			ThemeColorUtils.applyThemeBackgroundWithCorner(containerView, 8.0F);
		}
		// 创建一个PopuWidow对象
		int width = (int)(140 * getResources().getDisplayMetrics().density);
		// Width is 140dp in pixels; at density 2.0 that is 280px. The last argument makes the
		// window focusable, so it takes key and touch focus while shown.
		popupWindow = new PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves every touch to the popup's normal handling.
				return false;
			}
		});
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setElevation(8);
		popupWindow.showAsDropDown(parent);
	}

	/**
	 * Acts only when the Intent carries the IntentSource extra with the value
	 * "project_item_click_intent". Any other source leaves currentProject and the header views
	 * unchanged.
	 */
	public void loadProjectFromIntent() {
		Intent intent = getIntent();
		if(intent.hasExtra("com.melvovo.app.activity.IntentSource")) {
			String intentSource = getIntent().getStringExtra("com.melvovo.app.activity.IntentSource");
			if (intentSource.equals("project_item_click_intent")) {
				currentProject = (Project) getIntent().getSerializableExtra("com.melvovo.app.project_ser");
				// The description is shown only when it has non-space text, so a blank one leaves
				// the view's layout text in place.
				if (!currentProject.getProjectDesc().trim().isEmpty()) {
					descView.setText(currentProject.getProjectDesc());
				}
				projectNameView.setText(currentProject.getProjectName());
			}
		}
	}
	/**
	 * Reloads this project's open tasks and regroups them. It always clears taskList first, so a
	 * project with no name ends up with an empty list that is not regrouped.
	 */
	public void reloadTasks() {
		taskList.clear();
		if (currentProject.getProjectName() != null && !currentProject.getProjectName().trim().isEmpty()) {
			QueryBuilder<Tasks> qb = tasksDao.queryBuilder();
			// Filters: same project key, start item neither "FT" nor "垃圾箱", sync flag not "D", and
			// not completed. Rows flagged "D" by deleteTask or moveTask therefore drop out of the
			// list.
			qb.where(TasksDao.Properties.ProjectKey.eq(currentProject.getProjectKey()),
					TasksDao.Properties.TaskStartItem.notEq("FT"),
					TasksDao.Properties.SyncFlag.notEq("D"),
					TasksDao.Properties.TaskState.eq(false),
					TasksDao.Properties.TaskStartItem.notEq("垃圾箱"));

			taskList.addAll(qb.list());
			groupTasks(taskList);
		}
	}

	/**
	 * Drives the contextual action mode that a long click starts. Its menu actions use the
	 * positions stored in selectedGroup and selectedChild, not the list's checked items.
	 */
	public class MultiChoiceCallback implements AbsListView.MultiChoiceModeListener {
		public View actionView = null;
		public TextView selectedCountView = null;
		/**
		 * When the move dialog closes, the chosen target is applied to the stored row. moveTask
		 * returns quietly if the target is null.
		 */
		public DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {

				moveTask(moveToDialog.getSelectedTarget(), selectedGroup,selectedChild);
			}
		};

		@Override
		public void onItemCheckedStateChanged(ActionMode mode, int position,
				long id, boolean checked) {
			// Refreshes the menu and the rows on each check change. updateSelection does nothing
			// at present.
			updateSelection();
			mode.invalidate();
			adapter.notifyDataSetChanged();
		}

		public void updateSelection() {
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			switch(item.getItemId()) {
			case R.id.sprojecti_multi_action_delete:

				Utils.syncTasksTableOption();
				// Deletes only the row recorded by the last long click.
				deleteTask(selectedGroup, selectedChild);

				break;
			case R.id.sprojecti_multi_action_moveto:

				Utils.syncTasksTableOption();
				// The dismiss listener is set after show(). The move itself happens in
				// dismissListener once the dialog closes.
				moveToDialog.show(getSupportFragmentManager(), "show_project_info_activity");
				moveToDialog.setDismissListener(dismissListener);
				break;
				default:
					break;
			}
			// Ends the action mode after any item, handled or not.
			mode.finish();
			return false;
		}

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			getMenuInflater().inflate(R.menu.show_project_info_multi_list_menu, menu);
			// The custom title view is inflated once and reused by later action modes, so
			// selectedCountView keeps pointing at the same view.
			if (actionView == null) {
				actionView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.list_multi_select_actionbar, null);
				selectedCountView = (TextView)actionView.findViewById(R.id.selected_conv_count);
			}
			mode.setCustomView(actionView);
			return true;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			adapter.notifyDataSetChanged();
			// Clears the list's check states so the next action mode starts with nothing checked.
			taskListView.clearChoices();

		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

			// Only inflates here if onCreateActionMode has not set actionView. That view is not
			// stored, so this can run again in a later prepare.
			if (actionView == null) {
				ViewGroup customView = (ViewGroup) LayoutInflater.from(getApplicationContext()).inflate(R.layout.list_multi_select_actionbar, null);

				mode.setCustomView(customView);
				selectedCountView = (TextView)customView.findViewById(R.id.selected_conv_count);
			}
			return true;
		}

	}
	/**
	 * Marks one task as deleted instead of removing its row. Its sync flag becomes "D", which the
	 * query in reloadTasks excludes.
	 */
	public void deleteTask(int group, int child) {
	  Utils.syncTasksTableOption();
	  // With no groups there is nothing to delete, so it returns without a toast.
	  if (childData.size() == 0) {
	    return;
	  }
	  // A negative group index, or one not below the list size, shows a toast and leaves the
	  // task untouched.
	  if (group >= childData.size() || group < 0) {

			AbToastUtil.showToast(getApplicationContext(),"分组指针越界");
	    return ;
	  }

	  // The child index is checked against the size of the chosen group, not the whole list. For
	  // example, group 1 with 3 tasks accepts child 0 to 2.
	  if(child >= childData.get(group).size() || child < 0){

			AbToastUtil.showToast(getApplicationContext(),"子项指针越界");
	    return ;
	  }

		// The success toast is shown before the update is written.
		AbToastUtil.showToast(getApplicationContext(), "刪除成功");

	  Tasks task = childData.get(group).get(child);
	  // The version becomes 0 when the task is sent to the service while online. Offline it is
	  // left at -1, so the two cases can be told apart later.
	  task.setSyncFlag("D");
		task.setLatestVersion(0L);
		if (NetworkCompat.isNetworkConnected(AppContextHolder.getContext())) {
			Utils.putTaskToService(task);
		} else {
			task.setLatestVersion(-1L);
		}
	  tasksDao.update(task);
	  // Reloading rebuilds groupData and childData, so group and child indices taken before this
	  // call may no longer point to the same task.
	  reloadTasks();
	  adapter.notifyDataSetChanged();
	}

	/**
	 * Moves a task to the target from the move dialog. The target is the new start item,
	 * optionally followed by a space and the new create time.
	 */
	public void moveTask(String target, int group, int child) {
	  Utils.syncTasksTableOption();
	  if (childData.size() == 0) {
	    return ;
	  }
	  if (target == null) {
	    return ;
	  }
	  if (group >= childData.size() || group < 0) {

			AbToastUtil.showToast(getApplicationContext(),"分组指针越界");
	    return ;
	  }

	  if(child >= childData.get(group).size() || child < 0){

			AbToastUtil.showToast(getApplicationContext(),"子项指针越界");

	    return ;
	  }

	  // Only the trash target "垃圾箱" shows this toast. Every other target changes the task without
	  // a message.
	  if (target.equals("垃圾箱")) {

			AbToastUtil.showToast(getApplicationContext(), "刪除成功");
	  }

	  // For example, "A B" gives start item A and create time B. A target with no space gives
	  // start item A and clears the create time to "".
	  String[] strSplit = target.split(" ");
	  Tasks task = childData.get(group).get(child);
	  task.getTaskStartItem();
	  task.setTaskStartItem(strSplit[0]);
	  if (strSplit.length != 1) {
	    task.setTaskCreateTime(strSplit[1]);
	  } else {
	    task.setTaskCreateTime("");
	  }
	  // The trash target is flagged "D", so reloadTasks hides the task. Any other target is
	  // flagged "M".
	  if (target.equals("垃圾箱")) {
	    task.setSyncFlag("D");
	  } else {
	    task.setSyncFlag("M");
	  }
		task.setLatestVersion(0L);
		if (NetworkCompat.isNetworkConnected(AppContextHolder.getContext())) {
			Utils.putTaskToService(task);
		} else {
			task.setLatestVersion(-1L);
		}
	  tasksDao.update(task);
	  reloadTasks();
	  adapter.notifyDataSetChanged();
	}

	/**
	 * Reopens a task: it sets the start item to target, clears the completed time and marks it
	 * incomplete. The unchecked-box listener calls it with the group label computed from the
	 * task's date.
	 */
	public void changeTaskGroup(String target, int group, int child) {
	  Utils.syncTasksTableOption();

	  if (childData.size() == 0) {
	    return ;
	  }
	  if (target == null) {
	    return ;
	  }
	  if (group >= childData.size() || group < 0) {

			AbToastUtil.showToast(getApplicationContext(),"分组指针越界");
	    return ;
	  }

	  if(child >= childData.get(group).size() || child < 0){

			AbToastUtil.showToast(getApplicationContext(),"子项指针越界");
	    return ;
	  }


	  Tasks task = childData.get(group).get(child);

	  task.setTaskStartItem(target);

	  task.setTaskCompletedTime("");

	  task.setTaskState(false);
	  task.setSyncFlag("M");
		task.setLatestVersion(0L);
		// Uses the application context for the network check, where deleteTask and moveTask use
		// AppContextHolder's context.
		if (NetworkCompat.isNetworkConnected(getApplicationContext())) {
			Utils.putTaskToService(task);
		} else {
			task.setLatestVersion(-1L);
		}

	  tasksDao.update(task);
	  reloadTasks();
	  adapter.notifyDataSetChanged();
	}
	/**
	 * Marks a task done. If it has both a create date and a repeat code, it also makes the next
	 * open copy, with fresh sub-tasks, and moves the repeat and reminder to that copy. The target
	 * argument is only checked for null.
	 */
	public void completeTask(String target, int group, int child) {
	  Utils.syncTasksTableOption();
	  if (childData.size() == 0) {
	    return ;
	  }
	  if (target == null) {
	    return ;
	  }
	  if (group >= childData.size() || group < 0) {

			AbToastUtil.showToast(getApplicationContext(),"遇到这种情况请联系我们");

	    return ;
	  }

	  if(child >= childData.get(group).size() || child < 0){

			AbToastUtil.showToast(getApplicationContext(),"遇到这种情况请联系我们");

	    return ;
	  }

	  Tasks task = childData.get(group).get(child);
	  task.setTaskState(true);
	  // Stamped as yyyy/MM/dd, the same format used for create dates.
	  task.setTaskCompletedTime(dateFormat.format(new Date()));

	  if (Utils.isTaskOptVoiceOpened()) {
	    Utils.playTaskCompetedSound(getApplicationContext());
	  }
	  Tasks repeatTask = null;

	  // A repeat needs both a non-blank create date and a non-blank repeat code; otherwise the
	  // task is simply completed.
	  if (task.getTaskCreateTime() != null && !task.getTaskCreateTime().trim().isEmpty() && task.getTaskRepeatDate() != null && !task.getTaskRepeatDate().trim().isEmpty()) {
	    String repeatDate = Utils.getTaskRepeatDateByCode(task.getTaskCreateTime(), task.getTaskRepeatDate());

	    // Steps the date forward by the repeat code until it is after today. The yyyy/MM/dd
	    // strings compare in date order because the fields are zero-padded and the year comes
	    // first. If the helper returns null, the loop stops and no copy is made.
	    while (repeatDate != null && repeatDate.compareTo(dateFormat.format(new Date())) <= 0) {
	      repeatDate = Utils.getTaskRepeatDateByCode(repeatDate, task.getTaskRepeatDate());
	    }
	    if (repeatDate != null) {
	      repeatTask = new Tasks();
	      repeatTask.setTaskName(task.getTaskName());
	      repeatTask.setTaskDesc(task.getTaskDesc());

	      repeatTask.setFirstLabelKey(task.getFirstLabelKey());
	      repeatTask.setSecondLabelKey(task.getSecondLabelKey());
	      repeatTask.setTaskState(false);
	      repeatTask.setTaskCreateTime(repeatDate);
	      // The copy gets a new random key, so it is stored and synced as a separate task and not
	      // as an update to the original.
	      repeatTask.setTaskKey(Utils.getRandomUUID());

				AbToastUtil.showToast(getApplicationContext(),"新的重复任务已经生成");

	      Date repeatDateTasks = null;
	      try {
	        // If parsing fails, repeatDateTasks stays null and is still passed to
	        // getJudgeSelectedDate below.
	        repeatDateTasks = dateFormat.parse(repeatDate);
	      } catch (ParseException e) {
	        e.printStackTrace();
	      }
	      // The copy's start item is the group label worked out from its new date, so it shows up
	      // in the matching date group.
	      repeatTask.setTaskStartItem(Utils.getJudgeSelectedDate(repeatDateTasks));
	      repeatTask.setTaskCompletedTime(null);
	      repeatTask.setTask4time(task.getTask4time());
	      repeatTask.setTaskValue(task.getTaskValue());
	      repeatTask.setTaskExecuteCount( 0);
	      repeatTask.setTaskRemain("00:00:00");
	      repeatTask.setTomatoCount(0);
	      repeatTask.setUsrKey(MyApplication.currentUser.getUsrKey());
	      repeatTask.setProjectKey(task.getProjectKey());
	      repeatTask.setSceneKey(task.getSceneKey());
	      repeatTask.setTaskRepeatDate(task.getTaskRepeatDate());
	      // Clearing the original's repeat code stops it from producing another copy if it is
	      // reopened and completed again.
	      task.setTaskRepeatDate("");

	      if (task.getTaskReminderDate() != null && !task.getTaskReminderDate().trim().isEmpty()) {
	        // Keeps the time of day: the part after the first space in the old reminder is added
	        // to the new date. A reminder with no space would make index 1 fail.
	        String newReminderDateTimes = repeatDate + " "+task.getTaskReminderDate().split(" ")[1];
	        repeatTask.setTaskReminderDate(newReminderDateTimes);
	        task.setTaskReminderDate("");
	      }
	      // The copy is flagged "I" and inserted, while the original is flagged "M" and updated
	      // further down.
	      repeatTask.setSyncFlag("I");
				repeatTask.setLatestVersion(0L);
				if (NetworkCompat.isNetworkConnected(getApplicationContext())) {
					Utils.putTaskToService(repeatTask);
				} else {
					repeatTask.setLatestVersion(-1L);
				}
	      tasksDao.insert(repeatTask);


	      // Copies only the original's sub-tasks whose sync flag is not "D". Each copy starts
	      // unchecked and is linked to the new task's key.
	      QueryBuilder<SubTask> qbDao = subTaskDao.queryBuilder();
	      qbDao.where(SubTaskDao.Properties.TaskKey.eq(task.getTaskKey()), SubTaskDao.Properties.SyncFlag.notEq("D"));
	      List<SubTask> tasksIn = qbDao.list();
	      if (tasksIn.size() != 0) {
	        int subTaskCount = tasksIn.size();
	        for (int i = 0; i < subTaskCount; i++) {
	          SubTask subTask = new SubTask();

	          Date currentDate = new Date();

	          // Sets the seconds of the current time to the index i. Each copy's sort key is built
	          // from a time differing by its index, so the keys follow the original order within
	          // the same minute.
	          currentDate.setSeconds(i);
	          subTask.setSubTaskKey(Utils.getRandomUUID());
	          subTask.setSubTaskName(tasksIn.get(i).getSubTaskName());
	          subTask.setSubTaskState(false);
	          subTask.setSyncFlag("I");
						subTask.setLatestVersion(0L);
	          subTask.setSortKey(Utils.convertDateToLongKey(currentDate));
	          subTask.setSubTaskRemain(tasksIn.get(i).getSubTaskRemain());
	          subTask.setSubTaskReminder(tasksIn.get(i).getSubTaskReminder());
	          subTask.setTaskKey(repeatTask.getTaskKey());
	          subTask.setUsrKey(MyApplication.currentUser.getUsrKey());
						if (NetworkCompat.isNetworkConnected(AppContextHolder.getContext())) {
							Utils.putSubTaskToService(subTask);
						} else {
							subTask.setLatestVersion(-1L);
						}
						subTaskDao.insert(subTask);
	        }
	      }
	    }
	  }

	  // A completed task from one of these two groups gets today as its create date and an empty
	  // start item. groupTasks then files it by state, not by that label.
	  if (task.getTaskStartItem() != null && (task.getTaskStartItem().equals("收集箱") || task.getTaskStartItem().equals("将来也许"))) {

	    task.setTaskCreateTime(dateFormat.format(new Date()));
	    task.setTaskStartItem("");
	  }

	  task.setSyncFlag("M");

		task.setLatestVersion(0L);
		if (NetworkCompat.isNetworkConnected(getApplicationContext())) {
			Utils.putTaskToService(task);
		} else {
			task.setLatestVersion(-1L);
		}

	  tasksDao.update(task);

	  // A reminder broadcast is sent only if the task that keeps a reminder has one: the copy when
	  // one was made, otherwise the original.
	  if (repeatTask != null) {
	    if (repeatTask.getTaskReminderDate() != null && !repeatTask.getTaskReminderDate().isEmpty()) {
				AppContextHolder.getContext().sendBroadcast(new Intent(Constant.TASK_REMINDER_ACTION));
	    }
	  } else {
	    if (task.getTaskReminderDate() != null && !task.getTaskReminderDate().isEmpty()) {
				AppContextHolder.getContext().sendBroadcast(new Intent(Constant.TASK_REMINDER_ACTION));
	    }

	  }

	  reloadTasks();
	  adapter.notifyDataSetChanged();
	}
	/**
	 * Rebuilds the groups from the given list. Each task goes into one of eight lists, then the
	 * non-empty lists are added to groupData and childData in a fixed order. A group's index
	 * therefore depends on which groups before it are empty.
	 */
	private void groupTasks(List<Tasks> taskList) {
	  groupData.clear();
	  childData.clear();
	  ShowProjectInfoActivity.allTasks.clear();

	  ShowProjectInfoActivity.inboxTasks.clear();
	  ShowProjectInfoActivity.todayTasks.clear();
	  ShowProjectInfoActivity.tomorrowTasks.clear();
	  ShowProjectInfoActivity.nextWeekTasks.clear();
	  ShowProjectInfoActivity.scheduleTasks.clear();
	  ShowProjectInfoActivity.somedayTasks.clear();
	  ShowProjectInfoActivity.delegatedTasks.clear();
	  ShowProjectInfoActivity.completedTasks.clear();

	  int taskSize = taskList.size();

	  // Order of checks: the three named start items win over completion state. Only tasks with
	  // another start item and not completed are filed by date.
	  for (int i = 0; i < taskSize; i++) {
	    Tasks it = taskList.get(i);
	    String currentTaskPriority = taskList.get(i).getTaskStartItem();
	    String currentTaskCreateDate = taskList.get(i).getTaskCreateTime();
	    boolean currentTaskState = taskList.get(i).getTaskState();

	      if (currentTaskPriority != null && currentTaskPriority.equals("收集箱")) {

	        inboxTasks.add(it);
	      } else if (currentTaskPriority != null && currentTaskPriority.equals("将来也许")) {

	        somedayTasks.add(it);
	      } else if (currentTaskPriority != null && currentTaskPriority.equals("委托等待")) {

	        delegatedTasks.add(it);
	      } else if (currentTaskState){

	        completedTasks.add(it);
	      } else {

	        Date currentTaskCreateDateS = null;

	        try {

	          // A missing or unparseable create date falls back to now, so such a task is filed in
	          // whatever group getJudgeSelectedDate gives for today.
	          if (currentTaskCreateDate != null && !currentTaskCreateDate.isEmpty()) {
	            currentTaskCreateDateS = dateFormat.parse(currentTaskCreateDate);
	          }
	        } catch (ParseException e) {
	          e.printStackTrace();
	        }
	        if (currentTaskCreateDateS == null) {

	          currentTaskCreateDateS = new Date();
	        }

	        // A label that matches none of the four below leaves the task out of every group.
	        String judgeNowDate = Utils.getJudgeSelectedDate(currentTaskCreateDateS);

	        if (judgeNowDate.equals("今日待办")) {
	          todayTasks.add(it);
	        } else if(judgeNowDate.equals("明日待办")) {
	          tomorrowTasks.add(it);
	        } else if(judgeNowDate.equals("未来一周")) {
	          nextWeekTasks.add(it);
	        } else if(judgeNowDate.equals("日程表")) {
	          scheduleTasks.add(it);
	        }
	      }
	  }
	  // The fixed display order is inbox, today, tomorrow, next week, schedule, someday,
	  // delegated, completed. For example, with only today and completed tasks, group 0 is "今日待办"
	  // and group 1 is "已完成".
	  groupCount = inboxTasks.size();

	  if (groupCount != 0) {
	    groupInfo.put("group_name", "收集箱");
	    groupInfo.put("task_count", String.valueOf(groupCount));
	    groupData.add(new HashMap<String, String>(groupInfo));
	    // The static list itself is added, not a copy, so the next groupTasks call clears the same
	    // object the adapter is showing.
	    childData.add(inboxTasks);
	    groupInfo.clear();
	  }
	  groupCount = todayTasks.size();
	  if (groupCount != 0) {
	    groupInfo.put("group_name", "今日待办");
	    groupInfo.put("task_count", String.valueOf(groupCount));
	    groupData.add(new HashMap<String, String>(groupInfo));
	    childData.add(todayTasks);
	    groupInfo.clear();
	  }
	  groupCount = tomorrowTasks.size();
	  if (groupCount != 0) {
	    groupInfo.put("group_name", "明日待办");
	    groupInfo.put("task_count", String.valueOf(groupCount));
	    groupData.add(new HashMap<String, String>(groupInfo));
	    childData.add(tomorrowTasks);
	    groupInfo.clear();
	  }
	  groupCount = nextWeekTasks.size();
	  if (groupCount != 0) {
	    groupInfo.put("group_name", "未来一周");
	    groupInfo.put("task_count", String.valueOf(groupCount));
	    groupData.add(new HashMap<String, String>(groupInfo));
	    childData.add(nextWeekTasks);
	    groupInfo.clear();
	  }
	  groupCount = scheduleTasks.size();
	  if (groupCount != 0) {
	    groupInfo.put("group_name", "日程表");
	    groupInfo.put("task_count", String.valueOf(groupCount));
	    groupData.add(new HashMap<String, String>(groupInfo));
	    childData.add(scheduleTasks);
	    groupInfo.clear();
	  }
	  groupCount = somedayTasks.size();
	  if (groupCount != 0) {
	    groupInfo.put("group_name", "将来也许");
	    groupInfo.put("task_count", String.valueOf(groupCount));
	    groupData.add(new HashMap<String, String>(groupInfo));
	    childData.add(somedayTasks);
	    groupInfo.clear();
	  }
	  groupCount = delegatedTasks.size();
	  if (groupCount != 0) {
	    groupInfo.put("group_name", "委托等待");
	    groupInfo.put("task_count", String.valueOf(groupCount));
	    groupData.add(new HashMap<String, String>(groupInfo));
	    childData.add(delegatedTasks);
	    groupInfo.clear();
	  }
	  groupCount = completedTasks.size();
	  if (groupCount != 0) {
	    groupInfo.put("group_name", "已完成");
	    groupInfo.put("task_count", String.valueOf(groupCount));
	    groupData.add(new HashMap<String, String>(groupInfo));
	    childData.add(completedTasks);
	    groupInfo.clear();
	  }


		// Expands every group after each rebuild, which also resets any collapse made from the
		// popup menu.
		int groupCount1 = adapter.getGroupCount();
	  for (int i = 0; i < groupCount1; i++) {
      taskListView.expandGroup(i);
	  }

	  adapter.notifyDataSetChanged();

	}

	/**
	 * Adapter over the activity's groupData and childData lists. Group and child ids are just
	 * positions, so ids change whenever a rebuild moves rows.
	 */
	public class TaskGroupAdapter extends BaseExpandableListAdapter {
		public List<Map<String, String>> groupData = null;
		public List<List<Tasks>> childData = null;
		public Context context = null;
		public LayoutInflater inflater = null;
		/**
		 * Shared by all rows: it points to the holder of the row bound most recently. getChildView
		 * copies it into a local before the listeners capture it.
		 */
		public TaskItemHolder holder = null;
		/**
		 * Keys of tasks whose checkbox was checked through the listener, stored as strings.
		 * getChildView uses them to restore check state on recycled rows.
		 */
		public List<String> selectedKeys = new ArrayList<String>();
		/**
		 * Counts getChildView calls since the last notifyDataSetChanged. TaskCheckListener only
		 * acts when the count divides evenly by the total task count or the group size; for
		 * example, with 5 tasks and a group of 2, a count of 4 acts because 4 % 2 is 0.
		 */
		public int childCounter = 0;

		public class TaskItemHolder {
			public MaterialRippleLayout itemLayout;
			public ImageView clockIcon;
			public ImageView repeatIcon;
			public TextView timeView;
			public TextView nameView;
			public ImageView descIcon;
			public LinearLayout rightImageLayout;
			public TextView createdDateView;
			public TextView labelView;
			public CheckBox stateCheckBox;
			public Drawable defaultBackground;
		}

		/**
		 * Created for each bound row with that row's positions and task key. Checking completes
		 * the task after a short delay, and unchecking reopens it into its date group.
		 */
		public class TaskCheckListener implements CompoundButton.OnCheckedChangeListener {
			private final int groupPosition;
			private final int childPosition;
			private final TaskGroupAdapter adapter;
			private final Long taskKey;
			public TaskCheckListener(TaskGroupAdapter adapter, int group, Long taskKey, int child) {
				this.adapter = adapter;
				this.groupPosition = group;
				this.taskKey = taskKey;
				this.childPosition = child;
			}
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Completion is skipped for rows in the "已完成" group, so a check there does
				// nothing.
				if (isChecked && (adapter.childCounter % taskList.size() == 0 || adapter.childCounter % adapter.childData.get(groupPosition).size() == 0) &&
						!adapter.groupData.get(groupPosition).get("group_name").equals("已完成")) {
					adapter.selectedKeys.add("" + taskKey);

					// Posting with a 100 ms delay lets the checkbox finish its own update before
					// completeTask reloads and rebuilds the list.
					handler.postDelayed(
							new Runnable() {
								@Override
								public void run() {
									completeTask("已完成", groupPosition, childPosition);
								}
							},
							100
					);
				} else if (!isChecked && (adapter.childCounter % taskList.size() == 0 || adapter.childCounter % adapter.childData.get(groupPosition).size() == 0)) {
					adapter.selectedKeys.remove("" + taskKey);
					Tasks task = adapter.childData.get(groupPosition).get(childPosition);
					String taskCreateDate = task.getTaskCreateTime();
					// A task with no create date is reopened into today's group, since today's
					// date is used in its place.
					if (taskCreateDate == null || taskCreateDate.isEmpty()) {

						taskCreateDate = dateFormat.format(new Date());
					}
					Date taskCreateTimes =null;
					if (taskCreateDate != null) {
						try {
							taskCreateTimes =dateFormat.parse(taskCreateDate);
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
					if (taskCreateTimes != null) {
						changeTaskGroup(Utils.getJudgeSelectedDate(taskCreateTimes), groupPosition, childPosition);
					}

				}
			}
		}
		/**
		 * Keeps references to the lists it is given and never copies them, so changes made by
		 * groupTasks show here directly.
		 */
		public TaskGroupAdapter(Context ctx, List<Map<String, String>> groupNameData, List<List<Tasks>> targetData) {
			groupData = groupNameData;
			childData = targetData;
			context = ctx;
			inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		}
		@Override
		public int getGroupCount() {
			return groupData.size();
		}
		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}


		@Override
		public Tasks getChild(int groupPosition, int childPosition) {
			return childData.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return childData.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupData.get(groupPosition);
		}
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public boolean hasStableIds() {
			// Matches the positional ids above, which do not stay attached to a task across
			// rebuilds.
			return false;
		}
		@Override
		public View getChildView(final int groupPosition, final int childPosition,
		                         boolean isLastChild, View view, ViewGroup parent) {
			String taskName = getChild(groupPosition, childPosition).getTaskName();
			final String taskCreatedDate = getChild(groupPosition, childPosition).getTaskCreateTime();
			String taskDesc = getChild(groupPosition, childPosition).getTaskDesc();
			String taskReminderDate = getChild(groupPosition, childPosition).getTaskReminderDate();
			String taskRepeatDate = getChild(groupPosition, childPosition).getTaskRepeatDate();
			Boolean taskState = getChild(groupPosition, childPosition).getTaskState();
			String taskRemainTime = getChild(groupPosition, childPosition).getTaskRemain();

			Long labelKey = getChild(groupPosition, childPosition).getSecondLabelKey();

			final Long taskKey = getChild(groupPosition, childPosition).getTaskKey();

			// Usual view-holder reuse. The row's original background is saved once, so highlighted
			// rows can be reset when reused.
			if (view == null) {
				holder = new TaskItemHolder();
				view = LayoutInflater.from(context).inflate(R.layout.sprojecti_child_item, parent, false);
				holder.itemLayout = (MaterialRippleLayout)view.findViewById(R.id.child_item_layout);
				holder.rightImageLayout = (LinearLayout) view.findViewById(R.id.spi_right_image_layout);
				holder.timeView = (TextView)view.findViewById(R.id.spi_right_time_layout);
				holder.nameView = (TextView)view.findViewById(R.id.sprojecti_task_name);
				holder.labelView = (TextView)view.findViewById(R.id.sprojecti_task_label_view);
				holder.createdDateView = (TextView)view.findViewById(R.id.sprojecti_task_created_date);
				holder.repeatIcon = (ImageView)view.findViewById(R.id.sprojecti_repeate_view);
				holder.descIcon = (ImageView)view.findViewById(R.id.sprojecti_task_description);
				holder.clockIcon = (ImageView)view.findViewById(R.id.sprojecti_clock_view);
				holder.stateCheckBox = (CheckBox)view.findViewById(R.id.sprojecti_task_state_view);
				holder.defaultBackground = holder.itemLayout.getBackground();
				view.setTag(holder);
			} else {
				holder = (TaskItemHolder)view.getTag();
			}
			// The label is reset first so a reused row does not keep the previous task's label
			// when this task has none.
			if (holder.labelView != null) {
				holder.labelView.setText("");
			}
			if (labelKey != null && labelKey != 0) {
				WheelViewData wheelViewData = Utils.getWheelViewDataByLabelKey(labelKey);
				if (wheelViewData != null) {
					holder.labelView.setText("#"+ wheelViewData.getCategory() + "/" + wheelViewData.getSubCategory());
				}
			}

			holder.nameView.setText(taskName);
			ThemeColorUtils.setThemeTextColor(holder.nameView);
			String displayTime = Utils.getTaskRecordTime(taskRemainTime);
			holder.timeView.setText("耗时" + displayTime);
			ThemeColorUtils.setThemeAccentTextColor(holder.timeView);
			// Tasks with no recorded time ("00:00:00") show the icon area. Other tasks show the
			// time text instead.
			if (taskRemainTime.equals("00:00:00")) {
				holder.rightImageLayout.setVisibility(View.VISIBLE);
				holder.timeView.setVisibility(View.GONE);
			} else {
				holder.rightImageLayout.setVisibility(View.GONE);
				holder.timeView.setVisibility(View.VISIBLE);
			}
			calendar.setTime(new Date());
			// Dates have the form year/month/day. For example, "Y/03/07" shows as "03/07" when Y
			// is the current year, and in full otherwise. Any other shape shows nothing.
			if (taskCreatedDate != null && taskCreatedDate.split("/").length == 3) {

				String taskYear = taskCreatedDate.split("/")[0];
				String currentYear = String.valueOf(calendar.get(Calendar.YEAR));
				String taskMonthAndDay = taskCreatedDate.split("/")[1]+"/"+taskCreatedDate.split("/")[2];
				if (taskYear.equals(currentYear)) {
					holder.createdDateView.setText(taskMonthAndDay);
				} else {
					holder.createdDateView.setText(taskCreatedDate);
				}
			} else {

				holder.createdDateView.setText("");
			}
			ThemeColorUtils.setThemeAccentTextColor(holder.createdDateView);
			if (holder.labelView != null) {
				ThemeColorUtils.setThemeAccentTextColor(holder.labelView);
			}
			final TaskItemHolder rowHolder = holder;
			// Clears any highlight left by a long click on the task that used this view before.
			rowHolder.itemLayout.setBackgroundDrawable(rowHolder.defaultBackground);
			// Highlights the row, opens the action mode and records the positions the menu actions
			// will use.
			view.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {

					rowHolder.itemLayout.setBackgroundDrawable(getResources().getDrawable(R.color.use_item_deleted_selected));
					taskListView.startActionMode(multiChoiceListener);
					selectedGroup = groupPosition;
					selectedChild = childPosition;
					return true;
				}
			});

			if (taskRepeatDate != null && !taskRepeatDate.isEmpty()) {
				holder.repeatIcon.setVisibility(View.VISIBLE);
			} else {
				holder.repeatIcon.setVisibility(View.GONE);
			}
			if (taskReminderDate != null && !taskReminderDate.isEmpty()) {
				holder.clockIcon.setVisibility(View.VISIBLE);
			} else {
				holder.clockIcon.setVisibility(View.GONE);
			}
			if (taskDesc != null && !taskDesc.isEmpty()) {
				holder.descIcon.setVisibility(View.VISIBLE);
			} else {
				holder.descIcon.setVisibility(View.GONE);
			}
			// The listener is removed before setting check state, so rebinding a reused row does
			// not fire the listener of the task it showed before.
			holder.stateCheckBox.setOnCheckedChangeListener(null);

			if (selectedKeys.contains(""+taskKey)) {
				holder.stateCheckBox.setChecked(true);
			} else {
				holder.stateCheckBox.setChecked(false);
			}
			holder.stateCheckBox.setBackground(null);
			ThemeColorUtils.applyThemeCheckboxStyle(holder.stateCheckBox);
			TaskCheckListener taskCheckListener = new TaskCheckListener(this, groupPosition, taskKey, childPosition);

			holder.stateCheckBox.setOnCheckedChangeListener(taskCheckListener);
			// Set after the new listener is attached, so the listener fires whenever the task's
			// state differs from the state just restored from selectedKeys. The childCounter test
			// then decides whether that call acts.
			holder.stateCheckBox.setChecked(taskState);
			childCounter++;
			return view;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
		                         View view, ViewGroup parent) {
			String text = groupData.get(groupPosition).get("group_name");
			String count = groupData.get(groupPosition).get("task_count");
			if(view == null) {
				view = LayoutInflater.from(context).inflate(R.layout.sprojecti_group_item, parent, false);
			}
			view.setBackgroundResource(ThemeColorUtils.getThemeTitleBackground());
			TextView groupTitle = (TextView)view.findViewById(R.id.spi_show_group_text);
			groupTitle.setText(text);
			ThemeColorUtils.setThemeTextColor(groupTitle);
			TextView groupCount = (TextView)view.findViewById(R.id.spi_show_group_count);
			groupCount.setText(count+"条");
			ThemeColorUtils.setThemeTextColor(groupCount);
			ImageView showGroupIndicator = (ImageView)view.findViewById(R.id.spi_show_group_indicator);
			// Down arrow when expanded, up arrow when collapsed.
			if (isExpanded)
				showGroupIndicator.setBackgroundResource(R.drawable.down_arrow);
			else
				showGroupIndicator.setBackgroundResource(R.drawable.up_arrow);
			return view;
		}

		/**
		 * Resetting childCounter here restarts the count that TaskCheckListener tests for each new
		 * round of binding.
		 */
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			childCounter = 0;
		}
	}

	/**
	 * Enables pull-to-refresh only while the list sits at its very top, then forwards scroll
	 * events to an optional wrapped listener.
	 */
	public static class SwipeScrollListener implements AbsListView.OnScrollListener {

		public SwipeRefreshLayout layout;
		public AbsListView.OnScrollListener wrappedListener;

		public SwipeScrollListener(SwipeRefreshLayout layout, AbsListView.OnScrollListener wrappedListener) {
			this.layout = layout;
			this.wrappedListener = wrappedListener;
		}

		public SwipeScrollListener(SwipeRefreshLayout layout) {
			this.layout = layout;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
		                     int visibleItemCount, int totalItemCount) {
			View firstChild = view.getChildAt(firstVisibleItem);
			// Refresh stays enabled at position 0 only when that child is missing or its top is at
			// 0. Any other scroll position disables it.
			if (firstVisibleItem == 0 && (firstChild == null || firstChild.getTop() == 0)) {
				layout.setEnabled(true);

			} else {
				layout.setEnabled(false);
			}
			if (wrappedListener != null) {
				wrappedListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		}

	}
	/**
	 * Applies a default Configuration on every lookup, so values such as font scale fall back to
	 * their defaults for this activity.
	 */
	@Override
	public Resources getResources(){
		Resources resources = super.getResources();
		Configuration configuration = new Configuration();
		configuration.setToDefaults();
		resources.updateConfiguration(configuration, resources.getDisplayMetrics());

		return resources;
	}

	@SuppressLint("InlinedApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On API 19 and 20 the bars are made translucent and the status bar is tinted below. On 21
		// and later the status bar color is set directly.
		if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 21) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		setContentView(R.layout.show_project_info_layout);

		Utils.syncTasksTableOption();
		if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 21) {
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setNavigationBarTintEnabled(false);
			Utils.setStatusBarColor(tintManager);
		}
		if (Build.VERSION.SDK_INT >= 21) {
			int statusBarColorResId = ThemeColorUtils.getThemeAccentColor();
			int statusBarColor = getResources().getColor(statusBarColorResId);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(statusBarColor);
		}
		SysApplication.getInstance().addActivity(this);
		calendar = Calendar.getInstance();
		dateFormat = new SimpleDateFormat("yyyy/MM/dd");
		swipeRefreshView = (SwipeRefreshLayout)findViewById(R.id.id_spi_swipe_ly);
		scrollView = (ScrollView)findViewById(R.id.show_project_info_scrollview);
		projectNameView = (TextView)findViewById(R.id.show_project_name_view);
		descItemLayout = (LinearLayout)findViewById(R.id.show_project_desc_item_layout);
		descView = (TextView)findViewById(R.id.show_project_desc_view);
		// An empty project until the Intent is read in initActionBar. reloadTasks uses it before
		// then.
		currentProject = new Project();
		taskList = new ArrayList<Tasks>();

		initSwipeRefresh();

		multiChoiceListener = new MultiChoiceCallback();

		tasksDao = MyApplication.getDaoSession(getApplicationContext()).getTasksDao();
		subTaskDao = MyApplication.getDaoSession(getApplicationContext()).getSubTaskDao();
		moveToDialog = new TaskMoveToDialog(ShowProjectInfoActivity.this);

		taskListView = (ExpandableListViewForScorllView)findViewById(R.id.spi_expandable_listview);
		TextView emptyView = (TextView)findViewById(R.id.spi_list_empty_view);
		taskListView.setGroupIndicator(null);


		// The static group lists are new for each created instance, so one created later replaces
		// the lists an earlier instance's adapter still holds.
		allTasks = new ArrayList<Tasks>();

		inboxTasks = new ArrayList<Tasks>();
		todayTasks = new ArrayList<Tasks>();
		tomorrowTasks = new ArrayList<Tasks>();
		nextWeekTasks = new ArrayList<Tasks>();
		scheduleTasks = new ArrayList<Tasks>();
		somedayTasks = new ArrayList<Tasks>();
		delegatedTasks = new ArrayList<Tasks>();
		completedTasks = new ArrayList<Tasks>();

		groupData = new ArrayList<Map<String, String>>();
		groupInfo = new HashMap<String, String>();
		childData = new ArrayList<List<Tasks>>();
		// The adapter gets the same groupData and childData objects that groupTasks fills.
		adapter = new TaskGroupAdapter(ShowProjectInfoActivity.this, groupData, childData);
		taskListView.setAdapter(adapter);
		taskListView.setEmptyView(emptyView);
		// Single choice mode is set, and a multi-choice listener is also registered. The action
		// mode itself is started by the row long click.
		taskListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

		taskListView.setMultiChoiceModeListener(multiChoiceListener);
		taskListView.setOnScrollListener(scrollListener);

		taskListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {

				// Returning false keeps the default expand and collapse on group clicks.
				return false;
			}
		});

		taskListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener () {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {

				// Opens the tapped task in AddTaskActivity for editing, passing the whole Tasks
				// object as a serializable extra.
				Tasks currentTasks = adapter.getChild(groupPosition, childPosition);
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), AddTaskActivity.class);

				Bundle bl = new Bundle();
				bl.putSerializable("com.melvovo.app.ser", currentTasks);
				intent.putExtras(bl);
				intent.putExtra("com.melvovo.app.activity.IntentSource", "com.melvovo.app.task_modify_click_action");
				startActivity(intent);

				return false;
			}
		});
		applyTheme();
  }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Building the action bar here also loads the project and runs the first real query.
		initActionBar(R.layout.show_project_info_actionbar, ShowProjectInfoActivity.this);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPause(ShowProjectInfoActivity.this);
	}
	@Override
	public void onResume() {

		// Reloads before super.onResume, so edits made in AddTaskActivity show when the user
		// returns.
		reloadTasks();

		super.onResume();

		MobclickAgent.onResume(ShowProjectInfoActivity.this);
	}
	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * Runs on the main thread once the image is saved: it dismisses the dialog, then toasts for
	 * "save_photos" or shares the saved file for "share_picture".
	 */
	public final Runnable imageReadyTask = new Runnable() {
		public void run() {
			progressDialog.setMessage("长图片已经生成");
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			if (actionType.equals("save_photos")) {
				AbToastUtil.showToast(getApplicationContext(), "图表已存入相册");
			} else if (actionType.equals("share_picture")) {
				if (picturePath != null) {
					Utils.shareSingleImage(ShowProjectInfoActivity.this, "由奇妙日程分享到", picturePath);
				}
			}

	  }
	};

	/**
	 * Only its run method is used, through handler.post. It builds a header bitmap, a snapshot of
	 * the scroll view and a footer bitmap, joins them top to bottom, saves the result and posts
	 * imageReadyTask.
	 */
	public Thread imageThread = new Thread() {
		@Override
		public void run() {

			int lightColor = getResources().getColor(R.color.titlebar_color);
			// Header and footer use the scroll view's current width, so they match the snapshot's
			// width; they are 50px and 150px tall.
			Bitmap topImage = GLFont.getImage(scrollView.getWidth(),50,currentProject.getProjectName()+"项目",25, Color.WHITE, lightColor);
			Bitmap bottomImage = GLFont.getImage(scrollView.getWidth(),150,"注：该图表由奇妙日程APP生成并分享", 25, lightColor, getResources().getColor(R.color.use_lightgray));
			Bitmap scrollViewImage = Utils.getBitmapByView(scrollView);
			Bitmap finalImage = Utils.add3Bitmap(topImage, scrollViewImage, bottomImage);
			picturePath = Utils.savePic(finalImage);
			// Posting, instead of calling imageReadyTask directly, lets this runnable return
			// before the dialog is dismissed and the result is shared.
			handler.post(imageReadyTask);
		}
	};

}
