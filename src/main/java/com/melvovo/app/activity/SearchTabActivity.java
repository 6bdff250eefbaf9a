/*
 * Searches the locally stored diary entries and tasks for a keyword typed into a custom action
 * bar, and shows the matches in two list sections. Each text change or search-key press calls
 * queryDiaries and queryTasks, which query the greenDAO tables, refill the adapters and show or
 * hide their sections; an empty keyword clears both sections. Long-pressing a diary asks for
 * confirmation, marks the row with sync flag "D", and when online posts a request built by
 * SignUtil.packageParamter whose reply sets either a table version or a record version of -1.
 * onCreate must run before setupActionBar, because the search listeners use the adapters, lists
 * and layouts created there.
 */
package com.melvovo.app.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbToastUtil;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.melvovo.app.R;
import com.melvovo.app.base.BaseActivity;
import com.melvovo.app.entity.MDContent;
import com.melvovo.app.entity.MDContentDao;
import com.melvovo.app.entity.Tasks;
import com.melvovo.app.entity.TasksDao;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.net.AppResponse;
import com.melvovo.app.utils.NetworkCompat;
import com.melvovo.app.utils.SignUtil;
import com.melvovo.app.utils.SystemBarTintManager;
import com.melvovo.app.utils.ThemeColorUtils;
import com.melvovo.app.utils.Utils;
import com.melvovo.app.view.DatePickerDialog;
import com.melvovo.app.view.LineEditText;
import com.melvovo.app.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import app.core.AppContextHolder;
import app.core.ConfirmDialog;
import app.core.DiaryAdapter;
import de.greenrobot.dao.query.QueryBuilder;
import app.core.TaskAdapter;

