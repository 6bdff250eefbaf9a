/*
 * Shows the user's scenes from the local greenDAO store in a list and lets the user open, rename
 * or delete one. The list is filled by reloadScenes, which first runs once initActionBar has built
 * the custom title bar and found the count label, and again on each sync broadcast received while
 * the screen is resumed. A long press records selectedPosition and starts an action mode whose
 * delete and edit actions open dialogs that act on that stored position. Deletes and renames set
 * the row's sync flag and version locally, try to push the change to the server, and set the
 * version to -1 when the push cannot be made or is rejected.
 */
package com.melvovo.app.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbWifiUtil;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.melvovo.app.R;
import com.melvovo.app.base.BaseActivity;
import com.melvovo.app.entity.Scene;
import com.melvovo.app.entity.SceneDao;
import com.melvovo.app.entity.Tasks;
import com.melvovo.app.entity.TasksDao;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.global.SysApplication;
import com.melvovo.app.net.AppResponse;
import com.melvovo.app.utils.NetworkCompat;
import com.melvovo.app.utils.SignUtil;
import com.melvovo.app.utils.SystemBarTintManager;
import com.melvovo.app.utils.ThemeColorUtils;
import com.melvovo.app.utils.Utils;
import com.melvovo.app.view.LineEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import app.core.AppContextHolder;
import de.greenrobot.dao.query.QueryBuilder;

