/*
 * Shows soft-deleted records, meaning rows whose sync flag is "D", for one of six record kinds at
 * a time, and lets the user restore one row or purge every row of the shown kind. dustbinType
 * picks the kind: 0 tasks, 1 diaries, 2 projects, 3 scenes, 4 time lines, 5 subtasks. loadItems
 * queries that kind's DAO, keeps the entities in a per-kind list and builds a parallel ListItem
 * list that DustbinAdapter renders, so one position indexes both lists. Tapping a row opens the
 * restore dialog, which sets the entity's flag to "M", writes it locally, posts it to the server
 * and removes that position from both lists. The clean button purges the kind on the server and
 * deletes the local "D" rows only after a 200 result code; that button and the filter button are
 * wired in initActionBar once the options menu is created.
 */
package com.melvovo.app.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
import com.melvovo.app.entity.Project;
import com.melvovo.app.entity.ProjectDao;
import com.melvovo.app.entity.Scene;
import com.melvovo.app.entity.SceneDao;
import com.melvovo.app.entity.SubTask;
import com.melvovo.app.entity.SubTaskDao;
import com.melvovo.app.entity.Tasks;
import com.melvovo.app.entity.TasksDao;
import com.melvovo.app.entity.TimeLine;
import com.melvovo.app.entity.TimeLineDao;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.global.SysApplication;
import com.melvovo.app.net.AppResponse;
import com.melvovo.app.utils.NetworkCompat;
import com.melvovo.app.utils.SignUtil;
import com.melvovo.app.utils.SystemBarTintManager;
import com.melvovo.app.utils.ThemeColorUtils;
import com.melvovo.app.utils.Utils;
import com.melvovo.app.view.MaterialRippleLayout;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import app.core.AppContextHolder;
import app.core.ConfirmDialog;
import app.core.DustbinFilterPopup;
import app.core.ListItem;
import de.greenrobot.dao.query.QueryBuilder;

// 垃圾箱Activity
public class DustbinActivity extends BaseActivity {

	/**
	 * Registered with the list as its multi-choice listener; it holds the custom action view that
	 * later action modes reuse.
	 */
	public MultiChoiceCallback multiChoiceCallback = null;// 多选相关
	/**
	 * Static, so one list is shared by whichever instance last ran onCreate. The adapter keeps the
	 * reference it was given at construction, which is why every reload clears and refills this
	 * list instead of assigning a new one. Position i here must match position i in the entity
	 * list of the current kind.
	 */
	public static List<ListItem> listItems = null;// 数据源
	public ListView listView = null;// 列表
	public DustbinAdapter adapter = null;// 适配器
	public TasksDao tasksDao = null;
	/**
	 * Deleted tasks in the same order as listItems while dustbinType is 0; the restore handler
	 * removes from both lists at the same position.
	 */
	public List<Tasks> tasks; 
	public MDContentDao diaryDao;//晨间日记Dao
	public List<MDContent> diaries;//晨间日记MDContent
	public ProjectDao projectDao;//项目Dao
	public List<Project> projects;//项目集合
	public SceneDao sceneDao;//情景Dao
	public List<Scene> scenes;//情景集合
	public TimeLineDao timeLineDao;//时间轴Dao
	public List<TimeLine> timeLines;//时间轴集合
	public SubTaskDao subTaskDao;//子任务Dao
	public List<SubTask> subTasks;//子任务集合
	/**
	 * Used only by the task restore path, to parse the stored creation text, for example
	 * "2016/03/05".
	 */
	public SimpleDateFormat dateFormat = null;// 年/月/日
	public SwipeRefreshLayout refreshLayout = null;
	/**
	 * Created in initRefresh, which must run before the list's scroll listener is set; otherwise a
	 * null listener would be installed.
	 */
	public SwipeScrollListener scrollListener = null;
	public DustbinFilterPopup filterPopup;
	public ConfirmDialog restoreDialog = null;
	public ConfirmDialog clearAllDialog = null;
	/**
	 * Selects the record kind shown: 0 tasks, 1 diaries, 2 projects, 3 scenes, 4 time lines, 5
	 * subtasks. It starts at 0, which matches the task rows that loadTasks fills in onCreate.
	 */
	public int dustbinType = 0;
	/**
	 * Assigned in initActionBar, which runs from onCreateOptionsMenu. The filter listeners that
	 * retitle it can only be reached through the bar's choose button, and that button is wired in
	 * the same call.
	 */
	public TextView titleView;
	public LinearLayout chooseLayout;

	@Override
	public void finish() {
		super.finish();
	}
	
	/**
	 * Each call resets the configuration to defaults before returning, so values such as the
	 * user's font scale are replaced on every resource lookup, including the lookups made for each
	 * row in getView.
	 */
	@Override
	 public Resources getResources() {
	     Resources resources = super.getResources();
	     Configuration configuration = new Configuration();
	     configuration.setToDefaults();             
	     resources.updateConfiguration(configuration, resources.getDisplayMetrics());              
	     return resources;
	}
	/**
	 * Order matters here. The refresh layout and scroll listener must exist before the list is
	 * wired, and the DAOs must exist before loadTasks. applyTheme runs last so that its accent
	 * colour replaces the colour set in initRefresh.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		/**
	     * 设置状态栏透明,需要加载SystemBarTintManager
	     * */
	    if(android.os.Build.VERSION.SDK_INT >= 19){
		    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		} 
		setContentView(R.layout.dustbin_activity_layout);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
	    tintManager.setStatusBarTintEnabled(true);
	    tintManager.setNavigationBarTintEnabled(false);// 导航栏不着色
	    Utils.setStatusBarColor(tintManager);
	    SysApplication.getInstance().addActivity(this);
	    
		initRefresh();
		
