/*
 * Lets the user manage a two-level set of categories: top labels stored through TopLabelDao, and
 * their subcategories stored as WheelViewData rows, shown in an expandable list. loadData rebuilds
 * three index-aligned lists (topLabels, groupMaps, subLabelGroups) from the local database, and
 * the adapter reads two of them in place. A long press records selectedGroup and selectedChild and
 * opens an action mode whose edit and delete items open dialogs that read those fields. Each saved
 * add, edit or delete writes the row locally, pushes it to the server when online or sets its
 * latest version to -1 otherwise, then refreshes the list and broadcasts refresh intents.
 */
package com.melvovo.app.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;
import android.os.Build;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.MultiChoiceModeListener;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbToastUtil;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.melvovo.app.R;
import com.melvovo.app.base.BaseActivity;
import com.melvovo.app.entity.TopLabel;
import com.melvovo.app.entity.TopLabelDao;
import com.melvovo.app.entity.WheelViewData;
import com.melvovo.app.entity.WheelViewDataDao;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.global.SysApplication;
import com.melvovo.app.net.AppResponse;
import com.melvovo.app.showTipsView.ShowTipsView;
import com.melvovo.app.utils.NetworkCompat;
import com.melvovo.app.utils.SignUtil;
import com.melvovo.app.utils.SystemBarTintManager;
import com.melvovo.app.utils.ThemeColorUtils;
import com.melvovo.app.utils.Utils;
import com.melvovo.app.view.LineEditText;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import app.core.AppContextHolder;
import app.core.ShowTipsBuilder;
import app.core.ShowTipsCallback;
import de.greenrobot.dao.query.QueryBuilder;

@SuppressLint("InlinedApi")
public class ClassifyTagSettingActivity extends BaseActivity {

	public WheelViewDataDao wheelViewDataDao;
	public TopLabelDao topLabelDao;
	public ClassifyAdapter classifyAdapter = null;
	/**
	 * Labels not flagged "D", in query order; index i here matches groupMaps.get(i) and
	 * subLabelGroups.get(i), and dialogs rely on that alignment.
	 */
	public List<TopLabel> topLabels;
	/**
	 * One map per top label holding its name under the key "group"; classifyAdapter holds this
	 * exact list object, so it is cleared and refilled but never reassigned.
	 */
	public List<Map<String, String>> groupMaps;
	/**
	 * Subcategories per top label, matched by category name in loadData; shared by reference with
	 * classifyAdapter like groupMaps.
	 */
	public List<List<WheelViewData>> subLabelGroups;
	public ExpandableListView expandableListView = null;
	public SecondLevelChoiceListener secondChoiceListener = null;
	public TopLevelChoiceListener topChoiceListener = null;
	public LineEditText editText;
	/**
	 * Group index from the last long press; the edit and delete dialogs read it instead of taking
	 * a parameter, so it must be set before they open.
	 */
	public int selectedGroup;
	public RefreshReceiver refreshReceiver;
	public SharedPreferences prefs;
	public SwipeRefreshLayout swipeRefreshLayout = null;
	public SwipeScrollListener swipeScrollListener = null;
	public SoundPool soundPool;
	public HashMap<Integer, Integer> soundIdMap;
	public LinearLayout addNewButton = null;
	/**
	 * Set by the SoundPool load callback; the guide tips call playSound only once it is true.
	 */
	public Boolean soundsLoaded = false;
	/**
	 * Group 0's row, the first child row and group 0's add button are captured while the adapter
	 * binds them, as targets for the guide tips; each stays null until that row is drawn.
	 */
	public RelativeLayout headerLayout;
	public LinearLayout firstChildLayout;
	public Button addSubTypeButton;
	public List<WheelViewData> tempWheelViewList;
	public List<WheelViewData> subLabelData;
	public List<WheelViewData> allWheelViewData;
	public int selectedChild;
	public TopLabelAdapter topLabelAdapter;
	/**
	 * Name tapped in the category picker; written by the picker's item click and read by
	 * CategoryPickerDismissListener after the picker closes.
	 */
	public String pickedCategory;
	public AlertDialog categoryDialog;
	public Context appContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The translucent status and navigation bar flags are only applied on API 19 and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow()
					.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		setContentView(R.layout.classify_settings_layout);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(false);
		Utils.setStatusBarColor(tintManager);
		// appContext must be set before initSounds, which passes it to SoundPool.load.
		appContext = this;
		initSounds();
		SysApplication.getInstance().addActivity(this);
		// Must run before setOnScrollListener below, which would otherwise receive a null
		// swipeScrollListener.
		initSwipeRefresh();
		secondChoiceListener = new SecondLevelChoiceListener();
		topChoiceListener = new TopLevelChoiceListener();

		// Both table sync helpers are called before the first local load below.
		Utils.syncTopLabelTableOption();
		Utils.syncWheelViewTableOption();
		// prefs must exist before the options menu is built, because initActionBar reads the
		// guide-tip flag from it.
		prefs = appContext.getSharedPreferences(
				Constant.PREF_GLOBAL_SHMPER_VAL, Context.MODE_PRIVATE);

