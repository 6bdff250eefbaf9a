/*
 * Shows a read-only summary of one task (its date, title, content and sub-task rows, all taken
 * from the launching Intent) inside a scroll view, and shares that view as one long image.
 * onCreate reads the extras before building the views, and the action bar with its back and share
 * buttons is built later from onCreateOptionsMenu. Pressing share shows a non-cancelable progress
 * dialog and posts the capture to the main-thread handler. The capture saves the bitmap, stores
 * the path in imagePath and posts imageReadyRunnable, which closes the dialog and passes the path
 * to Utils.shareSingleImage. SubTaskAdapter draws each map in taskData as a checkbox row, striking
 * through finished ones.
 */
package com.melvovo.app.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melvovo.app.R;
import com.melvovo.app.base.BaseActivity;
import com.melvovo.app.entity.SubTask;
import com.melvovo.app.entity.SubTaskDao;
import com.melvovo.app.utils.SystemBarTintManager;
import com.melvovo.app.utils.Utils;
import com.melvovo.app.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SharePicAddTaskActivity extends BaseActivity {
	/**
	 * Rows for the sub-task list, one map per row, keyed by sub_task_input_text and
	 * sub_task_state_value; null when the Intent carried no list, in which case no adapter is
	 * attached.
	 */
	private List<Map<String, String>> taskData;

	private Context context;
	/**
	 * Index of the row whose name label should take focus; -1 means no row.
	 */
	private Integer focusPosition = -1;
	/* 显示任务list */
	private ListViewForScrollView taskListView;
	private SubTaskAdapter subTaskAdapter;
	/**
	 * Created while the activity is constructed on the main thread, so everything posted to it
	 * runs on the UI thread.
	 */
	private Handler handler = new Handler();
	private ProgressDialog progressDialog = null;
	/**
	 * Written by imageSaveThread and read by imageReadyRunnable; when it stays null nothing is
	 * shared.
	 */
	private String imagePath = null;
	private String dateText, titleText, contentText;
	private TextView dateLabel, titleLabel, contentLabel;
	private ScrollView scrollView;

	@Override
	@SuppressLint("CutPasteId")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		// Translucent bars and the pan soft-input mode apply only from KitKat on; older versions
		// keep the window defaults.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			getWindow()
					.setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		}

		setContentView(R.layout.activity_share_addtask_pic);

		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		// enable status bar tint
		tintManager.setStatusBarTintEnabled(true);
		// enable navigation bar tint
		tintManager.setNavigationBarTintEnabled(false);
		int color = SharePicAddTaskActivity.this.getResources().getColor(
				R.color.titlebar_color);

		tintManager.setTintColor(color);

		scrollView = (ScrollView) this.findViewById(R.id.scrollview);

		// Must run before initView, which reads the fields this fills.
		readIntentExtras();
		initView();
	}

	private void initView() {
		// The adapter reads taskData without a null check in getView, so it is attached only when
		// the Intent supplied a list.
		if (taskData != null) {
			subTaskAdapter = new SubTaskAdapter();
			// 添加子任务
			taskListView = (ListViewForScrollView) findViewById(R.id.share_sub_task_view);
			taskListView.setAdapter(subTaskAdapter);
		}

		dateLabel = (TextView) findViewById(R.id.tv_date);
		titleLabel = (TextView) findViewById(R.id.tv_title);
		contentLabel = (TextView) findViewById(R.id.tv_content);

		if (!TextUtils.isEmpty(dateText)) {
			// The date is expected as three slash-separated parts, so "a/b/c" becomes "a年b月c日";
			// any other number of parts leaves the layout's own text in place.
			String[] items = dateText.split("/");
			if (items.length == 3) {
				dateLabel.setText(items[0] + "年" + items[1] + "月" + items[2]
						+ "日");
			}

		}

		if (!TextUtils.isEmpty(titleText)) {
			titleLabel.setText(titleText);
		}

		if (!TextUtils.isEmpty(contentText)) {
			contentLabel.setText(contentText);
		}

		String titleString = dateText + titleText + contentText;

	}

	private void readIntentExtras() {
		// This empty list is replaced at once by the extra below, which yields null when the key
		// is missing.
		taskData = new ArrayList<Map<String, String>>();
		Intent intent = getIntent();

		dateText = intent.getStringExtra(AddTaskActivity.intentFlagDate);
		titleText = intent.getStringExtra(AddTaskActivity.intentFlagTitle);
		contentText = intent.getStringExtra(AddTaskActivity.intentFlagContent);
		taskData = (List<Map<String, String>>) intent
				.getSerializableExtra(AddTaskActivity.intentFlagList);

	}

	/**
	 * Replaces the action bar with a view inflated from layoutResId, which must contain rl_back
	 * and tv_share as RelativeLayouts plus tv_title. Returns early when the window has no action
	 * bar, and then no share button exists.
	 */
	private void initActionBar(int layoutResId, Context context) {

		ActionBar actionBar = getActionBar();
		if (actionBar == null)
			return;

		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		LayoutInflater inflator = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The temporary RelativeLayout only supplies layout params for inflation; attachToRoot is
		// false, and setCustomView attaches the view.
		View v = inflator.inflate(layoutResId,
				new RelativeLayout(context), false);

		actionBar.setCustomView(v, new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT));

		RelativeLayout backButton = (RelativeLayout) v.findViewById(R.id.rl_back);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicks that Utils.isFastClick rejects do nothing.
				if (!Utils.isFastClick())
					return;
				finish();
			}
		});

		RelativeLayout shareButton = (RelativeLayout) v.findViewById(R.id.tv_share);

		shareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Utils.isFastClick())
					return;
				progressDialog = new ProgressDialog(
						SharePicAddTaskActivity.this,
						AlertDialog.THEME_HOLO_LIGHT);
				// Non-cancelable, so only imageReadyRunnable closes it once the image is ready.
				progressDialog.setCancelable(false);
				progressDialog.setTitle(null);
				progressDialog.setMessage("正在生成长图片，请稍等...");
				progressDialog.show();
				// The capture and save are posted behind the dialog's first drawing, on this
				// thread, since views are drawn only on the UI thread. The ready runnable is
				// posted to the handler after them.
				handler.post(imageSaveThread);

			}
		});

		TextView titleText = (TextView) v.findViewById(R.id.tv_title);
		titleText.setText("图片分享");

	}

	/* 更新UI,在run中添加需要执行的代码 */
	private final Runnable imageReadyRunnable = new Runnable() {

		@Override
		public void run() {
			// Dismisses the dialog before opening the share step, so the share screen is not
			// covered by it.
			progressDialog.setMessage("长图片已经生成");
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			/* 放到最后执行 */
			if (imagePath != null) {
				Utils.shareSingleImage(SharePicAddTaskActivity.this,
						"由奇妙日程分享到", imagePath);
			}

		}
	};

	/**
	 * Used only as a Runnable: handler.post runs its run() on the main thread and the thread is
	 * never started here. Capture, save and the follow-up post happen in that order, so imagePath
	 * is set before imageReadyRunnable reads it.
	 */
	private Thread imageSaveThread = new Thread() {
		public void run() {
			Bitmap bm = Utils.getBitmapByView(scrollView);
			imagePath = Utils.savePic(bm);
			handler.post(imageReadyRunnable);
		};
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The custom action bar is built when the options menu is first created.
		initActionBar(R.layout.action_bar_task_share, this);
		return super.onPrepareOptionsMenu(menu);
	}

	public class SubTaskAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Map<String, String> itemValues = new HashMap<String, String>();
		private SubTaskDao subTaskDao = null;
		private List<SubTask> subTasks = null;

		/**
		 * Rebuilds taskData from subTasks, one map per sub-task holding its name and its state as
		 * a string, then redraws. taskData and subTasks must be non-null, and old rows are cleared
		 * first so old and new rows never mix.
		 */
		public void setSubTasks(List<SubTask> subTasks) {
			if (taskData.size() != 0) {
				taskData.clear();
			}

			this.subTasks = subTasks;
			for (int i = 0; i < subTasks.size(); i++) {
				HashMap<String, String> subTaskMap = new HashMap<String, String>();

				String subTaskName = subTasks.get(i).getSubTaskName();
				subTaskMap.put("sub_task_input_text", subTaskName);
				subTaskMap.put("sub_task_state_value",
						String.valueOf(subTasks.get(i).getSubTaskState()));

				taskData.add(subTaskMap);
			}
			itemValues.clear();

			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			if (taskData != null) {
				return taskData.size();
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			// Builds a fresh row view for the position rather than returning the row's map.
			return getView(position, null, null);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(final int position, View view, ViewGroup arg2) {
			inflater = LayoutInflater.from(context);
			final SubTaskViewHolder viewHolder;
			// First use of a row view: inflate it and cache its children in a holder stored as the
			// view's tag, so recycled views skip findViewById.
			if (view == null) {
				view = inflater.inflate(R.layout.share_sub_task_item, null);
				viewHolder = new SubTaskViewHolder();
				viewHolder.checkBox = (CheckBox) view
						.findViewById(R.id.share_sub_task_state_checkbox);
				viewHolder.nameLabel = (TextView) view
						.findViewById(R.id.share_sub_task_name_label);
				viewHolder.nameLabel.setTag(position);

				view.setTag(viewHolder);

			} else {
				viewHolder = (SubTaskViewHolder) view.getTag();
				viewHolder.nameLabel.setTag(position);
			}
			// Boolean.valueOf(String) is true only for "true" in any letter case; a missing or
			// other value counts as unfinished.
			Boolean isCheck = Boolean.valueOf(taskData
					.get(position).get("sub_task_state_value"));

			if (isCheck) {

				viewHolder.checkBox.setChecked(true);
				int color_value = context.getResources().getColor(
						R.color.gray_light);
				viewHolder.nameLabel.getPaint().setAntiAlias(true);
				// setFlags replaces the whole flag set, so ANTI_ALIAS_FLAG is listed again next to
				// the strike-through.
				viewHolder.nameLabel.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG
								| Paint.ANTI_ALIAS_FLAG);
				viewHolder.nameLabel.setTextColor(color_value);

			} else {

				viewHolder.checkBox.setChecked(false);

				int color_value = context.getResources().getColor(
						R.color.main_text_color);
				viewHolder.nameLabel.setTextColor(color_value);
				// Clearing all flags removes any strike-through left by a recycled finished row;
				// anti-aliasing is switched back on afterwards.
				viewHolder.nameLabel.getPaint().setFlags(0);
				viewHolder.nameLabel.getPaint().setAntiAlias(true);
			}
			viewHolder.nameLabel
					.setText(taskData.get(position).get(
							"sub_task_input_text"));

			// A non-empty list_item_inputvalue entry overrides the name set just above.
			Object ob = taskData.get(position)
					.get("list_item_inputvalue");
			if (ob != null && !"".equals(ob)) {
				viewHolder.nameLabel.setText(ob.toString());
			}

			viewHolder.nameLabel.clearFocus();

			/* 强制将文本框获取焦点,重新输入 */
			if (focusPosition != -1) {
				// Only the row at focusPosition asks for focus; its label, like every other, was
				// cleared just before.
				if (focusPosition == position) {
					viewHolder.nameLabel.requestFocus();
				}
			}

			return view;
		}

		public class SubTaskViewHolder {
			CheckBox checkBox;
			TextView nameLabel;
		}
	}

}