		// 筛选面板
		filterPopup = new DustbinFilterPopup(this);
		// Showing the popup dims the window to 0.7 alpha. This listener restores full opacity
		// however the popup closes, whether through one of its items or by a touch outside it.
		filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				onPopupDismissed(DustbinActivity.this);
			}
		});
		// 显示任务
		filterPopup.getAllTasksItem().setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// 防双击
				if (!Utils.isFastClick()) {
					return;
				}

				filterPopup.dismiss();

				dustbinType = 0;
				titleView.setText("显示任务垃圾");
				reloadItems(DustbinActivity.this);
			}
		});
		// 显示日记
		filterPopup.getDiaryItem().setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// 防双击
				if (!Utils.isFastClick()) {
					return;
				}

				filterPopup.dismiss();

				// Diaries are kind 1; loadItems gives their rows item type 5, which selects the
				// morning diary icon.
				dustbinType = 1;
				titleView.setText("显示日记垃圾");
				reloadItems(DustbinActivity.this);
			}
		});
		// 显示项目
		filterPopup.getProjectItem().setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// 防双击
				if (!Utils.isFastClick()) {
					return;
				}

				filterPopup.dismiss();

				// Kind 2; loadItems gives these rows item type 2 and uses the archive state as
				// their time text.
				dustbinType = 2;
				titleView.setText("显示项目垃圾");
				reloadItems(DustbinActivity.this);
			}
		});
		// 显示情景
		filterPopup.getSceneItem().setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// 防双击
				if (!Utils.isFastClick()) {
					return;
				}

				filterPopup.dismiss();

				dustbinType = 3;
				titleView.setText("显示情景垃圾");
				reloadItems(DustbinActivity.this);
			}
		});
		// 显示时间轴
		filterPopup.getTimeLineItem().setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// 防双击
				if (!Utils.isFastClick()) {
					return;
				}

				filterPopup.dismiss();

				// Kind 4; loadItems expects both the start time and the end time to contain a
				// space followed by a colon-separated clock.
				dustbinType = 4;
				titleView.setText("显示时间轴垃圾");
				reloadItems(DustbinActivity.this);
			}
		});
		// 显示子任务
		filterPopup.getSubTaskItem().setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// 防双击
				if (!Utils.isFastClick()) {
					return;
				}

				filterPopup.dismiss();

				// Kind 5; subtask rows reuse the task icons chosen by the subtask state.
				dustbinType = 5;
				titleView.setText("显示子任务垃圾");
				reloadItems(DustbinActivity.this);
			}
		});

		// 还原对话框
		restoreDialog = new ConfirmDialog(this);
		restoreDialog.setTitle("还原");
		restoreDialog.setMessage("确认还原该事项？");
		
		// 清空对话框
		clearAllDialog = new ConfirmDialog(this);
		clearAllDialog.setTitle("清空");
		clearAllDialog.setMessage("彻底删除后无法再还原，确认永久删除当前选择展示的所有垃圾吗？");
		
		// The pattern matches the stored task creation text. Parsing with a ParsePosition returns
		// null instead of throwing when the text does not match.
		dateFormat = new SimpleDateFormat("yyyy/MM/dd");// 日期格式
		
		multiChoiceCallback = new MultiChoiceCallback();

		// Each DAO is taken from MyApplication.getDaoSession. All six must be set before loadTasks
		// runs and before any restore or clear callback reaches them.
		tasksDao = MyApplication.getDaoSession(getApplicationContext()).getTasksDao();
		diaryDao =MyApplication.getDaoSession(getApplicationContext()).getMDContentDao();
		projectDao = MyApplication.getDaoSession(getApplicationContext()).getProjectDao();
		sceneDao = MyApplication.getDaoSession(getApplicationContext()).getSceneDao();
		timeLineDao = MyApplication.getDaoSession(getApplicationContext()).getTimeLineDao();
		subTaskDao = MyApplication.getDaoSession(getApplicationContext()).getSubTaskDao();

		listView = (ListView) findViewById(R.id.dustbin_listview);// listView
		TextView listEmptyView = (TextView) findViewById(R.id.dustbin_list_empty_view);// 列表为空时显示的View，不设的话会显示空白，就不知道显示什么了
		listItems = new ArrayList<ListItem>();
		adapter = new DustbinAdapter(this, listItems);
		listView.setAdapter(adapter);
		listView.setEmptyView(listEmptyView);
		listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		listView.setMultiChoiceModeListener(multiChoiceCallback);
		// scrollListener was built in initRefresh, so pull-to-refresh is enabled only while the
		// list sits at its very top.
		listView.setOnScrollListener(scrollListener);

		// The confirm listener captures position. It indexes both listItems and the entity list of
		// the current kind; the two stay aligned because loadItems fills both in the same loop.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				restoreDialog.getConfirmButton().setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// 防双击
								if (!Utils.isFastClick()) {
									return;
								}

								//任务还原并插入服务器端
								if(dustbinType == 0)
								{
									// The branch is chosen by dustbinType at the moment of
									// confirming. That value is the kind that was loaded when the
									// row was tapped, because changing the filter reloads the
									// list.
									final Tasks tasks = DustbinActivity.this.tasks.get(position);
									// Restoring sets the sync flag to "M" and latest version to 0.
									// Rows whose flag is no longer "D" drop out of every dustbin
									// query. The task goes back to the box its date gives (no date: today).
									tasks.setLatestVersion(0L);
									tasks.setSyncFlag("M");
									// Example: a creation text of "2016/03/05" parses to that day,
									// and the result of Utils.getJudgeSelectedDate is stored as
									// the start item. A null creation time becomes the text
									// "null", which fails to parse, so null is passed instead.
									tasks.setTaskStartItem(Utils.getJudgeSelectedDate(dateFormat.parse(String.valueOf(tasks.getTaskCreateTime()), new ParsePosition(0))));
									// Online, the change is posted and the row is written straight
									// afterwards, before any reply arrives. Offline, latestVersion
									// is set to -1 first, so the row is saved with -1.
									if(NetworkCompat.isNetworkConnected(AppContextHolder.getContext()))
									{
										// The TreeMap keeps the parameters sorted by key before
										// SignUtil.packageParamter packages them into request
										// parameters.
										SortedMap<String, String> paramter = new TreeMap<String, String>();
										paramter.put("usrKey", String.valueOf(MyApplication.currentUser.getUsrKey()));
										paramter.put("taskKey", String.valueOf(tasks.getTaskKey()));
										paramter.put("syncFlag", tasks.getSyncFlag());
										paramter.put("taskStartItem", tasks.getTaskStartItem());
										paramter.put("latestVersion", String.valueOf(tasks.getLatestVersion()));
										AbRequestParams params = SignUtil.packageParamter(paramter);
										// The post is asynchronous. Its callbacks run after this
										// handler has already written the row and removed it from
										// the list.
										MyApplication.httpUtil.post(Constant.S8,params, new AbStringHttpResponseListener() {
											@Override
											public void onStart() {
											}
											@Override
											public void onSuccess(int arg0, String arg1) {
												// The reply body carries a Long. On result code 200
												// that value is passed to
												// Utils.updateTableRecordVersionByTableName for the
												// tasks table.
												AppResponse<Long> response = AbJsonUtil.fromJson(arg1,new TypeToken<AppResponse<Long>>(){}.getType());
												if(response.getResultcode() == 200)
												{
													Utils.updateTableRecordVersionByTableName(Constant.TASKS_TABLE_NAME,response.getBody());
												}
												else
												{
													// A non-200 result code or a transport failure
													// leaves the row at latestVersion -1 and writes it
													// again; -1 is the same value used when offline.
													tasks.setLatestVersion(-1L);	
													tasksDao.update(tasks);
												}
											}
											@Override
											public void onFinish() {
											}
											@Override
											public void onFailure(int arg0, String arg1,Throwable arg2) {
												tasks.setLatestVersion(-1L);	
												tasksDao.update(tasks);
											}
								   	    });	
									}
									else
									{
										tasks.setLatestVersion(-1L);	
									}
									// This write happens synchronously, before any server
									// callback. A later failure callback rewrites the same entity
									// object with -1.
									tasksDao.update(tasks);
									// Both lists shrink at the same index so they stay aligned.
									// Example: restoring position 2 of 5 rows leaves 4 rows, and
									// the former row 3 is now row 2.
									DustbinActivity.this.tasks.remove(position);
									DustbinActivity.this.listItems.remove(position);
									DustbinActivity.this.adapter.notifyDataSetChanged();
								}
								else if(dustbinType ==1){
									
									//日记还原并更新服务器端
									final MDContent content = DustbinActivity.this.diaries.get(position);
									content.setSyncFlag("M");
									content.setLatestVersion(0L);
									// Only one live diary may exist per creation day. Any other
									// row with this createTime whose flag is not "D" blocks the
									// restore.
									QueryBuilder<MDContent> queryBuilder = DustbinActivity.this.diaryDao.queryBuilder();
									queryBuilder.where(MDContentDao.Properties.CreateTime.eq(content.getCreateTime()),
											MDContentDao.Properties.SyncFlag.notEq("D"));
									if(queryBuilder.list().size() != 0)
									{
										Toast.makeText(DustbinActivity.this.getApplicationContext(), "当天已有晨间日记，无法还原！", Toast.LENGTH_LONG).show();
										// Returning here skips the DAO write, the network post and
										// the dismiss. The dialog stays open, and the row stays in
										// both lists.
										return;
									}
									if (NetworkCompat.isNetworkConnected(AppContextHolder.getContext())) 
									{
										SortedMap<String, String> paramter = new TreeMap<String, String>();
										paramter.put("usrKey", String.valueOf(MyApplication.currentUser.getUsrKey()));
										// Diaries are identified to the server by createTime
										// rather than by a key field.
										paramter.put("createTime", content.getCreateTime());
										paramter.put("syncFlag", content.getSyncFlag());
										paramter.put("latestVersion", String.valueOf(content.getLatestVersion()));
										AbRequestParams params = SignUtil.packageParamter(paramter);
										// Diaries post to their own endpoint constant. The reply
										// handling matches the task branch, but against the diary
										// table name.
										MyApplication.httpUtil.post(Constant.u9,params, new AbStringHttpResponseListener() {
											@Override
											public void onStart() {
											}
											@Override
											public void onSuccess(int arg0, String arg1) {
												AppResponse<Long> response = AbJsonUtil.fromJson(arg1,new TypeToken<AppResponse<Long>>(){}.getType());
												if(response.getResultcode() == 200)
												{
													Utils.updateTableRecordVersionByTableName(Constant.mdContentTableName,response.getBody());
												}
												else
												{
													content.setLatestVersion(-1L);	
													diaryDao.update(content);
												}
											}
											@Override
											public void onFinish() {
											}
											@Override
											public void onFailure(int arg0, String arg1,Throwable arg2) {
												content.setLatestVersion(-1L);	
												diaryDao.update(content);
											}
								   	    });
									}
									else
									{
										content.setLatestVersion(-1L);	
									}
									diaryDao.update(content);
									DustbinActivity.this.diaries.remove(position);
									DustbinActivity.this.listItems.remove(position);
									DustbinActivity.this.adapter.notifyDataSetChanged();
								}
								else if(dustbinType ==2){
									//项目还原并插入服务器端
									final Project project = DustbinActivity.this.projects.get(position);
									project.setSyncFlag("M");
									project.setLatestVersion(0L);
									if(NetworkCompat.isNetworkConnected(AppContextHolder.getContext()))
									{
										SortedMap<String, String> paramter = new TreeMap<String, String>();
										paramter.put("usrKey", String.valueOf(MyApplication.currentUser.getUsrKey()));
										paramter.put("projectKey", String.valueOf(project.getProjectKey()));
										paramter.put("syncFlag", project.getSyncFlag());
										paramter.put("latestVersion", String.valueOf(project.getLatestVersion()));
										AbRequestParams params = SignUtil.packageParamter(paramter);
										MyApplication.httpUtil.post(Constant.A8,params, new AbStringHttpResponseListener() {
											@Override
											public void onStart() {
											}
											@Override
											public void onSuccess(int arg0, String arg1) {
												AppResponse<Long> response = AbJsonUtil.fromJson(arg1,new TypeToken<AppResponse<Long>>(){}.getType());
												if(response.getResultcode() == 200)
												{
													Utils.updateTableRecordVersionByTableName(Constant.PROJECT_TABLE_NAME,response.getBody());
												}
												else
												{
													project.setLatestVersion(-1L);
													projectDao.update(project);
												}
											}
											@Override
											public void onFinish() {
											}
											@Override
											public void onFailure(int arg0, String arg1,Throwable arg2) {
												project.setLatestVersion(-1L);	
												projectDao.update(project);
											}
								   	    });
									}
									else
									{
										project.setLatestVersion(-1L);
									}
									projectDao.update(project);
									DustbinActivity.this.projects.remove(position);
									DustbinActivity.this.listItems.remove(position);
									DustbinActivity.this.adapter.notifyDataSetChanged();
								}
								else if(dustbinType ==3){
									//情景还原并插入服务器端
									final Scene scene = DustbinActivity.this.scenes.get(position);
									scene.setSyncFlag("M");
									scene.setLatestVersion(0L);
									if(NetworkCompat.isNetworkConnected(AppContextHolder.getContext()))
									{
										SortedMap<String, String> paramter = new TreeMap<String, String>();
										paramter.put("usrKey", String.valueOf(MyApplication.currentUser.getUsrKey()));
										paramter.put("sceneKey", String.valueOf(scene.getSceneKey()));
										paramter.put("syncFlag", scene.getSyncFlag());
										paramter.put("latestVersion", String.valueOf(scene.getLatestVersion()));
										AbRequestParams params = SignUtil.packageParamter(paramter);
										MyApplication.httpUtil.post(Constant.I8,params, new AbStringHttpResponseListener() {
											@Override
											public void onStart() {
											}
											@Override
											public void onSuccess(int arg0, String arg1) {
												AppResponse<Long> response = AbJsonUtil.fromJson(arg1,new TypeToken<AppResponse<Long>>(){}.getType());
												if(response.getResultcode() == 200)
												{
													Utils.updateTableRecordVersionByTableName(Constant.SCENE_TABLE_NAME,response.getBody());
												}
												else
												{
													scene.setLatestVersion(-1L);
													sceneDao.update(scene);
												}
											}
											@Override
											public void onFinish() {
											}
											@Override
											public void onFailure(int arg0, String arg1,Throwable arg2) {
												scene.setLatestVersion(-1L);	
												sceneDao.update(scene);
											}
								   	    });
									}
									else
									{
										scene.setLatestVersion(-1L);
									}
									sceneDao.update(scene);
									DustbinActivity.this.scenes.remove(position);
									DustbinActivity.this.listItems.remove(position);
									DustbinActivity.this.adapter.notifyDataSetChanged();
								}
								else if(dustbinType ==4){
									//时间轴还原并插入服务器端
									final TimeLine timeLine = DustbinActivity.this.timeLines.get(position);
									timeLine.setSyncFlag("M");
									timeLine.setLatestVersion(0L);
									if(NetworkCompat.isNetworkConnected(AppContextHolder.getContext()))
									{
										SortedMap<String, String> paramter = new TreeMap<String, String>();
										paramter.put("usrKey", String.valueOf(MyApplication.currentUser.getUsrKey()));
										paramter.put("tlKey", String.valueOf(timeLine.getTlKey()));
										paramter.put("syncFlag", timeLine.getSyncFlag());
										paramter.put("latestVersion", String.valueOf(timeLine.getLatestVersion()));
										AbRequestParams params = SignUtil.packageParamter(paramter);
										MyApplication.httpUtil.post(Constant.h9,params, new AbStringHttpResponseListener() {
											@Override
											public void onStart() {
											}
											@Override
											public void onSuccess(int arg0, String arg1) {
												AppResponse<Long> response = AbJsonUtil.fromJson(arg1,new TypeToken<AppResponse<Long>>(){}.getType());
												if(response.getResultcode() == 200)
												{
													Utils.updateTableRecordVersionByTableName(Constant.TIME_LINE_TABLE_NAME,response.getBody());
												}
												else
												{
													timeLine.setLatestVersion(-1L);
													timeLineDao.update(timeLine);
												}
											}
											@Override
											public void onFinish() {
											}
											@Override
											public void onFailure(int arg0, String arg1,Throwable arg2) {
												timeLine.setLatestVersion(-1L);	
												timeLineDao.update(timeLine);
											}
								   	    });
									}
									else
									{
										timeLine.setLatestVersion(-1L);
									}
									timeLineDao.update(timeLine);
									DustbinActivity.this.timeLines.remove(position);
									DustbinActivity.this.listItems.remove(position);
									DustbinActivity.this.adapter.notifyDataSetChanged();
								}
								else if(dustbinType == 5){
									//子任务还原并插入服务器端
									final SubTask subTask = DustbinActivity.this.subTasks.get(position);
									subTask.setSyncFlag("M");
									subTask.setLatestVersion(0L);
									if(NetworkCompat.isNetworkConnected(AppContextHolder.getContext()))
									{
										SortedMap<String, String> paramter = new TreeMap<String, String>();
										paramter.put("usrKey", String.valueOf(MyApplication.currentUser.getUsrKey()));
										paramter.put("subTaskKey", String.valueOf(subTask.getSubTaskKey()));
										paramter.put("syncFlag", subTask.getSyncFlag());
										paramter.put("latestVersion", String.valueOf(subTask.getLatestVersion()));
										AbRequestParams params = SignUtil.packageParamter(paramter);
										MyApplication.httpUtil.post(Constant.a9,params, new AbStringHttpResponseListener() {
											@Override
											public void onStart() {
											}
											@Override
											public void onSuccess(int arg0, String arg1) {
												AppResponse<Long> response = AbJsonUtil.fromJson(arg1,new TypeToken<AppResponse<Long>>(){}.getType());
												if(response.getResultcode() == 200)
												{
													Utils.updateTableRecordVersionByTableName(Constant.SUB_TASK_TABLE_NAME,response.getBody());
												}
												else
												{
													subTask.setLatestVersion(-1L);	
													subTaskDao.update(subTask);
												}
											}
											@Override
											public void onFinish() {
											}
											@Override
											public void onFailure(int arg0, String arg1,Throwable arg2) {
												subTask.setLatestVersion(-1L);	
												subTaskDao.update(subTask);
											}
								   	    });
									}
									else
									{
										subTask.setLatestVersion(-1L);
									}
									subTaskDao.update(subTask);
									DustbinActivity.this.subTasks.remove(position);
									DustbinActivity.this.listItems.remove(position);
									DustbinActivity.this.adapter.notifyDataSetChanged();
								}
								// Reached for every kind that completes, and also for a
								// dustbinType outside 0 to 5, where nothing is restored.
								restoreDialog.dismiss();
							}
						});
				restoreDialog.show();
			}
		});

		// Fills the list for the initial kind 0. It appends without clearing, which works here
		// because listItems was created empty a few lines above.
		loadTasks();
		
		applyTheme();
	}

	/**
	 * Applies theme colours to the root background, the refresh spinner and both dialogs. Each
	 * target is null-checked before use.
	 */
	private void applyTheme() {
		View root = findViewById(R.id.dustbin_root_layout);
		if (root != null) {
			root.setBackgroundColor(getResources().getColor(ThemeColorUtils
					.getThemeLightBackground()));
		}
		if (refreshLayout != null) {
			int accent = getResources().getColor(
					ThemeColorUtils.getThemeAccentColor());
			refreshLayout
					.setColorSchemeColors(accent);
		}
		if (restoreDialog != null) {
			restoreDialog.refresh();
		}
		if (clearAllDialog != null) {
			clearAllDialog.refresh();
		}
	}

	/**
	 * Asks the server to purge the shown kind, sending only the user key to that kind's endpoint
	 * constant. Only on result code 200 are the local rows with flag "D" deleted in bulk and the
	 * shared list emptied. A non-200 result or a failure changes nothing locally and shows no
	 * message.
	 */
	private void clearDustbinOnServer()
	{
		if(this.dustbinType ==0)
		{
			SortedMap<String, String> paramter = new TreeMap<String, String>();
			paramter.put("usrKey",String.valueOf(MyApplication.currentUser.getUsrKey()));//获取用户的Key
			AbRequestParams params = SignUtil.packageParamter(paramter);
			MyApplication.httpUtil.post(Constant.c6,params, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
			}
			@Override
			public void onSuccess(int statusCode ,String content) {
				AppResponse<Integer> response = 
						AbJsonUtil.fromJson(content,new TypeToken<AppResponse<Integer>>(){}.getType());
				if(response.getResultcode() == 200)
				{
					QueryBuilder<Tasks> queryBuilder = DustbinActivity.this.tasksDao.queryBuilder();
					queryBuilder.where(TasksDao.Properties.SyncFlag.eq("D"));
					// The bulk delete leaves already loaded entity objects attached to the
					// session. The tasks field still holds them, but with listItems empty no row
					// can be tapped to reach them.
					queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
								
					// Clears through the static accessor, which returns the same list the adapter
					// renders, so the list's empty view appears.
					DustbinActivity.getListItems().clear();
					DustbinActivity.this.adapter.notifyDataSetChanged();
					
					AbToastUtil.showToast(getApplicationContext(), "任务垃圾清除完毕~");
				}
			}
		
			@Override
			public void onFinish() {
			}
			@Override
			public void onFailure(int statusCode ,String content, Throwable error) {
			}
		});
		}
		else if(this.dustbinType ==1)
		{
			SortedMap<String, String> paramter = new TreeMap<String, String>();
			paramter.put("usrKey",String.valueOf(MyApplication.currentUser.getUsrKey()));//获取用户的Key
			AbRequestParams params = SignUtil.packageParamter(paramter);
			MyApplication.httpUtil.post(Constant.i6,params, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
			}
			@Override
			public void onSuccess(int statusCode ,String content) {
				AppResponse<Integer> response = 
						AbJsonUtil.fromJson(content,new TypeToken<AppResponse<Integer>>(){}.getType());
				if(response.getResultcode() == 200)
				{
					QueryBuilder<MDContent> queryBuilder = DustbinActivity.getDiaryDao(DustbinActivity.this).queryBuilder();
					// The condition is the same SyncFlag property that loadItems uses for this
					// kind, so the deleted set is the set that was shown.
					queryBuilder.where(TasksDao.Properties.SyncFlag.eq("D"));
					queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
								
					DustbinActivity.getListItems().clear();
					DustbinActivity.this.adapter.notifyDataSetChanged();
					
					AbToastUtil.showToast(getApplicationContext(), "晨间日记垃圾清除完毕~");
				}
			}
		
			@Override
			public void onFinish() {
			}
			@Override
			public void onFailure(int statusCode ,String content, Throwable error) {
			}
		});
		}
		else if(this.dustbinType ==2){
			SortedMap<String, String> paramter = new TreeMap<String, String>();
			paramter.put("usrKey",String.valueOf(MyApplication.currentUser.getUsrKey()));//获取用户的Key
			AbRequestParams params = SignUtil.packageParamter(paramter);
			MyApplication.httpUtil.post(Constant.d6,params, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
			}
			@Override
			public void onSuccess(int statusCode ,String content) {
				
				AppResponse<Integer> response = 
						AbJsonUtil.fromJson(content,new TypeToken<AppResponse<Integer>>(){}.getType());
				if(response.getResultcode() == 200)
				{
					QueryBuilder<Project> queryBuilder = DustbinActivity.getProjectDao(DustbinActivity.this).queryBuilder();
					queryBuilder.where(TasksDao.Properties.SyncFlag.eq("D"));
					queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
								
					DustbinActivity.getListItems().clear();
					DustbinActivity.this.adapter.notifyDataSetChanged();
					
					AbToastUtil.showToast(getApplicationContext(), "项目垃圾清除完毕~");
				}
			}
		
			@Override
			public void onFinish() {
			}
			@Override
			public void onFailure(int statusCode ,String content, Throwable error) {
			}
		});
		}
		else if(this.dustbinType ==3){
			SortedMap<String, String> paramter = new TreeMap<String, String>();
			paramter.put("usrKey",String.valueOf(MyApplication.currentUser.getUsrKey()));//获取用户的Key
			AbRequestParams params = SignUtil.packageParamter(paramter);
			MyApplication.httpUtil.post(Constant.e6,params, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
			}
			@Override
			public void onSuccess(int statusCode ,String content) {
				
				AppResponse<Integer> response = 
						AbJsonUtil.fromJson(content,new TypeToken<AppResponse<Integer>>(){}.getType());
				if(response.getResultcode() == 200)
				{
					QueryBuilder<Scene> queryBuilder = DustbinActivity.getSceneDao(DustbinActivity.this).queryBuilder();
					queryBuilder.where(TasksDao.Properties.SyncFlag.eq("D"));
					queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
								
					DustbinActivity.getListItems().clear();
					DustbinActivity.this.adapter.notifyDataSetChanged();
					
					AbToastUtil.showToast(getApplicationContext(), "情景垃圾清除完毕~");
				}
			}
		
			@Override
			public void onFinish() {
			}
			@Override
			public void onFailure(int statusCode ,String content, Throwable error) {
			}
		});
		}
		else if(this.dustbinType == 4){
			SortedMap<String, String> paramter = new TreeMap<String, String>();
			paramter.put("usrKey",String.valueOf(MyApplication.currentUser.getUsrKey()));//获取用户的Key
			AbRequestParams params = SignUtil.packageParamter(paramter);
			MyApplication.httpUtil.post(Constant.f6,params, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
			}
			@Override
			public void onSuccess(int statusCode ,String content) {
				
				AppResponse<Integer> response = 
						AbJsonUtil.fromJson(content,new TypeToken<AppResponse<Integer>>(){}.getType());
				if(response.getResultcode() == 200)
				{
					QueryBuilder<TimeLine> queryBuilder = DustbinActivity.getTimeLineDao(DustbinActivity.this).queryBuilder();
					queryBuilder.where(TasksDao.Properties.SyncFlag.eq("D"));
					queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
								
					DustbinActivity.getListItems().clear();
					DustbinActivity.this.adapter.notifyDataSetChanged();
					
					AbToastUtil.showToast(getApplicationContext(), "时间轴垃圾清除完毕~");
				}
			}
		
			@Override
			public void onFinish() {
			}
			@Override
			public void onFailure(int statusCode ,String content, Throwable error) {
			}
		});
		}
		else if(this.dustbinType ==5)
		{
			SortedMap<String, String> paramter = new TreeMap<String, String>();
			paramter.put("usrKey",String.valueOf(MyApplication.currentUser.getUsrKey()));//获取用户的Key
			AbRequestParams params = SignUtil.packageParamter(paramter);
			MyApplication.httpUtil.post(Constant.b9,params, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
			}
			@Override
			public void onSuccess(int statusCode ,String content) {
				AppResponse<Integer> response = 
						AbJsonUtil.fromJson(content,new TypeToken<AppResponse<Integer>>(){}.getType());
				if(response.getResultcode() == 200)
				{
					QueryBuilder<SubTask> queryBuilder = DustbinActivity.getSubTaskDao(DustbinActivity.this).queryBuilder();
					queryBuilder.where(TasksDao.Properties.SyncFlag.eq("D"));
					queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
								
					DustbinActivity.getListItems().clear();
					DustbinActivity.this.adapter.notifyDataSetChanged();
					
					AbToastUtil.showToast(getApplicationContext(), "子任务垃圾清除完毕~");
				}
			}
		
			@Override
			public void onFinish() {
			}
			@Override
			public void onFailure(int statusCode ,String content, Throwable error) {
			}
		});
		}
	}
	
	/**
	 * Undoes the 0.7 dimming applied when the filter popup is shown.
	 */
	private void resetWindowAlpha() {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = 1.0f;
		getWindow().setAttributes(params);
	}

	/**
	 * Pull-to-refresh only stops its spinner and does not reload anything. The scroll listener
	 * created here decides when the gesture is allowed at all.
	 */
	private void initRefresh() {
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.id_dustbin_swipe_ly);
		scrollListener = new SwipeScrollListener(refreshLayout);

		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshLayout.setRefreshing(false);
			}
		});
		// applyTheme replaces this colour with the accent colour at the end of onCreate.
		refreshLayout.setColorScheme(R.color.titlebar_color);
	}

	// 加载垃圾箱
	private void loadTasks() {
		// Builds rows for deleted tasks. Item type 1 marks a finished task (check icon) and type 0
		// an open one (clock icon). The time text is the creation time when it is non-empty;
		// otherwise it is one of the three box names when the start item equals that name. Any
		// other start item leaves the time unset.
		QueryBuilder<Tasks> queryBuilderTasks = tasksDao.queryBuilder();
		queryBuilderTasks.where(TasksDao.Properties.SyncFlag.eq("D"));
		tasks = queryBuilderTasks.list();

		for (int i = 0; i < tasks.size(); i++) {
			ListItem listItem = new ListItem();
			// Task rows are keyed by taskKey; the other kinds in loadItems are keyed by row id.
			listItem.setKey(tasks.get(i).getTaskKey());
			if (tasks.get(i).getTaskState()) {
				listItem.setType(1);// 显示对号
			} else {
				listItem.setType(0);// 显示时钟
			}
			listItem.setName(tasks.get(i).getTaskName());
			if (tasks.get(i).getTaskCreateTime() != null&& !tasks.get(i).getTaskCreateTime().isEmpty()) {// 显示创建时间
				listItem.setTime(tasks.get(i).getTaskCreateTime());
			} else if (tasks.get(i).getTaskStartItem().equals("收集箱")) {// 显示"收集箱"
				listItem.setTime("收集箱");
			} else if (tasks.get(i).getTaskStartItem().equals("将来也许")) {// 显示"将来也许"
				listItem.setTime("将来也许");
			} else if (tasks.get(i).getTaskStartItem().equals("委托等待")) {// 显示"委托等待"
				listItem.setTime("委托等待");
			}
			listItems.add(listItem);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Builds the custom action bar: a back button that finishes the activity, the title with its
	 * filter button, and the clean button. Icons are found by child index, so the layout must keep
	 * the icon at child 0 of the back and clean layouts and at child 1 of the filter layout.
	 */
	private void initActionBar(int customLayoutRes, Context context) {
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View customView = inflater.inflate(customLayoutRes,
					new RelativeLayout(context), false);
			actionBar.setCustomView(customView, new ActionBar.LayoutParams(
					ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));

			ThemeColorUtils
					.applyThemeToTitleBar((RelativeLayout) customView
							.findViewById(R.id.dustbin_header_layout),
							R.id.dustbin_left_menu_layout);

			LinearLayout startReturn = (LinearLayout) customView
					.findViewById(R.id.dustbin_left_menu_layout);
			ImageView startReturnImg = (ImageView) startReturn.getChildAt(0);
			if (startReturnImg != null) {
				ThemeColorUtils.setIconImageTintRes(startReturnImg,
						android.R.color.white);
			}
			startReturn.setSoundEffectsEnabled(true);// 播放点击音效
			startReturn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 防双击
					if (!Utils.isFastClick()) {
						return;
					}

					finish();// 销毁当前Activity
				}
			});

			titleView = (TextView) customView.findViewById(R.id.tv_dustbin_name);
			chooseLayout = (LinearLayout) customView
					.findViewById(R.id.ll_chose_dustbin);
			ImageView chooseTypeImage = (ImageView) chooseLayout.getChildAt(1);
			if (chooseTypeImage != null) {
				ThemeColorUtils.setIconImageTintRes(chooseTypeImage,
						android.R.color.white);
			}
			chooseLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// 防双击
					if (!Utils.isFastClick()) {
						return;
					}

					// The popup opens only if it is not already showing, so a repeated tap neither
					// stacks popups nor dims the window twice.
					if (!filterPopup.isShowing()) {
						filterPopup.showAtLocation(listView, Gravity.BOTTOM,
								0, 0);

						WindowManager.LayoutParams params = getWindow()
								.getAttributes();
						// Dims the window behind the popup; onPopupDismissed sets the alpha back
						// to 1.
						params.alpha = 0.7f;
						getWindow().setAttributes(params);
					}
				}
			});

			LinearLayout cleanLayout = (LinearLayout) customView
					.findViewById(R.id.dustbin_clean_btn_layout);
			ImageView cleanImage = (ImageView) cleanLayout.getChildAt(0);
			if (cleanImage != null) {
				ThemeColorUtils
						.setIconImageTintRes(cleanImage, android.R.color.white);
			}
			cleanLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 防双击
					if (!Utils.isFastClick()) {
						return;
					}
					// Clearing requires a connection, because local rows are deleted only after
					// the server confirms.
					if (!NetworkCompat.isNetworkConnected(AppContextHolder
							.getContext())) {
						AbToastUtil.showToast(getApplicationContext(),
								"此功能需要联网使用");
						return;
					}
					clearAllDialog.getConfirmButton().setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// 防双击
									if (!Utils.isFastClick()) {
										return;
									}

									clearDustbinOnServer();// 清空数据库

									clearAllDialog.dismiss();
								}
							});

					clearAllDialog.show();
				}
			});
		}
	}

	// 根据选择的过滤类型加载内容
	private void loadItems() {
		// 显示任务垃圾
		if (this.dustbinType == 0) {
			DustbinActivity.listItems.clear();
			QueryBuilder<Tasks> queryBuilderTasks = tasksDao.queryBuilder();
			queryBuilderTasks.where(TasksDao.Properties.SyncFlag.eq("D"));
			tasks = queryBuilderTasks.list();

			for (int i = 0; i < tasks.size(); i++) {
				ListItem listItem = new ListItem();
				listItem.setKey(tasks.get(i).getTaskKey());
				if (tasks.get(i).getTaskState()) {
					listItem.setType(1);// 显示对号
				} else {
					listItem.setType(0);// 显示时钟
				}
				listItem.setName(tasks.get(i).getTaskName());
				if (tasks.get(i).getTaskCreateTime() != null&& !tasks.get(i).getTaskCreateTime().isEmpty()) {// 显示创建时间
					listItem.setTime(tasks.get(i).getTaskCreateTime());
				} else if (tasks.get(i).getTaskStartItem().equals("收集箱")) {// 显示"收集箱"
					listItem.setTime("收集箱");
				} else if (tasks.get(i).getTaskStartItem().equals("将来也许")) {// 显示"将来也许"
					listItem.setTime("将来也许");
				} else if (tasks.get(i).getTaskStartItem().equals("委托等待")) {// 显示"委托等待"
					listItem.setTime("委托等待");
				}
				listItems.add(listItem);
			}
			adapter.notifyDataSetChanged();
		} 
		//显示日记垃圾
		else if (this.dustbinType == 1)
		{
			DustbinActivity.listItems.clear();  
			QueryBuilder<MDContent> queryBuilderDiary = diaryDao.queryBuilder();
			queryBuilderDiary.where(TasksDao.Properties.SyncFlag.eq("D"));
			diaries = queryBuilderDiary.list();
			  
			for (int i = 0; i < diaries.size(); i++) {  
			ListItem listItem = new ListItem();  
			// Diary rows are keyed by row id and use item type 5, which selects the morning diary
			// icon.
			listItem.setKey(diaries.get(i).getId());  
			listItem.setType(5);  // 晨间日记
			// The name is the fixed diary label followed by createTime; the time text is
			// createTime alone.
			listItem.setName("晨间日记"+diaries.get(i).getCreateTime());  
			listItem.setTime(diaries.get(i).getCreateTime());  
			listItems.add(listItem);  
			}  
			adapter.notifyDataSetChanged(); 
		}
		//显示项目垃圾
		else if (this.dustbinType == 2)
		{
			DustbinActivity.listItems.clear();  
			QueryBuilder<Project> queryBuilderProducts = projectDao.queryBuilder();  
			queryBuilderProducts.where(TasksDao.Properties.SyncFlag.eq("D"));
			projects = queryBuilderProducts.list();  
			  
			for (int i = 0; i < projects.size(); i++) {  
			ListItem listItem = new ListItem();  
			listItem.setKey(projects.get(i).getId());  
			 // Type 2 selects the project icon in the adapter.
			 listItem.setType(2);  
			 listItem.setName(projects.get(i).getProjectName());  
			 // Only "false" shows 未归档. "true" and null both fall through to 已归档.
			 if("false".equals(projects.get(i).getProjectState())){
				 listItem.setTime("未归档");  
			 }else {
				  listItem.setTime("已归档");  
			 }
			 listItems.add(listItem);  
			}  
			  adapter.notifyDataSetChanged(); 
		}
		//显示情景垃圾
		else if (this.dustbinType == 3)
		{
			DustbinActivity.listItems.clear();  
			QueryBuilder<Scene> queryBuilderContexts = sceneDao.queryBuilder();  
			queryBuilderContexts.where(TasksDao.Properties.SyncFlag.eq("D"));
			scenes= queryBuilderContexts.list();  
			  
			for (int i = 0; i < scenes.size(); i++) {  
			 ListItem listItem = new ListItem();  
			 listItem.setKey(scenes.get(i).getId());  
			 listItem.setType(3);  
			 listItem.setName(scenes.get(i).getSceneName());  
			 // Scenes carry no date, so every scene row shows the fixed label 情景 as its time text.
			 listItem.setTime("情景");  
			 listItems.add(listItem);  
			}
			  adapter.notifyDataSetChanged(); 
		}
		//显示时间轴垃圾
		else if (this.dustbinType == 4)
		{
			DustbinActivity.listItems.clear();
			QueryBuilder<TimeLine> queryBuilderTimeLine = timeLineDao.queryBuilder();
			queryBuilderTimeLine.where(TasksDao.Properties.SyncFlag.eq("D"));
			timeLines = queryBuilderTimeLine.list();
			for (int i = 0; i < timeLines.size(); i++) {
				ListItem listItem = new ListItem();
				listItem.setKey(timeLines.get(i).getId());
				listItem.setType(4);
				listItem.setName(timeLines.get(i).getTlName());
				// Start and end times must each hold a date part, one space and a colon-separated
				// clock; only the hours and minutes are kept. Example: "2016-05-01 08:30:00" and
				// "2016-05-01 09:45:00" give 08:30-09:45. A value without a space or a colon
				// throws ArrayIndexOutOfBoundsException.
				String startTime[] = timeLines.get(i).getStartTime().split(" ");
				String endTime[] = timeLines.get(i).getEndTime().split(" ");
				String s1 = startTime[1].split(":")[0] + ":"
						+ startTime[1].split(":")[1];
				String s2 = endTime[1].split(":")[0] + ":"
						+ endTime[1].split(":")[1];
				listItem.setTime(s1 + "-" + s2);
				listItems.add(listItem);
			}
			adapter.notifyDataSetChanged();
		}
		//显示子任务垃圾
		else if (this.dustbinType == 5){
			DustbinActivity.listItems.clear();  
			QueryBuilder<SubTask> queryBuilderSubTask = subTaskDao.queryBuilder();
			queryBuilderSubTask.where(TasksDao.Properties.SyncFlag.eq("D"));
			subTasks = queryBuilderSubTask.list();  
			for (int i = 0; i < subTasks.size(); i++) {  
				 ListItem listItem = new ListItem();
					listItem.setKey(subTasks.get(i).getId());
					// 子任务
					if(subTasks.get(i)!=null){
						// Subtasks reuse the task icons: type 1 when getSubTaskState is true, type
						// 0 otherwise. The time text is the fixed label 子任务.
						if (subTasks.get(i).getSubTaskState()) {
							listItem.setType(1);// 显示对号
						} else {
							listItem.setType(0);// 显示时钟
						}
						listItem.setName(subTasks.get(i).getSubTaskName());
						listItem.setTime("子任务");
						listItems.add(listItem);
					}
			 }
			  adapter.notifyDataSetChanged(); 
		}
		
	}

	/**
	 * Static hook called by the popup's dismiss listener in onCreate.
	 */
	public static void onPopupDismissed(DustbinActivity activity) {
		activity.resetWindowAlpha();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The custom action bar is built here rather than in onCreate, so titleView and
		// chooseLayout stay null until the framework first creates the options menu. The return
		// value comes from onPrepareOptionsMenu.
		initActionBar(R.layout.dustbin_actionbar, this);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pause and resume are reported to MobclickAgent so that the analytics session covers this
		// screen.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	/**
	 * Multi-choice listener for the list. It inflates dustbin_multi_list_menu and a custom count
	 * view. Its only handled action shows a toast and ends the mode without changing any data.
	 */
	public class MultiChoiceCallback implements AbsListView.MultiChoiceModeListener {
		/** action view */
		public View actionView = null;
		/** 显示一共选了多少个 */
		public TextView countView = null;

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem menuItem) {
			if (menuItem.getItemId() == R.id.dustbin_multi_action_moveto)
			{
				AbToastUtil.showToast(getApplicationContext(), "移动成功");
			}

			// Ends the mode for any item. Returning false reports the click as not consumed.
			mode.finish();
			return false;
		}

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			getMenuInflater().inflate(R.menu.dustbin_multi_list_menu, menu);
			// The custom view is inflated once and reused by every later action mode.
			if (actionView == null) {
				LayoutInflater inflater = LayoutInflater
						.from(getApplicationContext());
				actionView = inflater.inflate(
						R.layout.list_multi_select_actionbar, null);
				countView = (TextView) actionView
						.findViewById(R.id.selected_conv_count);
			}
			mode.setCustomView(actionView);
			return true;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			// Redraws the list and clears the checked positions, so no row keeps a selected look
			// after the mode ends.
			DustbinActivity.this.adapter.notifyDataSetChanged();
			DustbinActivity.this.listView.clearChoices();
		}

		@Override
		public void onItemCheckedStateChanged(ActionMode arg0, int arg1,
				long arg2, boolean arg3) {
			// updateSelectionCount has an empty body, so countView does not change here.
			// invalidate makes the mode call onPrepareActionMode again.
			updateSelectionCount();
			arg0.invalidate();
			DustbinActivity.this.adapter.notifyDataSetChanged();
		}

		@Override
		public boolean onPrepareActionMode(ActionMode arg0, Menu arg1) {
			// Only when no view exists yet, a fresh view is set on the mode and countView points
			// into it; actionView itself stays null on this path.
			if (actionView == null) {
				LayoutInflater inflater = LayoutInflater
						.from(getApplicationContext());
				ViewGroup view = (ViewGroup) inflater.inflate(
						R.layout.list_multi_select_actionbar, null);
				arg0.setCustomView(view);

				countView = (TextView) view
						.findViewById(R.id.selected_conv_count);
			}
			return true;
		}

		public void updateSelectionCount() {
		}
	}
	/**
	 * Static accessors expose the activity's fields and private methods to code that holds an
	 * instance. The raw List return types need a cast at the call site.
	 */
	public static List getDiaries(DustbinActivity DustbinActivity) {
		return DustbinActivity.diaries;
	}
	
	public static MDContentDao getDiaryDao(DustbinActivity DustbinActivity) {
		return DustbinActivity.diaryDao;
	}
	
	public static List getProjects(DustbinActivity DustbinActivity) {
		return DustbinActivity.projects;
	}
	public static ProjectDao getProjectDao(DustbinActivity DustbinActivity) {
		return DustbinActivity.projectDao;
	}
	public static List getScenes(DustbinActivity DustbinActivity) {
		return DustbinActivity.scenes;
	}
	public static SceneDao getSceneDao(DustbinActivity DustbinActivity) {
		return DustbinActivity.sceneDao;
	}
	public static List getTimeLines(DustbinActivity DustbinActivity) {
		return DustbinActivity.timeLines;
	}
	public static TimeLineDao getTimeLineDao(DustbinActivity DustbinActivity) {
		return DustbinActivity.timeLineDao;
	}
	public static List getSubTasks(DustbinActivity DustbinActivity) {
		return DustbinActivity.subTasks;
	}
	public static SubTaskDao getSubTaskDao(DustbinActivity DustbinActivity) {
		return DustbinActivity.subTaskDao;
	}
	public static int getDustbinType(DustbinActivity DustbinActivity) {
		return DustbinActivity.dustbinType;
	}
	public static ConfirmDialog getRestoreDialog(DustbinActivity DustbinActivity) {
		return DustbinActivity.restoreDialog;
	}
	/**
	 * Returns the value just assigned. It does not reload the list; reloadItems does that.
	 */
	public static int setDustbinType(DustbinActivity DustbinActivity,int dustbinType) {
		return DustbinActivity.dustbinType = dustbinType;
	}
	public static SwipeRefreshLayout getRefreshLayout(DustbinActivity DustbinActivity) {
		return DustbinActivity.refreshLayout;
	}
	public static ListView getListView(DustbinActivity DustbinActivity) {
		return DustbinActivity.listView;
	}
	public static void clearDustbinOnServerOf(DustbinActivity DustbinActivity) {
		// Runs the private server purge for the instance's current dustbinType.
		DustbinActivity.clearDustbinOnServer();
	}
	public static ConfirmDialog getClearAllDialog(DustbinActivity DustbinActivity) {
		return DustbinActivity.clearAllDialog;
	}
	public static TextView getTitleView(DustbinActivity DustbinActivity) {
		return DustbinActivity.titleView;
	}
	public static void reloadItems(DustbinActivity DustbinActivity) {
		// Rebuilds the list for the instance's current dustbinType; every filter item in onCreate
		// calls this.
		DustbinActivity.loadItems();
	}
	// 列表适配器
		public class DustbinAdapter extends BaseAdapter {

			/** items */
			public List<ListItem> items = null;

			/** context */
			public Context context = null;
			
			/** 动态加载xml配置文件布局 */
			public LayoutInflater inflater = null;

			/**
			 * Holds the holder of the row bound last. Each getView call reassigns it, so it is
			 * meaningful only during that call.
			 */
			public ViewHolder holder = null;

			/**
			 * constructor
			 * */
			public DustbinAdapter(Context context, List<ListItem> items) {
				this.context = context;
				this.items = items;
				inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}

			public ListItem getItem(int i) {
				return items.get(i);
			}

			@Override
			public int getCount() {
				return items.size();
			}
			

			@Override
			public View getView(int position, View view, ViewGroup arg2) {
				// New views are inflated and their child views cached in a ViewHolder tag;
				// recycled views reuse that tag. The root of dustbin_child_item must be a
				// MaterialRippleLayout or the cast throws.
				if (view == null) {
					holder = new ViewHolder();
					view = (MaterialRippleLayout) inflater.inflate(R.layout.dustbin_child_item, null);

					holder.rootView = view.findViewById(R.id.dustbin_item_root);
					holder.iconView = (ImageView) view
							.findViewById(R.id.dustbin_imageview);
					holder.nameView = (TextView) view
							.findViewById(R.id.dustbin_nameview);
					holder.timeView = (TextView) view
							.findViewById(R.id.dustbin_timeview);
					view.setTag(holder);
				} else {
					holder = (ViewHolder) view.getTag();
				}

				// Background and text colours are set on every bind, so recycled rows follow the
				// current theme.
				if (holder.rootView != null) {
					int color = getResources().getColor(
							ThemeColorUtils.getThemeLightBackground());
					holder.rootView.setBackgroundColor(color);
				}

				ThemeColorUtils.setThemeTextColor(holder.nameView);
				ThemeColorUtils.setThemeTextColor(holder.timeView);

				// Type 0 gives a clock, 1 a check, 2 a project, 3 a scene, 4 a time record and 5 a
				// morning diary icon. A type outside 0 to 5 keeps whatever background the recycled
				// view had.
				if (items.get(position).getType() == 0) {
					holder.iconView.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.time4_blue_icon));
				} else if (items.get(position).getType() == 1) {
					holder.iconView.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.btn_check_on_dark));
				} else if (items.get(position).getType() == 2) {
					holder.iconView.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.leftbox_projects));
				} else if (items.get(position).getType() == 3) {
					holder.iconView.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.leftbox_contexts));
				} else if (items.get(position).getType() == 4) {
					holder.iconView.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.wf_modify_time_record_icon));
				} else if (items.get(position).getType() == 5){
					holder.iconView.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.leftbox_morning_diary_icon));
				}
				Drawable drawable = holder.iconView.getBackground();
				if (drawable != null) {
					// mutate gives this drawable its own state, so the accent filter does not tint
					// other drawables loaded from the same resource. SRC_IN keeps the icon's shape
					// and replaces its colour.
					drawable = drawable.mutate();
					drawable.setColorFilter(
							getResources().getColor(
									ThemeColorUtils.getThemeAccentColor()),
							PorterDuff.Mode.SRC_IN);
					holder.iconView.setBackgroundDrawable(drawable);
				}

				holder.nameView.setText(items.get(position).getName());
				holder.timeView.setText(items.get(position).getTime());

				return view;
			}

			/**
			 * The row id is the list position, not the record key.
			 */
			public long getItemId(int i) {
				return i;
			}

			public class ViewHolder {
				public View rootView;
				public ImageView iconView;
				public TextView nameView;
				public TextView timeView;
			}
		}

		/**
		 * Lets the swipe gesture start only when the list is scrolled to its very top, and
		 * forwards onScroll to an optional delegate.
		 */
		public static class SwipeScrollListener implements AbsListView.OnScrollListener {
			public SwipeRefreshLayout refreshLayout;
			public AbsListView.OnScrollListener delegate;

			public SwipeScrollListener(SwipeRefreshLayout refreshLayout) {
				this.refreshLayout = refreshLayout;
			}

			public SwipeScrollListener(SwipeRefreshLayout refreshLayout,
					AbsListView.OnScrollListener delegate) {
				this.refreshLayout = refreshLayout;
				this.delegate = delegate;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// getChildAt takes an index among visible children. The test below passes only
				// when firstVisibleItem is 0, and then that index is the first visible child.
				// Example: first item 0 with top 0 enables refresh; a top of -12, or first item 3,
				// disables it. An empty list has no child, so the offset counts as 0 and refresh
				// is enabled.
				View topChild = view.getChildAt(firstVisibleItem);
				int topOffset = topChild == null ? 0 : topChild.getTop();

				if (firstVisibleItem == 0 && topOffset == 0) {
					refreshLayout.setEnabled(true);
				} else {
					refreshLayout.setEnabled(false);
				}

				if (delegate != null) {
					delegate.onScroll(view, firstVisibleItem, visibleItemCount,
							totalItemCount);
				}
			}

			/**
			 * Scroll state changes are ignored and are not forwarded to the delegate.
			 */
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
		}

		public static DustbinFilterPopup getFilterPopup(DustbinActivity DustbinActivity) {
			return DustbinActivity.filterPopup;
		}
		/**
		 * Takes no instance because listItems is static; the clear callbacks use it to empty the
		 * list the adapter shows.
		 */
		public static List<ListItem> getListItems() {
			return DustbinActivity.listItems;
		}
		public static DustbinAdapter getAdapter(DustbinActivity DustbinActivity) {
			return DustbinActivity.adapter;
		}
		public static TasksDao getTasksDao(DustbinActivity DustbinActivity) {
			return DustbinActivity.tasksDao;
		}
		public static List getTasks(DustbinActivity DustbinActivity) {
			return DustbinActivity.tasks;
		}
}