		expandableListView = (ExpandableListView) findViewById(R.id.elv_classify_settings);
		expandableListView.setGroupIndicator(null);
		TextView emptyView = (TextView) findViewById(R.id.classify_list_empty_view);
		topLabelDao = MyApplication.getDaoSession(appContext).getTopLabelDao();
		wheelViewDataDao = MyApplication.getDaoSession(appContext)
				.getWheelViewDataDao();
		topLabels = new ArrayList<TopLabel>();
		groupMaps = new ArrayList<Map<String, String>>();
		subLabelGroups = new ArrayList<List<WheelViewData>>();
		subLabelData = new ArrayList<WheelViewData>();
		allWheelViewData = new ArrayList<WheelViewData>();
		// The adapter keeps references to groupMaps and subLabelGroups, which is why loadData
		// refills those lists in place; it must exist before loadData, which notifies it.
		classifyAdapter = new ClassifyAdapter(this, groupMaps, subLabelGroups);
		expandableListView.setAdapter(classifyAdapter);
		expandableListView.setEmptyView(emptyView);
		expandableListView.setOnScrollListener(swipeScrollListener);
		expandableListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// The list keeps only the last multi-choice listener set, so topChoiceListener replaces
		// secondChoiceListener here; the long-press handlers pass the wanted listener to
		// startActionMode themselves.
		expandableListView.setMultiChoiceModeListener(secondChoiceListener);
		expandableListView.setMultiChoiceModeListener(topChoiceListener);
		// Returning false leaves group clicks to the list's own expand and collapse handling.
		expandableListView
				.setOnGroupClickListener(new OnGroupClickListener() {

					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						return false;
					}
				});
		loadData();
	}
	

	// 新增大分类对话框
	@SuppressLint("NewApi")
	private void showAddTopCategoryDialog() {
		// show() is called first, and the window's content is then replaced with the shared
		// edit-dialog layout used by every dialog in this class.
		final AlertDialog dialog = new AlertDialog.Builder(this,
				R.style.circleCornerDialog).create();
		// 对话框显示的View
		dialog.setTitle(null);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.homepage_modify_dialog_layout);
		// Clearing FLAG_ALT_FOCUSABLE_IM lets the edit field inside an AlertDialog bring up the
		// soft keyboard.
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		TextView title = (TextView) window
				.findViewById(R.id.homepage_dialog_title_view);
		title.getPaint().setFakeBoldText(true);
		title.setText("一级分类");
		ThemeColorUtils.setThemeTextColor(title);
		editText = (LineEditText) window.findViewById(R.id.le01_homepage_dialog);
		editText.setHint("添加新项");
		ThemeColorUtils.applyThemeToInputField(editText);
		Button btnCancle = (Button) window
				.findViewById(R.id.dialog_cancle_button);
		ThemeColorUtils.setThemeAccentTextColor(btnCancle);
		btnCancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (Utils.isFastClick() == false) {
					return;
				}
				dialog.dismiss();
			}
		});
		Button btnOk = (Button) window.findViewById(R.id.dialog_sure_button);
		ThemeColorUtils.setThemeAccentTextColor(btnOk);
		btnOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.isFastClick() == false) {
					return;
				}
				TopLabel topLabel = new TopLabel();
				// The new label's key comes from Utils.convertDateToLongKey applied to the current
				// time; the row starts flagged "I" at version 0.
				topLabel.setTlKey(Utils.convertDateToLongKey(new Date()));
				topLabel.setSyncFlag("I");
				topLabel.setTlName(editText.getText().toString());
				topLabel.setUsrKey(MyApplication.currentUser.getUsrKey());
				topLabel.setLatestVersion(0l);
				// Duplicates are exact, case-sensitive name matches against the loaded labels; on
				// a match a toast is shown and nothing is saved. Labels flagged "D" are not
				// loaded, so a deleted name can be reused.
				for (int i = 0; i < topLabels.size(); i++) {
					if (editText.getText().toString()
							.equals(topLabels.get(i).getTlName())) {
						AbToastUtil.showToast(appContext,
								"当前已经存在" + topLabels.get(i).getTlName());
						return;
					}
				}
				// 无网络情况暂不进行同步操作
				if (NetworkCompat.isNetworkConnected(AppContextHolder.getContext())) {
					// 同步大分类数据到服务器
					Utils.putTopLabelToService(topLabel);
				} else {
					// A latest version of -1 marks the row as not yet sent to the server; when
					// online it stays 0 and is passed to Utils.putTopLabelToService.
					topLabel.setLatestVersion(-1l);
				}
				// The local insert happens in both cases, after the server call when online, and
				// the success toast follows either way.
				topLabelDao.insert(topLabel);
				// 无论是否网络通畅,都返回提示添加成功
				AbToastUtil.showToast(getApplicationContext(), "新的分类添加成功");

				// loadData rereads both tables, so the new label appears as a new, empty group.
				loadData();
				// 更新下UI
				classifyAdapter.notifyDataSetChanged();
				dialog.dismiss();
				// This activity's own RefreshReceiver listens for this action while resumed and
				// reloads again; Constant.ACTION_TASK_CATEGORY is not registered in this class.
				AppContextHolder.getContext().sendBroadcast(
						new Intent("com.melvovo.app.REFRESH_TASK_CLASSIFY_DATA_INTENT"));
				AppContextHolder.getContext().sendBroadcast(
						new Intent(Constant.ACTION_TASK_CATEGORY));
			}
		});
	}

	/**
	 * 新增小分类项
	 */
	@SuppressLint("NewApi")
	private void showAddSubCategoryDialog(final String groupKey,
			final int groupType) {
		// groupType is the group's position: it indexes groupMaps for the title and category name
		// and topLabels for the parent key, relying on loadData keeping those lists aligned.
		final AlertDialog dialog = new AlertDialog.Builder(this,
				R.style.circleCornerDialog).create();
		// 对话框显示的View
		dialog.setTitle(null);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.homepage_modify_dialog_layout);
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		TextView title = (TextView) window
				.findViewById(R.id.homepage_dialog_title_view);
		title.getPaint().setFakeBoldText(true);
		// 对话框标题
		title.setText(groupMaps.get(groupType).get("group"));
		ThemeColorUtils.setThemeTextColor(title);
		editText = (LineEditText) window.findViewById(R.id.le01_homepage_dialog);
		editText.setHint("添加子项");
		ThemeColorUtils.applyThemeToInputField(editText);
		Button btnCancle = (Button) window
				.findViewById(R.id.dialog_cancle_button);
		ThemeColorUtils.setThemeAccentTextColor(btnCancle);
		btnCancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (Utils.isFastClick() == false) {
					return;
				}
				dialog.dismiss();
			}
		});
		Button btnOk = (Button) window.findViewById(R.id.dialog_sure_button);
		ThemeColorUtils.setThemeAccentTextColor(btnOk);
		btnOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.isFastClick() == false) {
					return;
				}
				// A new subcategory stores its parent both as a category name and as the top
				// label's key, is flagged "I", is deletable and starts with a task count of 0.
				WheelViewData wheelViewData = new WheelViewData();
				wheelViewData.setCategory(groupMaps.get(groupType).get("group"));
				wheelViewData.setSubCategory(editText.getText().toString());
				wheelViewData.setSyncFlag("I");
				wheelViewData.setDeleteAble(true);
				TopLabel topLabel = topLabels.get(groupType);
				wheelViewData.setTopLabelKey(topLabel.getTlKey());
				wheelViewData.setUsrKey(MyApplication.currentUser.getUsrKey());
				// The key comes from the current time, and the sort key is set equal to it.
				wheelViewData.setWdKey(Utils.convertDateToLongKey(new Date()));
				wheelViewData.setSortKey(wheelViewData.getWdKey());
				wheelViewData.setTaskCount(0);
				wheelViewData.setLatestVersion(0l);
				// Duplicates are checked only within this group, so the same subcategory name may
				// exist under two different top labels.
				for (int i = 0; i < subLabelGroups.get(groupType).size(); i++) {
					if (editText
							.getText()
							.toString()
							.equals(subLabelGroups.get(groupType).get(i)
									.getSubCategory())) {
						AbToastUtil
								.showToast(
										appContext,
										"当前已经存在"
												+ subLabelGroups.get(groupType)
														.get(i)
														.getSubCategory());
						return;
					}
				}
				// 无网络情况不进行同步操作
				if (NetworkCompat.isNetworkConnected(AppContextHolder.getContext())) {
					Utils.putWheelViewDataToService(wheelViewData);
				} else {
					// Offline, the row is marked -1 as not yet sent; the local insert below
					// happens either way.
					wheelViewData.setLatestVersion(-1l);
				}
				wheelViewDataDao.insert(wheelViewData);
				loadData();
				// 更新下UI
				classifyAdapter.notifyDataSetChanged();
				dialog.dismiss();
				AppContextHolder.getContext().sendBroadcast(
						new Intent("com.melvovo.app.REFRESH_TASK_CLASSIFY_DATA_INTENT"));
				AppContextHolder.getContext().sendBroadcast(
						new Intent(Constant.ACTION_TASK_CATEGORY));

			}
		});
	}

	/******************************* 下拉刷新 *******************************/
	private void initSwipeRefresh() {
		// The scroll listener wraps the refresh layout, so pulling down is only enabled while the
		// list is scrolled to its top.
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.id_classify_swipe_ly);
		swipeScrollListener = new SwipeScrollListener(swipeRefreshLayout);
		swipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// 同步一级分类表数据
						Utils.syncTopLabelTableOption();
						// 同步任务编辑分类表数据
						Utils.syncWheelViewTableOption();
						// The spinner stops as soon as both sync calls return; this handler does
						// not call loadData itself.
						swipeRefreshLayout.setRefreshing(false);
					}
				});
		swipeRefreshLayout.setColorScheme(R.color.titlebar_color);
	}

	// 刷新界面加载的数据
	private void loadData() {
		// Clears every list first; groupMaps and subLabelGroups are cleared, not replaced, because
		// classifyAdapter holds those same objects, while topLabels is reassigned below.
		topLabels.clear();
		groupMaps.clear();
		subLabelGroups.clear();
		subLabelData.clear();
		allWheelViewData.clear();
		allWheelViewData = wheelViewDataDao.loadAll();
		// subLabelData keeps only rows whose top label key is neither null nor 0.
		for (int i = 0; i < allWheelViewData.size(); i++) {
			if (allWheelViewData.get(i).getTopLabelKey() != null
					&& allWheelViewData.get(i).getTopLabelKey() != 0) {
				subLabelData.add(allWheelViewData.get(i));
			}
		}
		// Labels flagged "D" stay in the table but are left out here, which is how deleted labels
		// vanish from the list.
		QueryBuilder<TopLabel> queryBuilder = topLabelDao.queryBuilder();
		queryBuilder.where(TopLabelDao.Properties.SyncFlag.notEq("D"));
		topLabels = queryBuilder.list();

		// One group map per label, in the same order, so groupMaps.get(i) names topLabels.get(i).
		for (int i = 0; i < topLabels.size(); i++) {
			Map<String, String> map2 = new HashMap<String, String>();
			map2.put("group", topLabels.get(i).getTlName());
			groupMaps.add(map2);
		}
		// Children are matched to a label by category name, not by key, and rows flagged "D" are
		// skipped. For example, labels [Work, Home] give subLabelGroups[0] = rows with category
		// "Work" and subLabelGroups[1] = rows with category "Home"; a row whose category matches
		// no label appears in no group.
		for (int i = 0; i < topLabels.size(); i++) {
			QueryBuilder<WheelViewData> queryBuilder2 = wheelViewDataDao
					.queryBuilder();
			queryBuilder2.where(
					WheelViewDataDao.Properties.Category.eq(topLabels.get(i)
							.getTlName()),
					WheelViewDataDao.Properties.SyncFlag.notEq("D"));
			tempWheelViewList = new ArrayList<WheelViewData>();
			tempWheelViewList = queryBuilder2.list();
			subLabelGroups.add(tempWheelViewList);
		}
		// 通知适配器结果改变，进行更新操作
		classifyAdapter.notifyDataSetChanged();
	}

	// 注册广播接收的方法
	private void registerRefreshReceiver() {
		// A new receiver is created in each onResume and unregistered in onPause, so refresh
		// broadcasts reload the list only while the activity is resumed.
		refreshReceiver = new RefreshReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.melvovo.app.REFRESH_TASK_CLASSIFY_DATA_INTENT");
		registerReceiver(refreshReceiver, filter);
	}

	// 用于显示分类的内部类
	public class ClassifyAdapter extends BaseExpandableListAdapter {

		/**
		 * Same list objects as the activity's groupMaps and subLabelGroups, so whatever loadData
		 * refills is shown after notifyDataSetChanged.
		 */
		public List<Map<String, String>> groups = null;
		public List<List<WheelViewData>> childLists = null;

		public ClassifyAdapter(Context context,
				List<Map<String, String>> groups,
				List<List<WheelViewData>> childLists) {
			this.groups = groups;
			this.childLists = childLists;
		}

		public Object getChild(int groupPosition, int childPosition) {
			// groupPosition indexes subLabelGroups directly, so positions must come from the
			// current lists.
			return childLists.get(groupPosition).get(childPosition);
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild, View view,
				ViewGroup parent) {
			final String name2 = childLists
					.get(groupPosition).get(childPosition).getSubCategory();
			// A fresh child view is inflated on every call, so any highlight from a long press
			// disappears once the list rebinds.
			LinearLayout childlayout = (LinearLayout) ((LayoutInflater) getApplicationContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.classify_settings_child, null);
			// The first child of the first group is kept as a target for the guide tips.
			if (groupPosition == 0 && childPosition == 0) {
				firstChildLayout = childlayout;
			}
			TextView child = (TextView) childlayout
					.findViewById(R.id.classify_show_sub_type);
			child.setText(name2);
			ThemeColorUtils.setThemeTextColor(child);
			ImageView img = (ImageView) childlayout
					.findViewById(R.id.classify_dialog_child_view);
			if (img != null) {
				ThemeColorUtils.setThemeIconTint(img);
			}
			final LinearLayout childFinal = childlayout;
			childFinal.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View arg0) {
					// Stores the pressed position for the edit and delete actions, highlights the
					// row and opens action mode with the subcategory handler.
					selectedGroup = groupPosition;
					selectedChild = childPosition;
					childFinal
							.setBackgroundResource(R.color.use_data_title_color);
					expandableListView.startActionMode(secondChoiceListener);
					return false;

				}
			});
			return childlayout;
		}

		public int getChildrenCount(int groupPosition) {
			return childLists.get(groupPosition).size();
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		public Object getGroup(int groupPosition) {
			return groups.get(groupPosition);
		}

		public int getGroupCount() {
			return groups.size();
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public View getGroupView(final int groupPosition,
				final boolean isExpanded, View view, ViewGroup parent) {
			// The group name is read from the "group" key set in loadData.
			final String name = (String) ((Map) groups.get(groupPosition))
					.get("group");
			final RelativeLayout grouplayout = (RelativeLayout) ((LayoutInflater) getApplicationContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.classify_settings_group, null);
			ImageView folder = (ImageView) grouplayout
					.findViewById(R.id.classify_folder_indicator_view);
			TextView actionGroupTextView = (TextView) grouplayout
					.findViewById(R.id.classify_group_text);
			actionGroupTextView.setText(name);
			ThemeColorUtils.setThemeTextColor(actionGroupTextView);
			// 向上或者向下的图片
			final ImageView group = (ImageView) grouplayout
					.findViewById(R.id.classify_group_indicator);
			// 根据主题动态设置三角形图标颜色
			int colorIndex = ThemeColorUtils.getThemeIconColor();
			// ThemeColorUtils returns a color resource id, which getColor resolves to the actual
			// color value.
			int colorTemp = getResources().getColor(colorIndex);
			// The arrow and folder icons reflect the expanded state at bind time, and both are
			// then tinted with the theme icon color.
			if (isExpanded) {
				// 向下的箭头图片
				group.setBackgroundResource(R.drawable.dialog_down_arrow_icon);
				folder.setBackgroundResource(R.drawable.folder_open_icon);
			} else {
				// 向上的箭头图片
				group.setBackgroundResource(R.drawable.dialog_up_arrow_icon);
				folder.setBackgroundResource(R.drawable.folder_close_icon);
			}
			// SRC_IN keeps each drawable's shape and replaces its colors with the theme color; a
			// null background is skipped.
			Drawable drawable1 = folder.getBackground();
			if (drawable1 != null) {
				drawable1.setColorFilter(colorTemp, PorterDuff.Mode.SRC_IN);
			}
			Drawable drawable2 = group.getBackground();
			if (drawable2 != null) {
				drawable2.setColorFilter(colorTemp, PorterDuff.Mode.SRC_IN);
			}

			final Button subType = (Button) grouplayout
					.findViewById(R.id.add_sub_type);
			ThemeColorUtils.setThemeAccentTextColor(subType);
			Drawable drawable3 = subType.getBackground();
			if (drawable3 != null) {
				int colorIndex3 = ThemeColorUtils.getThemeAccentColor();
				int colorTemp3 = getResources().getColor(colorIndex3);
				drawable3.setColorFilter(colorTemp3, PorterDuff.Mode.SRC_IN);
			}
			// Group 0's row and its add button are kept as guide-tip targets.
			if (groupPosition == 0) {
				headerLayout = grouplayout;
				addSubTypeButton = subType;
			}
			// The plus button opens the add-subcategory dialog for this group's position.
			subType.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (Utils.isFastClick() == false) {
						return;
					}
					showAddSubCategoryDialog(name, groupPosition);
				}
			});

			final ExpandableListView elv = expandableListView;
			// A long press records the group, highlights it and opens action mode with the
			// top-level handler; returning true consumes the event, so no click follows.
			grouplayout.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View view) {
					selectedGroup = groupPosition;
					grouplayout
							.setBackgroundResource(R.color.use_data_title_color);

					elv.startActionMode(topChoiceListener);
					return true;
				}
			});
			// 监听一级分类点击事件
			grouplayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// isExpanded is the value captured when this view was bound; the click toggles
					// the group from that state and swaps the arrow icon.
					if (isExpanded) {
						group.setBackgroundResource(R.drawable.down_arrow);
						expandableListView.collapseGroup(groupPosition);
					} else {
						group.setBackgroundResource(R.drawable.up_arrow);
						expandableListView.expandGroup(groupPosition);
					}
				}
			});

			return grouplayout;

		}

		/**
		 * Ids are list positions, which shift when groups are added or removed, so they are
		 * reported as not stable.
		 */
		public boolean hasStableIds() {
			return false;
		}

		public boolean isChildSelectable(int i, int j) {
			return true;
		}

	}

	/**
	 * Edits the label at selectedGroup, which a long press on a group must have set; the field
	 * starts with the current name.
	 */
	public void showEditTopCategoryDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this,
				R.style.circleCornerDialog).create();
		// 对话框显示的View
		dialog.setTitle(null);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.homepage_modify_dialog_layout);
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		TextView title = (TextView) window
				.findViewById(R.id.homepage_dialog_title_view);
		title.getPaint().setFakeBoldText(true);
		title.setText("编辑一级分类");
		ThemeColorUtils.setThemeTextColor(title);
		editText = (LineEditText) window.findViewById(R.id.le01_homepage_dialog);
		editText.setText(groupMaps.get(selectedGroup).get("group"));
		ThemeColorUtils.applyThemeToInputField(editText);
		Button btnCancle = (Button) window
				.findViewById(R.id.dialog_cancle_button);
		ThemeColorUtils.setThemeAccentTextColor(btnCancle);
		btnCancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.isFastClick() == false) {
					return;
				}
				dialog.dismiss();
			}
		});
		Button btnOk = (Button) window.findViewById(R.id.dialog_sure_button);
		btnOk.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (Utils.isFastClick() == false) {
					return;
				}
				// Compares against every loaded label, including the one being edited, so saving
				// the name unchanged shows the "already exists" toast and saves nothing.
				for (int i = 0; i < topLabels.size(); i++) {
					if (editText.getText().toString()
							.equals(topLabels.get(i).getTlName())) {
						AbToastUtil.showToast(appContext,
								"当前已经存在" + topLabels.get(i).getTlName());
						return;
					}
				}
				// The label object in topLabels is changed in place, flagged "M" and written back
				// with update, keeping its key.
				TopLabel topLabel = topLabels.get(selectedGroup);
				topLabel.setSyncFlag("M");
				topLabel.setTlName(editText.getText().toString());
				topLabel.setTlKey((topLabels.get(selectedGroup)).getTlKey());
				topLabel.setLatestVersion(0l);
				// 无网络情况不进行同步操作
				if (NetworkCompat.isNetworkConnected(AppContextHolder.getContext())) {
					Utils.putTopLabelToService(topLabel);
				} else {
					topLabel.setLatestVersion(-1l);
				}
				topLabelDao.update(topLabel);
				// Each child is renamed as well, because loadData groups children by category
				// name; otherwise they would drop out of the renamed group on the next load. Each
				// child is pushed or marked -1 on its own.
				for (int i = 0; i < subLabelGroups.get(selectedGroup).size(); i++) {
					WheelViewData subLabel = subLabelGroups.get(selectedGroup)
							.get(i);
					subLabel.setCategory(editText.getText().toString());
					subLabel.setWdKey((subLabelGroups.get(selectedGroup))
							.get(i).getWdKey());
					subLabel.setSyncFlag("M");
					subLabel.setLatestVersion(0l);
					// 无网络情况下不进行同步操作
					if (NetworkCompat.isNetworkConnected(AppContextHolder
							.getContext())) {
						Utils.putWheelViewDataToService(subLabel);
					} else {
						subLabel.setLatestVersion(-1l);
					}
					wheelViewDataDao.update(subLabel);
				}
				loadData();
				classifyAdapter.notifyDataSetChanged();
				dialog.dismiss();
				AppContextHolder.getContext().sendBroadcast(
						new Intent("com.melvovo.app.REFRESH_TASK_CLASSIFY_DATA_INTENT"));
				AppContextHolder.getContext().sendBroadcast(
						new Intent(Constant.ACTION_TASK_USE_CATEGORY_REFRESH_LISTENER));
			}
		});
	}

	// 删除大分类操作
	public void showDeleteTopCategoryDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this,
				R.style.circleCornerDialog).create();
		// 对话框显示的View
		dialog.setTitle(null);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.homepage_modify_dialog_layout);
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		TextView title = (TextView) window
				.findViewById(R.id.homepage_dialog_title_view);
		TextView contentView = (TextView) window
				.findViewById(R.id.homempage_dialog_content_view);
		// 设置显示删除提示文字
		contentView.setVisibility(View.VISIBLE);
		contentView.setText("删除一级分类时将会一起删除其下所有的二级分类");
		// The edit field is hidden because this dialog only asks for confirmation, with a warning
		// that the group's subcategories go too.
		editText = (LineEditText) window.findViewById(R.id.le01_homepage_dialog);
		editText.setVisibility(View.GONE);
		TextPaint tp = title.getPaint();
		title.setText("确认删除");
		tp.setFakeBoldText(true);
		Button btnCancle = (Button) window
				.findViewById(R.id.dialog_cancle_button);
		btnCancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.isFastClick() == false) {
					return;
				}
				dialog.dismiss();
			}
		});
		Button btnOk = (Button) window.findViewById(R.id.dialog_sure_button);
		btnOk.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (Utils.isFastClick() == false) {
					return;
				}
				// Guards against a stale selectedGroup, for example after a refresh shrank the
				// lists: with three groups, a selectedGroup of 3 stops here.
				if (subLabelGroups.size() <= selectedGroup) {
					AbToastUtil.showToast(ClassifyTagSettingActivity.this,
							"删除失败");
					return;
				}
				if (topLabels.size() <= selectedGroup) {
					return;
				}
				// The label row is not removed from the table; it is flagged "D" and updated, and
				// loadData then filters it out.
				TopLabel topLabel = topLabels.get(selectedGroup);
				topLabel.setSyncFlag("D");
				topLabel.setLatestVersion(0l);
				// 判断网络是否连通
				if (NetworkCompat.isNetworkConnected(AppContextHolder.getContext())) {
					// 同步大分类数据到服务器
					Utils.putTopLabelToService(topLabel);
				} else {
					topLabel.setLatestVersion(-1l);
				}
				topLabelDao.update(topLabel);

				// Every child of the group is flagged "D" along with it and keeps its category
				// name.
				for (int i = 0; i < subLabelGroups.get(selectedGroup).size(); i++) {
					final WheelViewData subLabel = subLabelGroups.get(
							selectedGroup).get(i);
					subLabel.setCategory(topLabel.getTlName());
					subLabel.setWdKey((subLabelGroups.get(selectedGroup))
							.get(i).getWdKey());
					subLabel.setSyncFlag("D");
					subLabel.setLatestVersion(0l);
					// Online, each child is sent with its own signed POST instead of
					// Utils.putWheelViewDataToService; the parameters go into a TreeMap, so they
					// reach SignUtil in key order.
					if (NetworkCompat.isNetworkConnected(AppContextHolder
							.getContext())) {
						// 同步小分类数据到服务器
						SortedMap<String, String> map2 = new TreeMap<String, String>();
						map2.put("usrKey", String.valueOf(subLabel.getUsrKey()));
						map2.put("syncFlag", subLabel.getSyncFlag());
						map2.put("wdKey", String.valueOf(subLabel.getWdKey()));
						map2.put("latestVersion",
								String.valueOf(subLabel.getLatestVersion()));
						AbRequestParams params2 = SignUtil
								.packageParamter(map2);
						MyApplication.httpUtil.post(
								Constant.URL_PUT_TASKCATEGORY_MODIFY, params2,
								new AbStringHttpResponseListener() {

									@Override
									public void onStart() {
									}

									@Override
									public void onFinish() {
									}

									@Override
									public void onSuccess(int statusCode,
											String content) {
										// The body is parsed as an AppResponse carrying a Long; a
										// result code other than 200 is handled the same way as a
										// failed request.
										AppResponse<Long> response = (AppResponse<Long>) AbJsonUtil
												.fromJson(
														content,
														new TypeToken<AppResponse<Long>>() {
														}.getType());
										if (response.getResultcode() != 200) {
											// 同步到服务器发生异常同样标识记录为脏数据
											subLabel.setLatestVersion(-1l);
											wheelViewDataDao.update(subLabel);
										} else {
											// 服务器端返回最新的版本号，更新本地表版本号
											Utils.updateTableRecordVersionByTableName(
													Constant.TABLE_WHEEL_VIEW_DATA,
													response.getBody());
										}
									}

									@Override
									public void onFailure(int statusCode,
											String content, Throwable error) {
										// A failed request marks the row -1 and writes it again.
										subLabel.setLatestVersion(-1l);
										wheelViewDataDao.update(subLabel);
									}
								});
					} else {
						subLabel.setLatestVersion(-1l);
					}
					// This update runs right after the request is queued, before any callback, so
					// a later callback may overwrite the stored version.
					wheelViewDataDao.update(subLabel);
				}
				topLabels.remove(selectedGroup);
				loadData();
				classifyAdapter.notifyDataSetChanged();
				AbToastUtil.showToast(getApplicationContext(), "删除成功");
				dialog.dismiss();
				AppContextHolder.getContext().sendBroadcast(
						new Intent("com.melvovo.app.REFRESH_TASK_CLASSIFY_DATA_INTENT"));
				AppContextHolder.getContext().sendBroadcast(
						new Intent(Constant.ACTION_TASK_CATEGORY));
				AppContextHolder.getContext().sendBroadcast(
						new Intent(Constant.ACTION_TASK_USE_CATEGORY_REFRESH_LISTENER));
			}
		});
	}

	// 刷新数据
	public class RefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// Any broadcast that matches the registered filter reloads both tables, including
			// those this activity sends after its own changes.
			loadData();
		}

	}

	// 编辑小分类对话框
	@SuppressLint("NewApi")
	public void showEditSubCategoryDialog() {
		// Edits the child at selectedGroup and selectedChild, both set by a long press on a child
		// row.
		final AlertDialog dialog = new AlertDialog.Builder(this,
				R.style.circleCornerDialog).create();
		// 对话框显示的View
		dialog.setTitle(null);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.homepage_modify_dialog_layout);
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		TextView title = (TextView) window
				.findViewById(R.id.homepage_dialog_title_view);
		title.getPaint().setFakeBoldText(true);
		title.setText("编辑二级分类");
		ThemeColorUtils.setThemeTextColor(title);
		editText = (LineEditText) window.findViewById(R.id.le01_homepage_dialog);
		editText.setText(subLabelGroups.get(selectedGroup).get(selectedChild)
				.getSubCategory());
		ThemeColorUtils.applyThemeToInputField(editText);
		// 显示大分类项选择框
		final LineEditText chooseCategory = (LineEditText) window
				.findViewById(R.id.le04_homepage_dialog);
		// A second field shows the parent category; tapping it opens the top-label picker, and the
		// picked name is copied into the field when the picker closes.
		chooseCategory.setVisibility(View.VISIBLE);
		chooseCategory.setText(subLabelGroups.get(selectedGroup)
				.get(selectedChild).getCategory());
		ThemeColorUtils.applyThemeToInputField(chooseCategory);
		chooseCategory
				.setOnClickListener(new CategoryPickerClickListener(this, chooseCategory));
		Button btnCancle = (Button) window
				.findViewById(R.id.dialog_cancle_button);
		btnCancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.isFastClick() == false) {
					return;
				}
				dialog.dismiss();
			}
		});
		Button btnOk = (Button) window.findViewById(R.id.dialog_sure_button);
		btnOk.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (Utils.isFastClick() == false) {
					return;
				}
				// Unlike the top-level edit, this check skips the row being edited, so keeping its
				// own name is allowed; a match with any sibling stops the save.
				for (int i = 0; i < subLabelGroups.get(selectedGroup).size(); i++) {
					if (i != selectedChild && editText
							.getText()
							.toString()
							.equals(subLabelGroups.get(selectedGroup).get(i)
									.getSubCategory())) {
						AbToastUtil
								.showToast(
										appContext,
										"当前已经存在"
												+ subLabelGroups.get(selectedGroup)
														.get(i)
														.getSubCategory());
						return;
					}
				}
				WheelViewData subLabel = subLabelGroups.get(selectedGroup).get(
						selectedChild);
				// An empty category field keeps the old category.
				if (!TextUtils.isEmpty(chooseCategory.getText().toString())) {
					subLabel.setCategory(chooseCategory.getText().toString());
				}
				subLabel.setSubCategory(editText.getText().toString());
				// The parent key follows the (possibly newly picked) category name.
				for (TopLabel label : topLabels) {
					// If no label name matches, the old top label key stays; if several names
					// match, the last one wins.
					if (label.getTlName().equals(subLabel.getCategory())) {
						subLabel.setTopLabelKey(label.getTlKey());
					}
				}
				subLabel.setSyncFlag("M");
				subLabel.setWdKey((subLabelGroups.get(selectedGroup)).get(
						selectedChild).getWdKey());
				subLabel.setLatestVersion(0l);
				// 无网络情况下不做同步操作
				if (NetworkCompat.isNetworkConnected(AppContextHolder.getContext())) {
					Utils.putWheelViewDataToService(subLabel);
				} else {
					subLabel.setLatestVersion(-1l);
				}
				// Moving a child to another category takes effect on reload, because loadData
				// groups children by category name.
				wheelViewDataDao.update(subLabel);
				loadData();
				dialog.dismiss();
				AppContextHolder.getContext().sendBroadcast(
						new Intent("com.melvovo.app.REFRESH_TASK_CLASSIFY_DATA_INTENT"));
				AppContextHolder.getContext().sendBroadcast(
						new Intent(Constant.ACTION_TASK_USE_CATEGORY_REFRESH_LISTENER));
			}
		});
	}

	/**
	 * On every lookup, the configuration is reset to defaults, for example a font scale of 1.0,
	 * and applied to the Resources object before it is returned, so the system font size does not
	 * change this screen.
	 */
	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

	// 二级目录Listener
	public class SecondLevelChoiceListener implements MultiChoiceModeListener {

		/**
		 * Custom action-mode view, inflated once and reused by later action modes.
		 */
		public View actionView = null;
		public TextView countView = null;

		public void updateSelectedCount() {
			countView.setText("8");
		}

		/**
		 * Edit only proceeds when selectedGroup and selectedChild point into the current lists;
		 * those early returns skip mode.finish(), which leaves the action mode open.
		 */
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			switch (item.getItemId()) {
			case R.id.classify_multi_action_edit:
				// 执行编辑相应操作
				if (groupMaps.size() <= selectedGroup) {
					return false;
				} else if (subLabelGroups.size() <= selectedGroup) {
					return false;
				} else if (subLabelGroups.get(selectedGroup).size() <= selectedChild) {
					return false;
				}
				showEditSubCategoryDialog();
				break;
			// Delete runs at once, without a confirmation dialog.
			case R.id.classify_multi_action_delete:
				// 执行删除相应操作
				deleteSubCategory(selectedGroup, selectedChild);
				break;
			default:

			}

			// Finishing the action mode after edit or delete triggers onDestroyActionMode.
			mode.finish();

			return false;
		}

		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			getMenuInflater().inflate(R.menu.classify_multi_list_menu, menu);
			if (null == actionView) {

				actionView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.list_multi_select_actionbar, null);
				countView = (TextView) actionView
						.findViewById(R.id.selected_conv_count);
			}

			mode.setCustomView(actionView);

			return true;
		}

		public void onDestroyActionMode(ActionMode mode) {
			// Rebinding the list clears the long-press highlight, because rows are inflated fresh.
			classifyAdapter.notifyDataSetChanged();
			expandableListView.clearChoices();
		}

		public void onItemCheckedStateChanged(ActionMode mode, int position,
				long id, boolean checked) {
			updateSelectedCount();
			mode.invalidate();

			classifyAdapter.notifyDataSetChanged();
		}

		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// Only runs its body when onCreateActionMode has not set actionView; the view inflated
			// here is a local variable, so the field stays null.
			if (null == actionView) {
				ViewGroup actionView = (ViewGroup) LayoutInflater.from(
						getApplicationContext()).inflate(
						R.layout.list_multi_select_actionbar, null);
				mode.setCustomView(actionView);
				countView = (TextView) actionView
						.findViewById(R.id.selected_conv_count);
			}
			return true;
		}
	}

	// 一级目录
	public class TopLevelChoiceListener implements MultiChoiceModeListener {

		public View actionView = null;

		/**
		 * Edit checks selectedGroup against groupMaps; delete opens the confirmation dialog, which
		 * does its own range checks.
		 */
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

			switch (item.getItemId()) {
			case R.id.classify_multi_action_edit:
				// 执行编辑操作
				if (groupMaps.size() <= selectedGroup) {
					return false;
				}

				showEditTopCategoryDialog();
				break;
			case R.id.classify_multi_action_delete:
				// 删除大分类操作
				showDeleteTopCategoryDialog();
				break;
			default:

			}

			mode.finish();

			return false;

		}

		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			getMenuInflater().inflate(R.menu.classify_multi_list_menu, menu);
			if (null == actionView) {
				actionView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.list_multi_select_actionbar, null);
			}

			mode.setCustomView(actionView);

			return true;
		}

		public void onDestroyActionMode(ActionMode mode) {
			classifyAdapter.notifyDataSetChanged();
			expandableListView.clearChoices();
		}

		public void onItemCheckedStateChanged(ActionMode mode, int position,
				long id, boolean checked) {

			mode.invalidate();

			classifyAdapter.notifyDataSetChanged();
		}

		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			if (null == actionView) {
				ViewGroup actionView = (ViewGroup) LayoutInflater.from(
						getApplicationContext()).inflate(
						R.layout.list_multi_select_actionbar, null);
				mode.setCustomView(actionView);
			}

			return true;
		}
	}

	// 删除二级分类
	public void deleteSubCategory(int groupPosition, int childPosition) {
		// With valid positions, the child is flagged "D", pushed or marked -1, updated and removed
		// from its in-memory group; the table row stays and later loads filter it out. If
		// childPosition is past the end of its group, the inner check returns without a toast.
		if (subLabelGroups.size() > groupPosition && groupPosition >= 0
				|| subLabelGroups.get(groupPosition).size() > childPosition
				&& childPosition >= 0) {
			if (subLabelGroups.get(groupPosition).size() <= childPosition) {
				return;
			}
			final WheelViewData subLabel = subLabelGroups.get(groupPosition)
					.get(childPosition);
			subLabel.setSyncFlag("D");
			subLabel.setLatestVersion(0l);
			if (NetworkCompat.isNetworkConnected(AppContextHolder.getContext())) {
				// 同步小分类数据到服务器
				Utils.putWheelViewDataToService(subLabel);
			} else {
				subLabel.setLatestVersion(-1l);
			}
			wheelViewDataDao.update(subLabel);
			// Removing the child from the shared group list lets the adapter drop the row without
			// a reload.
			subLabelGroups.get(groupPosition).remove(childPosition);
			classifyAdapter.notifyDataSetChanged();
			AbToastUtil.showToast(getApplicationContext(), "删除成功");
			// This refresh broadcast still reaches this activity's receiver, which reloads from
			// the tables.
			AppContextHolder.getContext().sendBroadcast(
					new Intent("com.melvovo.app.REFRESH_TASK_CLASSIFY_DATA_INTENT"));
			AppContextHolder.getContext().sendBroadcast(
					new Intent(Constant.ACTION_TASK_CATEGORY));
			AppContextHolder.getContext().sendBroadcast(
					new Intent(Constant.ACTION_TASK_USE_CATEGORY_REFRESH_LISTENER));
			return;
		}
		AbToastUtil.showToast(this, "删除失败");
	}

	/**
	 * Loads four tip sounds into a pool of at most five streams and maps them to keys 1 to 4, one
	 * per guide-tip step.
	 */
	public void initSounds() {
		// 调用SoundPool加载音频
		soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		soundIdMap = new HashMap<Integer, Integer>();
		// Each map value is the sound id returned by SoundPool.load, not the resource id.
		soundIdMap.put(1, soundPool.load(appContext,
				R.raw.classify_add_first_tipmask, 1));
		soundIdMap.put(2, soundPool.load(appContext,
				R.raw.classify_opt_first_tipmask, 1));
		soundIdMap.put(3, soundPool.load(appContext,
				R.raw.classify_opt_second_tipmask, 1));
		soundIdMap.put(4, soundPool.load(appContext,
				R.raw.classify_first_second_tipmask, 1));
		// soundsLoaded becomes true on the first completion callback, without checking its status
		// or which sound finished.
		soundPool.setOnLoadCompleteListener(new OnLoadCompleteListener() {

			@Override
			public void onLoadComplete(SoundPool pool, int soundId, int status) {
				// 加载成功，把加载成功标志位设置为true
				soundsLoaded = true;
			}

		});
	}

	/**
	 * type must be a key from initSounds, 1 to 4; any other value gives null from the map, and
	 * unboxing it throws.
	 */
	public void playSound(int type) {
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		float volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		float max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Both channels play at the music stream's current level as a fraction of its maximum: a
		// volume of 6 out of 15 gives 0.4.
		float realVolume = volume / max;
		// 第一个参数是Int类型，代表声音的ID，通过soundpool.load接口的返回值获得
		// 第二个参数是左声道值，取值 0.0-1.0；第三个参数右声道值，取值 0.0-1.0
		// 第四个参数代表播放的优先级别，0为最低级别
		// 第五个参数 设置是否循环播放的 值为-1为一直播放不停，0为不循环，另非0值为循环多少次
		// 第六个参数代表播放速率的 取值为0.5-2.0，1.0为正常的速率
		soundPool.play(soundIdMap.get(type), realVolume, realVolume, 1, 0, 1f);
	}

	/**
	 * 显示分类设置界面的新手提示
	 */
	private void showGuideTips() {
		// 展开第一个分类
		expandableListView.expandGroup(0);
		if (soundsLoaded) {
			playSound(1);
		}
		// The tips run in order through button callbacks: the add-label button, group 0's row, the
		// first child row, then the add-subcategory button, playing sounds 1 to 4 when loaded.
		final ShowTipsView addNewTips = new ShowTipsBuilder(this)
				.setTarget(addNewButton).setTitle("点我可添加一级分类").setCircleRadius(50)
				.setDelay(150).setButtonText("  下一个  ")
				.setButtonBackground(getResources().getDrawable(R.drawable.btn_white_n))
				.setButtonColor(getResources().getColor(R.color.titlebar_color)).build();
		addNewTips.show(this);

		// Without a bound group-0 row, only the first tip is shown.
		if (headerLayout == null) {
			return;
		}
		addNewTips.setCallback(new ShowTipsCallback() {

			@Override
			public void onButtonClick() {
				//播放声音提示
				if(soundsLoaded){
					playSound(2);
				}
				final ShowTipsView headerTips = new ShowTipsBuilder(
						ClassifyTagSettingActivity.this).setTarget(headerLayout)
						.setTitle("如何操作一级分类？")
						.setDescription("①点击一级分类可展开折叠二级分类。②长按一级分类可以编辑或删除一级分类。")
						.setCircleRadius(50).setDelay(150).setButtonText("  下一个  ")
						.setButtonBackground(getResources().getDrawable(R.drawable.btn_white_n))
						.setButtonColor(getResources().getColor(R.color.titlebar_color))
						.build();
				headerTips.setTarget(headerLayout, 150, 50, 40);
				headerTips.show(ClassifyTagSettingActivity.this);

				final ShowTipsView childTips = new ShowTipsBuilder(
						ClassifyTagSettingActivity.this).setTarget(firstChildLayout)
						.setTitle("如何操作二级分类？").setDescription("长按二级分类可以编辑或删除二级分类。")
						.setCircleRadius(50).setDelay(150).setButtonText("  下一个  ")
						.setButtonBackground(getResources().getDrawable(R.drawable.btn_white_n))
						.setButtonColor(getResources().getColor(R.color.titlebar_color))
						.build();
				childTips.setTarget(firstChildLayout, 200, 50, 40);
				final ShowTipsView addChildTips = new ShowTipsBuilder(
						ClassifyTagSettingActivity.this).setTarget(addSubTypeButton)
						.setTitle("点我可添加二级分类")
						.setDescription("点击一级分类后面的加号可以添加相对应的二级分类")
						.setCircleRadius(50).setDelay(150).setButtonText("  学会了  ")
						.setButtonBackground(getResources().getDrawable(R.drawable.btn_white_n))
						.setButtonColor(getResources().getColor(R.color.titlebar_color))
						.build();
				
				headerTips.setCallback(new ShowTipsCallback() {

					@Override
					public void onButtonClick() {
						//播放声音提示
						if(soundsLoaded){
							playSound(3);
						}
						childTips.show(ClassifyTagSettingActivity.this);
					}
				});
				childTips.setCallback(new ShowTipsCallback() {

					@Override
					public void onButtonClick() {
						//播放声音提示
						if(soundsLoaded){
							playSound(4);
						}
						addChildTips.show(ClassifyTagSettingActivity.this);
					}
				});
			}
		});

	}

	/**
	 * Builds the custom action bar each time the menu is created, which may also start the guide
	 * tips.
	 */
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		initActionBar(R.layout.classify_settings_actionbar, this);
		// Returns the result of onPrepareOptionsMenu, not onCreateOptionsMenu.
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Unregisters the receiver registered in onResume, so each registration pairs with one
		// unregistration.
		if (null != refreshReceiver) {
			unregisterReceiver(refreshReceiver);
		}
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		registerRefreshReceiver();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onDestroy() {
		// The pool is released and set to null before super.onDestroy, so playSound must not run
		// after this.
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
		super.onDestroy();
	}

	/**
	 * Installs a themed custom action bar with back and add buttons, then shows the guide tips
	 * once, tracked by a preference flag.
	 */
	private void initActionBar(int layoutId, final Context context) {
		ActionBar mActionBar = getActionBar();
		if (mActionBar != null) {
			mActionBar.setDisplayShowHomeEnabled(false);
			mActionBar.setDisplayShowCustomEnabled(true);
			mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View mCustomView = inflater.inflate(layoutId,
					new RelativeLayout(context), false);
			mActionBar.setCustomView(mCustomView, new ActionBar.LayoutParams(
					ActionBar.LayoutParams.MATCH_PARENT,
					ActionBar.LayoutParams.MATCH_PARENT));
			// 根据主题设置相应背景色
			RelativeLayout actionBarLayout = (RelativeLayout) mCustomView
					.findViewById(R.id.classify_header_layout);
			int themeColorIndex = ThemeColorUtils.getThemeAccentColor();
			int themeColor = getResources().getColor(themeColorIndex);
			//设置标题栏所在父容器的背景色
			if (mActionBar != null) {
				mActionBar.setBackgroundDrawable(new ColorDrawable(themeColor));
			}
			ThemeColorUtils.applyThemeToTitleBar(actionBarLayout, R.id.classify_setting_back_layout);
			LinearLayout backLayout = (LinearLayout) mCustomView.findViewById(R.id.classify_setting_back_layout);
			ThemeColorUtils.applyCircleButtonBackground(backLayout);
			// addNewButton is also the first guide-tip target, so it must be set before
			// showGuideTips runs below.
			addNewButton = (LinearLayout) mCustomView.findViewById(R.id.im_add_new_classify);
			ThemeColorUtils.applyCircleButtonBackground(addNewButton);
			// 添加一级分类
			addNewButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (Utils.isFastClick() == false) {
						return;
					}
					showAddTopCategoryDialog();
				}
			});
			backLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (Utils.isFastClick() == false) {
						return;
					}
					finish();
				}
			});
		}
		// The flag is written before the label count is checked, so if topLabels is empty at this
		// point the tips are skipped and not offered again.
		if (!prefs.getBoolean("TASK_CLASSIFY_GUIDE_LESSON_VALUE",
				false)) {
			Editor editor = prefs.edit();
			editor.putBoolean("TASK_CLASSIFY_GUIDE_LESSON_VALUE",
					true);
			editor.commit();
			// 展示新手提示
			if (topLabels.size() != 0) {
				showGuideTips();
			}
		}
	}
	
	/**
	 * Lists topLabels names for the picker, reading the activity field on every call so it follows
	 * the list that loadData assigns; getItem returns the position, not a label.
	 */
	public class TopLabelAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return topLabels.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View arg1, ViewGroup arg2) {
			View view = ((LayoutInflater) getApplicationContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.classify_settings_child, null);
			TextView child = (TextView) view
					.findViewById(R.id.classify_show_sub_type);
			child.setText(topLabels.get(position).getTlName());
			return view;
		}
		
	}
	
	/**
	 * Shows the labels in a dialog, where a tap stores the name in pickedCategory and dismisses
	 * it; the caller attaches the dismiss listener after this returns.
	 */
	public void showCategoryPicker() {
		categoryDialog = new AlertDialog.Builder(
				this, R.style.circleCornerDialog).create();
		categoryDialog.setTitle(null);
		categoryDialog.show();
		Window window = categoryDialog.getWindow();
		window.setContentView(R.layout.dialog_unclassfit_to_classfiy_setting);
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		ListView lv = (ListView) window
				.findViewById(R.id.lv_unclass_to_class);
		topLabelAdapter = new TopLabelAdapter();
		lv.setAdapter(topLabelAdapter);
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				pickedCategory = topLabels.get(position).getTlName();
				categoryDialog.dismiss();
			}
		});
		// Opening the picker also sends the refresh broadcast, which makes this activity's
		// receiver reload the lists.
		AppContextHolder.getContext().sendBroadcast(
				new Intent("com.melvovo.app.REFRESH_TASK_CLASSIFY_DATA_INTENT"));
		AppContextHolder.getContext().sendBroadcast(
				new Intent(Constant.ACTION_TASK_USE_CATEGORY_REFRESH_LISTENER));
	}
	
	/**
	 * Turns pull-to-refresh on only while the list's first item sits at the very top, and forwards
	 * scroll events to an optional delegate.
	 */
	public static class SwipeScrollListener implements OnScrollListener {

		public SwipeRefreshLayout refreshLayout;
		public OnScrollListener delegate;

		public SwipeScrollListener(SwipeRefreshLayout refreshLayout) {
			this.refreshLayout = refreshLayout;
		}

		public SwipeScrollListener(SwipeRefreshLayout refreshLayout,
				OnScrollListener delegate) {
			this.refreshLayout = refreshLayout;
			this.delegate = delegate;
		}

		@Override
		public void onScrollStateChanged(AbsListView absListView, int i) {

		}

		@Override
		public void onScroll(AbsListView absListView, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// getChildAt takes an index among visible children, and its result is only checked
			// when firstVisibleItem is 0, where the two agree. For example, a top of 0 enables
			// refresh, while a top of -12 disables it.
			View topView = absListView.getChildAt(firstVisibleItem);
			if (firstVisibleItem == 0
					&& (topView == null || topView.getTop() == 0))
				refreshLayout.setEnabled(true);

			else
				refreshLayout.setEnabled(false);

			// Only onScroll reaches the delegate; onScrollStateChanged is not forwarded.
			if (delegate != null)
				delegate.onScroll(absListView, firstVisibleItem,
						visibleItemCount, totalItemCount);
		}
	}
}