public class SceneViewActivity extends BaseActivity{
    public ListView listView = null;
	public SceneListAdapter adapter = null;
	/**
	 * Same list object the adapter holds; reloadScenes replaces it with a fresh query result and
	 * hands the new list to the adapter, so both must be updated together.
	 */
	public List<Scene> scenes = null;
	public SwipeRefreshLayout swipeRefresh = null;
	public ScrollListener scrollListener = null; 
	public SceneDao sceneDao = null;
	public TasksDao tasksDao = null;
	public MultiChoiceListener choiceListener = null;
	public LinearLayout itemLayout = null;
	public EditText editText;
	/**
	 * Set only in initActionBar; reloadScenes writes the count into it, so it must be non-null
	 * before any reload.
	 */
	public TextView taskCountView = null;//显示地点数目
	/**
	 * Index into scenes of the row last long-pressed; stays -1 until the first long press, and the
	 * delete and edit actions read it.
	 */
	public int selectedPosition = -1;
	// A pull that stored new rows reloads the list once its reply has arrived.
	private BroadcastReceiver syncReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Guards against a broadcast arriving before the action bar exists, since reloadScenes
			// would otherwise write to a null label.
			if (taskCountView != null) {
				reloadScenes();
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Translucent status and navigation bars need API 19 or later; on older devices the tint
		// manager below has nothing to draw behind.
		if (Build.VERSION.SDK_INT >= 19) {
		    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}

		this.setContentView(R.layout.scene_view_layout);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		 tintManager.setStatusBarTintEnabled(true);
		 tintManager.setNavigationBarTintEnabled(false);
		Utils.setStatusBarColor(tintManager);
		SysApplication.getInstance().addActivity(this);//加入到Activity管理队列
		this.listView = (ListView)findViewById(R.id.scene_list_view);
		choiceListener = new MultiChoiceListener();
		initSwipeRefresh();
		TextView emptyView = (TextView)findViewById(R.id.scene_list_empty_view);
		// The adapter starts on an empty list; rows only appear after initActionBar calls
		// reloadScenes.
		scenes = new ArrayList<Scene>();
		sceneDao = MyApplication.getDaoSession(getApplicationContext()).getSceneDao();
		tasksDao = MyApplication.getDaoSession(getApplicationContext()).getTasksDao();
		this.adapter = new SceneListAdapter(this,scenes);
		this.listView.setEmptyView(emptyView);
		this.listView.setAdapter(this.adapter);
		this.listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);//单选
		this.listView.setMultiChoiceModeListener(choiceListener);
		
		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Scene scene = scenes.get(position);
				Intent intent = new Intent();
				intent.setClass(SceneViewActivity.this, ShowSceneInfoActivity.class);
				Bundle bundle = new Bundle();
				// The whole Scene is passed as a Serializable extra, and the IntentSource tag
				// tells the detail screen this launch came from an item click.
				bundle.putSerializable("com.melvovo.app.scene_ser", scene);
				intent.putExtras(bundle);
				intent.putExtra("com.melvovo.app.activity.IntentSource", "scene_item_click_intent");
				startActivity(intent);
			}
			
		});
		this.listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Starts the contextual action mode by hand; the highlighted row's layout is kept
				// in itemLayout so onDestroyActionMode can restore its background.
				listView.startActionMode(choiceListener);
				selectedPosition = position;
				itemLayout = (LinearLayout)view.findViewById(R.id.scene_view_list_item_layout);
				itemLayout.setBackgroundDrawable(getResources().getDrawable(R.color.use_item_deleted_selected));
				return true;
			}
		});
		applyTheme();
	}

	private void applyTheme() {
		int lightBg = ThemeColorUtils.getThemeLightBackground();
		SwipeRefreshLayout container = (SwipeRefreshLayout) findViewById(R.id.id_scene_swipe_ly);
		if (container != null) {
			container.setBackgroundResource(lightBg);
		}
		if (listView != null) {
			listView.setBackgroundResource(lightBg);
		}
		TextView emptyView = (TextView) findViewById(R.id.scene_list_empty_view);
		if (emptyView != null) {
			ThemeColorUtils.setThemeAccentTextColor(emptyView);
		}
	}

	private void applyThemeToWindow(Window w) {
		View decor = w.getDecorView();
		if (decor != null) {
			decor.setBackgroundResource(ThemeColorUtils.getThemeLightBackground());
		}
	}

	/**
	 * Each call resets the configuration to defaults before returning, so resources are resolved
	 * with a font scale of 1 whatever the system settings are.
	 */
	@Override
	public Resources getResources() {  
	    Resources res = super.getResources();    
	    Configuration config=new Configuration();   
	    config.setToDefaults();
	    res.updateConfiguration(config,res.getDisplayMetrics());
	    return res;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    // The custom title bar is built here rather than in onCreate; this is also where the first
	    // reloadScenes runs.
	    initActionBar(R.layout.scene_view_actionbar, SceneViewActivity.this);	      
	    return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the registration in onResume, so sync broadcasts are handled only while the
		// screen is in the foreground.
		unregisterReceiver(syncReceiver);
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		registerReceiver(syncReceiver, new IntentFilter(Constant.SYNC_SERVICE_DATA_ACTION));
		MobclickAgent.onResume(this);
	}

	@Override
	public void finish() {
		super.finish();
	}
    
	/**
	 * Marks the scene deleted with flag D, tries to post the deletion to the server, then drops it
	 * from the list and saves it locally. The local save happens at once with version 0 when
	 * online; the HTTP callback may later set version -1 and save again.
	 */
	private void removeScene(final int position){
		final Scene scene = scenes.get(position);
		// Version 0 marks a change waiting for upload; every path that cannot deliver it replaces
		// this with -1.
		scene.setLatestVersion(0L);
		scene.setSyncFlag("D");
		//判断网络
		if (NetworkCompat.isNetworkConnected(getApplicationContext())) {
			// A sorted map gives SignUtil a fixed key order (sceneKey, syncFlag, usrKey) for
			// building the signed request.
			SortedMap<String, String> params = new TreeMap<String, String>();
			params.put("sceneKey", String.valueOf(scene.getSceneKey()));
			params.put("usrKey", String.valueOf(scene.getUsrKey()));
			params.put("syncFlag", String.valueOf(scene.getSyncFlag()));//更新地点表同步字段
			AbRequestParams requestParams = SignUtil.packageParamter(params);
			MyApplication.httpUtil.post(Constant.L8, requestParams,new AbStringHttpResponseListener(){
				@Override
				public void onFailure(int statusCode, String content, Throwable error) {
					scene.setLatestVersion(-1L);
					sceneDao.update(scene);
				}
			
				@Override
				public void onSuccess(int statusCode, String content) {
					AppResponse<Long> r = (AppResponse<Long>) AbJsonUtil.fromJson(content,
							new TypeToken<AppResponse<Long>>() {
							}.getType());
					// A reply that parses but carries a result code other than 200 is treated like
					// a network failure.
					if (r.getResultcode() != 200) {
						scene.setLatestVersion(-1L);
						sceneDao.update(scene);
					}
				}

				@Override
				public void onFinish() {
				}

				@Override
				public void onStart() {
				}
			});
		}else {
			// Offline, no request is made and the row is saved below with version -1.
			scene.setLatestVersion(-1L);
		}
		// Removes by index from the list shared with the adapter; the Scene object is still held
		// by the callback, which can update it after removal.
		scenes.remove(position);
		sceneDao.update(scene);
		adapter.notifyDataSetChanged();
	}
	
	private void initSwipeRefresh() {
        swipeRefresh = (SwipeRefreshLayout)findViewById(R.id.id_scene_swipe_ly);
        scrollListener = new ScrollListener(swipeRefresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
			@Override
			public void onRefresh() {
				// The spinner is hidden right away instead of waiting for the sync to finish.
				Utils.syncSceneTableOption();
				swipeRefresh.setRefreshing(false);
			}
        });
        // 设置下拉刷新的按钮的颜色
        swipeRefresh.setColorScheme(android.R.color.holo_green_dark,
        android.R.color.holo_green_light,
        android.R.color.holo_orange_light,
        android.R.color.holo_red_light);
        // Lets the swipe layout start a refresh only when the list is scrolled to its very top.
        listView.setOnScrollListener(scrollListener);
    }

	private void initActionBar(int layoutID, Context context) {
		   ActionBar actionBar = getActionBar();
			if(actionBar!=null){
				actionBar.setDisplayShowHomeEnabled(false);
				actionBar.setDisplayShowCustomEnabled(true);
				actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
				LayoutInflater inflater=(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Inflating against a throwaway RelativeLayout without attaching gives the root
				// view proper layout params for the custom view.
				View view=inflater.inflate(layoutID, new RelativeLayout(context),false);
				ActionBar.LayoutParams param = new ActionBar.LayoutParams(
						ActionBar.LayoutParams.MATCH_PARENT,
						ActionBar.LayoutParams.MATCH_PARENT);
				actionBar.setCustomView(view,param);
				ThemeColorUtils.applyThemeToTitleBar((RelativeLayout) view.findViewById(R.id.sv_header_layout),
						R.id.scene_left_menu_layout);
				LinearLayout leftLayout = (LinearLayout)view.findViewById(R.id.scene_left_menu_layout);
				leftLayout.setBackgroundColor(Color.TRANSPARENT);
				ImageView leftImageView = (ImageView)leftLayout.getChildAt(0);
				if (leftImageView != null) {
					ThemeColorUtils.setIconImageTintRes(leftImageView, android.R.color.white);
				}
				leftLayout.setSoundEffectsEnabled(true);
				leftLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The click is ignored whenever Utils.isFastClick returns false.
						if(!Utils.isFastClick()){
							return;
						}
						finish();
					}
				});
				
				//添加地点图标
				LinearLayout rightLayout = (LinearLayout)view.findViewById(R.id.scene_add_task_layout);
				rightLayout.setBackgroundColor(Color.TRANSPARENT);
				ImageView rightImageView = (ImageView)rightLayout.getChildAt(0);
				if (rightImageView != null) {
					ThemeColorUtils.setIconImageTintRes(rightImageView, android.R.color.white);
				}
				rightLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!Utils.isFastClick()){
							return;
						}
						Intent intent = new Intent();
						intent.setClass(SceneViewActivity.this, AddSceneActivity.class);
						intent.putExtra("com.melvovo.app.activity.IntentSource", "add_scene_title_intent");
						startActivity(intent);
						overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
						// This screen closes after launching the add screen, so the slide
						// animation above replaces the default transition.
						finish();
					}
				});
				taskCountView = (TextView)view.findViewById(R.id.show_scene_task_count);
				// First load of the list, placed after taskCountView is found because reloadScenes
				// writes the count into it.
				reloadScenes();
			}
	}

    /**
     * Enables the swipe layout only at the list top and forwards scroll events to an optional
     * delegate. Example: first row at position 0 with top 0 enables refresh; the same row scrolled
     * up 10 px has top -10 and disables it, as does any first visible position above 0.
     */
    public static class ScrollListener implements AbsListView.OnScrollListener {
        public AbsListView.OnScrollListener delegate;
        public SwipeRefreshLayout refreshLayout;

        public ScrollListener(SwipeRefreshLayout refreshLayout) {
            this.refreshLayout = refreshLayout;
        }

        public ScrollListener(SwipeRefreshLayout refreshLayout, AbsListView.OnScrollListener delegate) {
            this.refreshLayout = refreshLayout;
            this.delegate = delegate;
        }

        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,int totalItemCount) {
            // getChildAt takes an index among visible children; it is only checked when
            // firstVisibleItem is 0, where that index is the first visible row.
            View child = absListView.getChildAt(firstVisibleItem);
            if (firstVisibleItem == 0) {
                // 如果首个元素的上边缘， 距离父布局值为0，就定义为滑动到了顶部
                if (child == null || child.getTop() == 0) {
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setEnabled(false);
                }
            } else {
                refreshLayout.setEnabled(false);
            }
            if (delegate != null) {
                delegate.onScroll(absListView, firstVisibleItem, visibleItemCount,totalItemCount);
            }
        }
    }
    
    public class SceneListAdapter extends BaseAdapter {
    	public LayoutInflater inflater;
		public List<Scene> scenes = null;
	    public Context context = null;
	    public ViewHolder holder = null;
	    
	    public SceneListAdapter(Context context,List<Scene> scenes){
			this.context = context;
			this.scenes = scenes;
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
	    
		@Override
		public int getCount() {
			return this.scenes.size();
		}
	
		@Override
		public Scene getItem(int position) {
			return this.scenes.get(position);
		}
		
		/**
		 * Must be called after the activity replaces its list, or getCount and getView keep
		 * reading the old, cleared list.
		 */
		public void setScenes(List<Scene> scenes){
			this.scenes = scenes;
		}
		
	
		@Override
		public long getItemId(int position) {
			// The row position doubles as the id, so ids shift when rows are removed.
			return position;
		}
	
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			Scene scene = scenes.get(position);
			String sceneName = scene.getSceneName();
			// Inflates a row only when no recycled view is offered; recycled rows reuse the
			// TextView cached in their tag.
			if (null == view) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.scene_view_list_item, null);
				holder.contentView = (TextView) view.findViewById(R.id.scene_listitem_content);
				view.setTag(holder);
			}else {
				holder = (ViewHolder) view.getTag();
			}
			holder.contentView.setText(sceneName);
			ThemeColorUtils.setThemeTextColor(holder.contentView);
			return view;
		}
		
		public class ViewHolder {  
			public TextView contentView;  
		}  
	}
    
    
    public class MultiChoiceListener implements AbsListView.MultiChoiceModeListener {
		public View actionBarView = null;
		public TextView selectedCountView = null;
	
		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			switch (item.getItemId()) {
				case R.id.scene_view_multi_action_delete:
					// The dialog gets the position now, so ending the action mode on the next line
					// does not affect which scene is deleted.
					showDeleteConfirm(selectedPosition);
					mode.finish();
					break;
				case R.id.scene_view_multi_action_edit:
					showEditDialog();
					mode.finish();
					break;
				default:
					break;
			}
			// Returning false does not stop the chosen action; the mode is already finished in the
			// matching case.
			return false;
		}
	
		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.scene_view_multi_list_menu, menu);
			if (actionBarView == null) {
				LayoutInflater inflater1 = LayoutInflater.from(getApplicationContext());
				actionBarView = inflater1.inflate(R.layout.list_multi_select_actionbar, null);
				selectedCountView = (TextView) actionBarView.findViewById(R.id.selected_conv_count);
			}
			mode.setCustomView(actionBarView);
			return true;
		}
	
		@Override
		public void onDestroyActionMode(ActionMode mode) {
		    adapter.notifyDataSetChanged();
		    listView.clearChoices();
		    // itemLayout is set by the long-click handler that started this mode, so it is the row
		    // whose highlight is being cleared.
		    itemLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_selector_background));
		}
	
		@Override
		public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
			updateSelectionCount();
			mode.invalidate();
			adapter.notifyDataSetChanged();
		}
	
		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// Builds the custom title view only if onCreateActionMode has not already created one.
			if (actionBarView == null) {
				LayoutInflater inflater1 = LayoutInflater.from(getApplicationContext());
				ViewGroup customView = (ViewGroup) inflater1.inflate(R.layout.list_multi_select_actionbar, null);
				mode.setCustomView(customView);
				selectedCountView = (TextView) customView.findViewById(R.id.selected_conv_count);
		    }
		    return true;
		 	  
		}
		
		public void updateSelectionCount() {

		}
	 
	}
	
    public void showDeleteConfirm(final int positon){
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("    删除该地点的操作，会使与之相关的任务一起删除，确认删除该地点？");
		builder.setTitle(null);
		builder.setNegativeButton("取消",new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Tasks are marked before removeScene runs, because removeScene takes the scene
				// out of the list and the key is read from it by position.
				deleteTasksOfScene(scenes.get(positon).getSceneKey());
				removeScene(positon);
			}
		});
		builder.create().show();
    }
    
    public void deleteTasksOfScene(Long sceneKey){
    	QueryBuilder<Tasks> tasksQb = tasksDao.queryBuilder();
		// Selects the scene's tasks except those whose start item is 垃圾箱 or FT; the matches are
		// marked D with their create time cleared, not removed from the database.
		tasksQb.where(TasksDao.Properties.TaskStartItem.notEq("垃圾箱"),TasksDao.Properties.SceneKey.eq(sceneKey),TasksDao.Properties.TaskStartItem.notEq("FT"));
		List<Tasks> tasks = tasksQb.list();
		for(int i =0; i<tasks.size(); ++i){
			tasks.get(i).setSyncFlag("D");
			tasks.get(i).setTaskCreateTime("");
			tasksDao.update(tasks.get(i));
		}
	}
    
    /**
     * Clears the old list first, which empties the adapter's current data, then loads every scene
     * not flagged D. Example: four stored scenes with one flagged D give three rows and the label
     * "3个".
     */
    public void reloadScenes() {
		scenes.clear();
		QueryBuilder<Scene> qb = sceneDao.queryBuilder();
		qb.where(SceneDao.Properties.SyncFlag.notEq("D"));
		scenes = qb.list();
		taskCountView.setText(String.valueOf(scenes.size())+"个");
		adapter.setScenes(scenes);
		adapter.notifyDataSetChanged();
	}
    
    //修改地点名
    public void showEditDialog(){
    	final AlertDialog dialog = new AlertDialog.Builder(this,R.style.circleCornerDialog).create();
		dialog.setTitle(null);
	    dialog.show();
	    Window window = dialog.getWindow();
	    window.setContentView(R.layout.homepage_modify_dialog_layout);
	    window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	    applyThemeToWindow(window);
		TextView textView = (TextView) window.findViewById(R.id.homepage_dialog_title_view);
	    textView.getPaint().setFakeBoldText(true);
	    textView.setText("编辑");
	    ThemeColorUtils.setThemeTextColor(textView);
		editText = (LineEditText)window.findViewById(R.id.le01_homepage_dialog);
		// Reads the scene at selectedPosition, so this must only run after a long press has set
		// it.
		editText.setText(scenes.get(selectedPosition).getSceneName());
	    ThemeColorUtils.applyThemeToInputField(editText);
	    Button cancleBtn = (Button)window.findViewById(R.id.dialog_cancle_button);
	    ThemeColorUtils.setThemeTextColor(cancleBtn);
	    cancleBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!Utils.isFastClick()){
					return;
				}
				dialog.dismiss();
			}
	    });
	    Button sureBtn = (Button)window.findViewById(R.id.dialog_sure_button);
	    // The confirm button background is themed with a corner radius of 4.
	    ThemeColorUtils.applyThemeButtonBackground(sureBtn, 4.0f);
	    sureBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!Utils.isFastClick()){
					return;
				}
				saveSceneEdit();
				dialog.dismiss();
			}
	   });
    }
    //修改保存
    public void saveSceneEdit(){
    	// Uses selectedPosition as it is at save time; the list must not have been reloaded in a
    	// different order while the dialog was open.
    	Scene scene = scenes.get(selectedPosition);
		scene.setSceneName(editText.getText().toString());
		// Flag M marks a rename; reloadScenes keeps such rows because it drops only D.
		scene.setSyncFlag("M");
		scene.setLatestVersion(0L);//刚刚修改的地点也要放入服务器中
		// Renames are uploaded only on Wi-Fi, unlike deletion, which posts on any network
		// connection.
		if (AbWifiUtil.isWifiConnectivity(AppContextHolder.getContext())) {
			//将更新后的地点放入服务器
			Utils.putSceneToService(scene);
		}else {
			scene.setLatestVersion(-1L);
		}
		sceneDao.update(scene);
		// Reloading after the save rebuilds the list from the database, so the new name and the
		// row count both come from stored data.
		reloadScenes();
    }
}