public class SearchTabActivity extends BaseActivity {
	public ListViewForScrollView taskListView;
	public ListViewForScrollView diaryListView;
	public TaskAdapter taskAdapter;
	public DiaryAdapter diaryAdapter;
	/**
	 * Parallel to categoryIcons: the entry at index i is paired with the icon at the same index in
	 * onCreate, so both arrays need the same length (five each here).
	 */
	public String[] categoryNames={"日期区间","一级分类","二级分类","选择项目","选择地点"};//可以选择的分类列表
	public int[] categoryIcons={R.drawable.date_section_icon,R.drawable.top_classify_icon,
			R.drawable.second_classify_icon,R.drawable.select_project_icon,R.drawable.select_scene_icon};//可以选择的分类的图片列表
	/**
	 * Each map holds the keys listItemImage, listContentName and listItemArraw, with drawable ids
	 * stored as decimal strings.
	 */
	public List<Map<String, String>> items;
	/**
	 * Handed to the TaskAdapter in onCreate and cleared when the keyword becomes blank; queryTasks
	 * passes the adapter a fresh list instead.
	 */
	public ArrayList<Tasks> taskResults=null;
	public List<MDContent> diaryList;
	public Calendar calendar;
	public DatePickerDialog datePickerDialog;	
	public TasksDao tasksDao;
	public MDContentDao diaryDao;
	public ConfirmDialog deleteDialog=null;
	public TextView emptyView;
	/**
	 * Chooses which date field onDateSet writes to; it must be set before the picker reports a
	 * date, because onDateSet calls equals on it.
	 */
	public String clickedViewAction;
	public LineEditText startDateView;
	public LineEditText endDateView;
	public LinearLayout taskLayout;
	public LinearLayout diaryLayout;
	private void applyThemeColors() {
		LinearLayout searchLayout = (LinearLayout) findViewById(R.id.search_tab_layout_id);
		if (searchLayout != null) {
			searchLayout.setBackgroundResource(ThemeColorUtils.getThemeLightBackground());
		}
		ScrollView scrollView = (ScrollView) findViewById(R.id.search_tab_scroll_view);
		if (scrollView != null) {
			scrollView.setBackgroundResource(ThemeColorUtils.getThemeLightBackground());
		}
		LinearLayout contentContainer = (LinearLayout) findViewById(R.id.search_content_container);
		if (contentContainer != null) {
			contentContainer.setBackgroundResource(ThemeColorUtils.getThemeLightBackground());
		}
		TextView diaryTitle = (TextView) findViewById(R.id.search_morning_diary_title);
		if (diaryTitle != null) {
			ThemeColorUtils.setThemeAccentTextColor(diaryTitle);
		}
		TextView taskTitle = (TextView) findViewById(R.id.search_task_title);
		if (taskTitle != null) {
			ThemeColorUtils.setThemeAccentTextColor(taskTitle);
		}
	}
	@Override
	public Resources getResources() {
	    Resources res = super.getResources();
	    Configuration config = new Configuration();
	    config.setToDefaults();
	    res.updateConfiguration(config,res.getDisplayMetrics() );
	    return res;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// From API 19 to 20 the bars are made translucent and tinted by SystemBarTintManager; from
		// API 21 the status bar colour is set directly below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < 21) {
			Window window = getWindow();
			// 状态栏透明，导航栏半透明  
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		setContentView(R.layout.search_tab_layout);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < 21) {
			// 通过SystemBarTintManager类来设置状态栏颜色  
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);		
			tintManager.setNavigationBarTintEnabled(false);  
			Utils.setStatusBarColor(tintManager);
        }
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int statusBarColorResId = ThemeColorUtils.getThemeAccentColor();
            int statusBarColor = getResources().getColor(statusBarColorResId);
            // The translucent flag must be cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS added, or
            // setStatusBarColor has no visible effect.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(statusBarColor);
        } 
		calendar=Calendar.getInstance();
		deleteDialog=new ConfirmDialog(SearchTabActivity.this);
		deleteDialog.setTitle("删除");
		deleteDialog.setMessage("确认删除？");
		items=new ArrayList<Map<String,String>>();
		datePickerDialog=DatePickerDialog.newInstance(
													dateSetListener, 
													calendar.get(Calendar.YEAR), 
													calendar.get(Calendar.MONTH), 
													calendar.get(Calendar.DAY_OF_MONTH
													));
		// Limits the years the picker offers; the initial date comes from the current calendar.
		datePickerDialog.setYearRange(1985, 2036);
		// Both DAOs come from the application-wide session, so deletes made here are seen by other
		// screens that read the same tables.
		tasksDao = MyApplication.getDaoSession(getApplicationContext()).getTasksDao();
		diaryDao=MyApplication.getDaoSession(getApplicationContext()).getMDContentDao();
		//add Category item icons and text
		for (int i = 0; i < categoryNames.length; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("listItemImage", String.valueOf(categoryIcons[i]));
			map.put("listContentName", categoryNames[i]);
			map.put("listItemArraw", String.valueOf(R.drawable.icon_arrow));
			items.add(map);
		}
		taskResults = new ArrayList<Tasks>();
		taskLayout=(LinearLayout)findViewById(R.id.search_task_layout);
		diaryLayout=(LinearLayout)findViewById(R.id.morning_diary_layout);
		taskListView=(ListViewForScrollView)findViewById(R.id.search_result_list_view);
		diaryListView=(ListViewForScrollView)findViewById(R.id.search_md_list_view);
		diaryListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The create time is the key that MoringDiaryActivity receives, so an entry with a
				// null or empty create time is not opened.
				if (diaryList.get(position).getCreateTime()==null||diaryList.get(position).getCreateTime().isEmpty()) {
					
				}else {
					Intent intent=new Intent(SearchTabActivity.this,MoringDiaryActivity.class);
					intent.putExtra("com.melvovo.app.grid_morning_diary_intent_data",
						diaryList.get(position).getCreateTime());
					startActivity(intent);
				}
				
			}
		});
		diaryListView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					final int position, long arg3) {
				// A listener is attached only while the dialog is closed, and each show replaces
				// it, so the confirm button always acts on the most recently long-pressed
				// position.
				if (!deleteDialog.isShowing()) {
					deleteDialog.show();
					deleteDialog.getConfirmButton().setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (Utils.isFastClick()) {
								QueryBuilder<MDContent> query=diaryDao.queryBuilder();
								// Looks the diary up again by create time, which serves as its key
								// here; only the first matching row is changed.
								query.where(MDContentDao.Properties.CreateTime.eq(diaryList.get(position).getCreateTime()));
								final List<MDContent> result=query.list();
								Utils.optUserLevelData(-25);
								if (result.size()!=0) {
									MDContent md=result.get(0);
									// This is a soft delete: the row stays in the table, and
									// queryDiaries excludes flag "D", so the entry disappears from
									// searches.
									md.setSyncFlag("D");
									md.setLatestVersion(0l);
									if (NetworkCompat.isNetworkConnected(AppContextHolder.getContext())) {
										// A TreeMap keeps the parameters sorted by key before they
										// are packaged into the request.
										SortedMap<String,String> sPara=new TreeMap<String,String>();
										sPara.put("createTime", diaryList.get(position).getCreateTime());
										sPara.put("syncFlag", md.getSyncFlag());
										sPara.put("usrKey", String.valueOf(MyApplication.currentUser.getUsrKey()));
										AbRequestParams params=SignUtil.packageParamter(sPara);
										MyApplication.httpUtil.post(Constant.DELETE_DIARY_URL, params, new AbStringHttpResponseListener() {
													@Override
													public void onStart() {
														
													}
													@Override
													public void onSuccess(int statusCode,
															String content) {
														AppResponse<Long> response=(AppResponse<Long>) AbJsonUtil.fromJson(content, 
																	new TypeToken<AppResponse<Long>>(){}.getType());
														// On result code 200 the body is the server's new
														// version number, stored for the diary table; any
														// other code marks the record with version -1.
														if (response.getResultcode()==200) {
															Utils.updateTableRecordVersionByTableName(
																	Constant.DIARY_TABLE_NAME, 
																	response.getBody());
														}else {
															MDContent md = result.get(0);
															md.setLatestVersion(-1l);
															diaryDao.update(md);
														}
													}
													@Override
													public void onFinish() {
														
													}
													@Override
													public void onFailure(int statusCode,
															String content,
															Throwable error) {
														// A failed request also stores version -1 on the
														// row, like a non-200 reply.
														MDContent md = result.get(0);
														md.setLatestVersion(-1l);
														diaryDao.update(md);
													}
												});
									}else {
										// Offline, the row keeps flag "D" with version -1 and is
										// not sent.
										md.setLatestVersion(-1l);
									}
									// Writes the row at once, before the HTTP callback runs; the
									// callbacks later overwrite only its version.
									diaryDao.update(md);
									// Removes the entry by the position captured at the long
									// press, then refreshes the adapter that shares this list.
									diaryList.remove(position);
									diaryAdapter.notifyDataSetChanged();
									deleteDialog.dismiss();
									AbToastUtil.showToast(AppContextHolder.getContext(), "删除成功");
								}
							}
						}
					});
				}else {
					
				}
				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
		});
		emptyView = (TextView)findViewById(R.id.search_result_empty_view);
		taskListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
				 int arg2, long id) {
				  // The task is passed as a Serializable extra, and the IntentSource extra tells
				  // AddTaskActivity to open it for modification.
				  Tasks task = taskAdapter.getItem(arg2);
				  Intent intent = new Intent();
				  intent.setClass(getApplicationContext(),AddTaskActivity.class);
				  Bundle bundle = new Bundle();
				  bundle.putSerializable("com.melvovo.app.ser", task);
				  intent.putExtras(bundle);
				  intent.putExtra("com.melvovo.app.activity.IntentSource", "com.melvovo.app.task_modify_click_action");
				  startActivity(intent);
			}
		});
		taskListView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					 int position, long id) {
				// The long press is consumed and does nothing, so it never falls through to the
				// click handler.
				return true;
			}
		});
		taskAdapter = new TaskAdapter(getApplicationContext(), taskResults);
		taskListView.setAdapter(taskAdapter);
		diaryList = new ArrayList<MDContent>();
		// The adapter keeps a reference to diaryList, so queryDiaries and the delete handler
		// change this same list in place rather than replacing it.
		diaryAdapter=new DiaryAdapter(getApplicationContext(), diaryList);
		diaryListView.setAdapter(diaryAdapter);
		// Runs after setContentView so findViewById can find the views; each view is null-checked
		// because the layout may lack it.
		applyThemeColors();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The custom action bar, which holds the keyword field, is built when the options menu is
		// created, so searching works only after that call.
		setupActionBar(R.layout.search_tab_actionbar, SearchTabActivity.this);
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public void onDestroy() {
	    super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with MobclickAgent.onResume in onResume so the analytics library can track the
		// screen session.
		MobclickAgent.onPause(getApplicationContext());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(getApplicationContext());
	}
	
	public void setupActionBar(int id,Context context) {
		ActionBar actionBar=getActionBar();
		if (actionBar!=null) {
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			// setDisplayOptions with only DISPLAY_SHOW_CUSTOM clears every other option, so the
			// title and home icon are hidden.
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			LayoutInflater inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A throwaway RelativeLayout is passed as parent so the root's layout attributes
			// resolve, while attachToRoot false leaves the view detached for setCustomView.
			final View customActionBarView=inflater.inflate(
					id, 
					new RelativeLayout(context),
					false);
			ActionBar.LayoutParams layoutParams=new ActionBar.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			actionBar.setCustomView(customActionBarView,layoutParams);
			ThemeColorUtils.applyThemeToTitleBar(
					(RelativeLayout) customActionBarView.findViewById(R.id.search_header_layout), 
					R.id.search_tab_left_menu_layout);
			RelativeLayout btnTaskType   = (RelativeLayout) customActionBarView.findViewById(R.id.search_tab_left_menu_layout);
			btnTaskType.setBackgroundColor(Color.TRANSPARENT);
			final ImageView iconLeftMenu = (ImageView)btnTaskType.findViewById(R.id.search_tab_left_menu_icon);
			if (iconLeftMenu != null) {
				ThemeColorUtils.setIconImageTintRes(iconLeftMenu, android.R.color.white);
			}
			// The left menu button closes the screen, but only when Utils.isFastClick returns
			// true.
			btnTaskType.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (Utils.isFastClick()) {
						SearchTabActivity.this.finish();
					}
				}
			});
			final EditText keyWordEdit=(EditText)customActionBarView.findViewById(R.id.search_key_word);
			Utils.showSoftInputFromWindow(
									SearchTabActivity.this,
									keyWordEdit);
			keyWordEdit.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				@Override
				public void afterTextChanged(Editable s) {
					// A blank or whitespace-only keyword clears both result lists and hides both
					// sections instead of running a query.
					if (keyWordEdit.getText().toString().trim().isEmpty()) {
						taskResults.clear();
						taskAdapter.setData(taskResults);
						taskAdapter.notifyDataSetChanged();
						diaryList.clear();
						diaryAdapter.notifyDataSetChanged();
						diaryLayout.setVisibility(View.GONE);
						taskLayout.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
					}else {
						// Both queries are run before the flags are combined, so each section is
						// refreshed even when the first query already found results.
						boolean mdFlag=queryDiaries(keyWordEdit.getText().toString());
						boolean taskFlag=queryTasks(keyWordEdit.getText().toString());
						if (mdFlag||taskFlag) {
							emptyView.setVisibility(View.GONE);
						}else {
							emptyView.setVisibility(View.VISIBLE);
							emptyView.setVisibility(View.GONE);
						}
					}
				}
			}
			);
			keyWordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// Only the keyboard's search action runs a query; returning false leaves any
					// further handling of the action to the editor.
					if (actionId==EditorInfo.IME_ACTION_SEARCH) {
						boolean mdFlag=queryDiaries(keyWordEdit.getText().toString());
						boolean taskFlag=queryTasks(keyWordEdit.getText().toString());
						if (mdFlag||taskFlag) {
							emptyView.setVisibility(View.GONE);
						}else {
							emptyView.setVisibility(View.VISIBLE);
							emptyView.setVisibility(View.GONE);
						}
					}
					return false;
				}
			});
		}
	}
	
	private boolean queryDiaries(String words) {
		// Cleared first so the list holds only this query's matches; the list object itself is
		// kept because diaryAdapter holds it.
		diaryList.clear();
		// For example "run" becomes "%run%", which matches any field containing it; a % or _ typed
		// by the user also acts as a wildcard.
		String likeKey="%"+words+"%";
		boolean hasResult=false;
		QueryBuilder<MDContent> query=diaryDao.queryBuilder();
		// Matches when any of the 19 content columns contains the keyword; the sync flag condition
		// added next is joined to this group with AND.
		query.whereOr(MDContentDao.Properties.M1FContent.like(likeKey),
				MDContentDao.Properties.M1SContent.like(likeKey),
				MDContentDao.Properties.M2FContent.like(likeKey),
				MDContentDao.Properties.M2SContent.like(likeKey),
				MDContentDao.Properties.M3FContent.like(likeKey),
				MDContentDao.Properties.M3SContent.like(likeKey),
				MDContentDao.Properties.M3TContent.like(likeKey),
				MDContentDao.Properties.M4FContent.like(likeKey),
				MDContentDao.Properties.M4SContent.like(likeKey),
				MDContentDao.Properties.M4TContent.like(likeKey),
				MDContentDao.Properties.M4HContent.like(likeKey),
				MDContentDao.Properties.M5FContent.like(likeKey),
				MDContentDao.Properties.M5SContent.like(likeKey),
				MDContentDao.Properties.M5TContent.like(likeKey),
				MDContentDao.Properties.M6FContent.like(likeKey),
				MDContentDao.Properties.M6SContent.like(likeKey),
				MDContentDao.Properties.M6TContent.like(likeKey),
				MDContentDao.Properties.M7FContent.like(likeKey),
				MDContentDao.Properties.M8FContent.like(likeKey));
		query.where(MDContentDao.Properties.SyncFlag.notEq("D"));
		diaryList.addAll(query.list());
		if (diaryList.size()!=0) {
			diaryLayout.setVisibility(View.VISIBLE);
			hasResult=true;
		}else {
			diaryLayout.setVisibility(View.GONE);
		}
		// The adapter is notified even when nothing matched, so results from an earlier keyword do
		// not stay visible.
		diaryAdapter.notifyDataSetChanged();
		return hasResult;
	}
	
	private boolean queryTasks(String words) {
		String likeKey="%"+words+"%";
		boolean hasResult=false;
		QueryBuilder<Tasks> query=tasksDao.queryBuilder();
		// A task matches if its name, description or create time contains the keyword; create time
		// is compared as text.
		query.where(query.or(
				TasksDao.Properties.TaskName.like(likeKey),
				TasksDao.Properties.TaskDesc.like(likeKey),
				TasksDao.Properties.TaskCreateTime.like(likeKey)));
		// Both conditions are joined with AND to the keyword group, excluding tasks flagged "D"
		// and those whose TaskStartItem is "FT".
		query.where(TasksDao.Properties.SyncFlag.notEq("D"),
					TasksDao.Properties.TaskStartItem.notEq("FT"));
		List<Tasks> result=query.list();
		if (result.size()!=0) {
			taskLayout.setVisibility(View.VISIBLE);
			hasResult=true;
		}else {
			taskLayout.setVisibility(View.GONE);
		}
		// The adapter receives the new result list directly rather than the taskResults field.
		taskAdapter.setData(result);
		taskAdapter.notifyDataSetChanged();
		return hasResult;
	}

	public DatePickerDialog.DateSetListener dateSetListener=new DatePickerDialog.DateSetListener() {
		@Override
		public void onDateSet(DatePickerDialog view, int year, int monthOfYear,int dayOfMonth) {
			// The picker reports a zero-based month, so monthOfYear 0 becomes 1 before
			// Utils.convertNumTwoStr formats it into year/month/day text.
			monthOfYear=monthOfYear+1;
			if (clickedViewAction.equals("start_date_view_click")){
				startDateView.setText(year+"/"+Utils.convertNumTwoStr(monthOfYear)+"/"+Utils.convertNumTwoStr(dayOfMonth));
			}else if (clickedViewAction.equals("end_date_view_click")) {
				endDateView.setText(year+"/"+Utils.convertNumTwoStr(monthOfYear)+"/"+Utils.convertNumTwoStr(dayOfMonth));
			}
		}
	};
}
