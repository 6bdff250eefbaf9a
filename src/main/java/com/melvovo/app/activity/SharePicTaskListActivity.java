/*
 * Renders a titled list of tasks taken from the launching Intent inside a scroll view, coloured
 * through ThemeColorUtils, and shares that view as one long image. onCreate reads the extras,
 * builds the views and then applies theme colours, which needs titleLabel already found. The
 * action bar is built from onCreateOptionsMenu; its share button shows a progress dialog and posts
 * the capture to the main-thread handler. The capture stores the saved path in imagePath and posts
 * imageReadyRunnable to share it and close the dialog. TaskAdapter draws one row per task with its
 * state, its name and a short creation date.
 */
package com.melvovo.app.activity;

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
import com.melvovo.app.entity.Tasks;
import com.melvovo.app.global.Constant;
import com.melvovo.app.utils.SystemBarTintManager;
import com.melvovo.app.utils.ThemeColorUtils;
import com.melvovo.app.utils.Utils;
import com.melvovo.app.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

public class SharePicTaskListActivity extends BaseActivity {

	/* 显示任务list */
	private ListViewForScrollView taskListView;
	/**
	 * Tasks to show, taken from the Intent; null when the extra is missing, and then the list gets
	 * no adapter.
	 */
	private List<Tasks> tasks;
	private Handler handler = new Handler();
	private ProgressDialog progressDialog = null;
	/**
	 * Set by imageSaveThread and read by imageReadyRunnable, both on the main thread.
	 */
	private String imagePath = null;

	// 传递的数据
	private String titleText;
	
	private TextView titleLabel;
	private TaskAdapter taskAdapter;
	private ScrollView scrollView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Translucent status and navigation bars are requested only from KitKat on.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			getWindow()
					.setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		}

		setContentView(R.layout.activity_share_tasklist_pic);

		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		// enable status bar tint
		tintManager.setStatusBarTintEnabled(true);
		// enable navigation bar tint
		tintManager.setNavigationBarTintEnabled(false);
		// 设置状态栏颜色
		Utils.setStatusBarColor(tintManager);

		// Order matters: initView needs the extras, and applyThemeColors needs the titleLabel that
		// initView finds.
		readIntentExtras();
		initView();
		applyThemeColors();
	}

	private void initView() {
		titleLabel = (TextView) findViewById(R.id.tv_title);
		taskListView = (ListViewForScrollView) findViewById(R.id.lv_task_list_view);
		
		scrollView = (ScrollView) findViewById(R.id.share_pic_scrollview);
		if (!TextUtils.isEmpty(titleText)) {
			titleLabel.setText(titleText);
		}
		// TaskAdapter.getCount calls tasks.size(), so the adapter is attached only when the list
		// exists.
		if (tasks != null) {
			taskAdapter = new TaskAdapter();
			taskListView.setAdapter(taskAdapter);
		}
	}
	
	/**
	 * Paints the theme's light background on the first child of the content frame, which is the
	 * root of the layout set in onCreate, and gives the title the theme text colour.
	 */
	private void applyThemeColors() {
		int bgResId = ThemeColorUtils.getThemeLightBackground();
		View rootView = findViewById(android.R.id.content);
		if (rootView instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) rootView;
			if (vg.getChildCount() > 0) {
				View child = vg.getChildAt(0);
				if (child != null) child.setBackgroundResource(bgResId);
			}
		}
		if (titleLabel != null) ThemeColorUtils.setThemeTextColor(titleLabel);
	}

	@SuppressWarnings("deprecation")
	private void applyActionBarTheme(View actionBarView) {
		// The theme helper returns a colour resource id, which getColor resolves to an ARGB value.
		int accentColorRes = ThemeColorUtils.getThemeAccentColor();
		@SuppressWarnings("deprecation")
		int accentColor = getResources().getColor(accentColorRes);
		if (actionBarView != null) actionBarView.setBackgroundColor(accentColor);
        TextView titleView = actionBarView.findViewById(R.id.tv_title);
        // 0xFFFFFFFF is opaque white in ARGB.
        if (titleView != null) titleView.setTextColor(0xFFFFFFFF);

        // Each button gets a fully transparent background, and when its first child is an
        // ImageView that icon is tinted white so it shows on the accent colour.
        RelativeLayout backBtn = actionBarView.findViewById(R.id.rl_back);
        if (backBtn != null) {
            backBtn.setBackgroundColor(0x00000000);
            View child = backBtn.getChildAt(0);
            if (child instanceof android.widget.ImageView) {
                ThemeColorUtils.setIconImageTintRes((android.widget.ImageView) child, android.R.color.white);
            }
        }
        RelativeLayout shareBtn = actionBarView.findViewById(R.id.tv_share);
        if (shareBtn != null) {
            shareBtn.setBackgroundColor(0x00000000);
            View child2 = shareBtn.getChildAt(0);
            if (child2 instanceof android.widget.ImageView) {
                ThemeColorUtils.setIconImageTintRes((android.widget.ImageView) child2, android.R.color.white);
            }
        }
	}

	private void readIntentExtras() {

		// Replaced by the extra below, so tasks is null when the Intent lacks it.
		tasks = new ArrayList<Tasks>();
		Intent intent = getIntent();
		titleText = intent.getStringExtra(Constant.SHARE_PIC_TITLE);
		tasks = (List<Tasks>) intent.getSerializableExtra(Constant.SHARE_PIC_TASK_LIST);
	}

	/**
	 * Builds the custom action bar from layoutResId, which must contain rl_back and tv_share as
	 * RelativeLayouts plus tv_title; does nothing when the window has no action bar.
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
		// The temporary RelativeLayout only provides layout params; setCustomView attaches the
		// view.
		View v = inflator.inflate(layoutResId, new RelativeLayout(context),
				false);

		actionBar.setCustomView(v, new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT));

		RelativeLayout backButton = (RelativeLayout) v
				.findViewById(R.id.rl_back);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicks that Utils.isFastClick rejects are ignored.
				if (!Utils.isFastClick())
					return;
				finish();
			}
		});

		RelativeLayout shareButton = (RelativeLayout) v
				.findViewById(R.id.tv_share);

		shareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Utils.isFastClick())
					return;
				progressDialog = new ProgressDialog(
						SharePicTaskListActivity.this,
						AlertDialog.THEME_HOLO_LIGHT);
				// The user cannot dismiss the dialog; only imageReadyRunnable closes it.
				progressDialog.setCancelable(false);
				progressDialog.setTitle(null);
				progressDialog.setMessage("正在生成长图片，请稍等...");
				progressDialog.show();
				// The capture and save are posted behind the dialog's first drawing, on this
				// thread, since views are drawn only on the UI thread.
				handler.post(imageSaveThread);

			}
		});

		TextView titleText = (TextView) v.findViewById(R.id.tv_title);
		titleText.setText("图片分享");
		// Theming runs on the inflated bar after its title text is set.
		applyActionBarTheme(v);
	}

	/* 更新UI,在run中添加需要执行的代码 */
	private final Runnable imageReadyRunnable = new Runnable() {

		@Override
		public void run() {
			// Sharing starts before the dialog is dismissed; when saving gave no path, the dialog
			// simply closes.
			if (imagePath != null) {
				Utils.shareSingleImage(SharePicTaskListActivity.this,
						"由奇妙日程分享到", imagePath);
			}
			progressDialog.setMessage("长图片已经生成");
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

		}
	};

	/**
	 * Passed to handler.post as a plain Runnable and never started, so capture and save run on the
	 * main thread. imagePath is assigned before the follow-up post, so the share step sees it.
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
		// The action bar is set up when the options menu is first created.
		initActionBar(R.layout.action_bar_task_share, this);
		return super.onPrepareOptionsMenu(menu);
	}

	// 显示当天的任务
	public class TaskAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		@Override
		public int getCount() {
			// Called only while the adapter exists, which initView allows just for a non-null
			// tasks.
			return tasks.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns a newly built row view, not the Tasks object.
			return getView(position, null, null);
		}

		@Override
		public long getItemId(int position) {
			// A row's id is its position.
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup arg2) {
			// Inflated with the application context, so rows take that context's theme rather than
			// the activity's.
			inflater = LayoutInflater.from(SharePicTaskListActivity.this
					.getApplicationContext());
			final TaskViewHolder viewHolder;
			// New row: inflate it and keep its children in a holder on the view's tag; recycled
			// rows reuse the holder.
			if (view == null) {
				view = inflater.inflate(R.layout.share_today_task_item, null);
				viewHolder = new TaskViewHolder();
				viewHolder.checkBox = (CheckBox) view
						.findViewById(R.id.share_today_task_checkbox);
				viewHolder.nameLabel = (TextView) view
						.findViewById(R.id.share_today_task_name_label);

				viewHolder.remindLabel = (TextView) view
						.findViewById(R.id.share_today_task_remind_view);
				viewHolder.nameLabel.setTag(position);

				view.setTag(viewHolder);

			} else {
				viewHolder = (TaskViewHolder) view.getTag();
			}

			// A true task state selects the finished style: checked box and a grey, struck-through
			// name.
			Boolean isCheck = Boolean
					.valueOf(tasks.get(position).getTaskState());
			// 是否完成
			if (isCheck) {
				viewHolder.checkBox.setChecked(true);
				int color_value = SharePicTaskListActivity.this
						.getApplicationContext().getResources()
						.getColor(R.color.gray_light);
				viewHolder.nameLabel.getPaint().setAntiAlias(true);
				// setFlags replaces every paint flag, so anti-aliasing is kept by listing it next
				// to the strike-through.
				viewHolder.nameLabel.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				viewHolder.nameLabel.setTextColor(color_value);

			} else {
				viewHolder.checkBox.setChecked(false);

				// Unfinished rows use the theme text colour, and the flags are reset to clear any
				// strike-through left on a recycled view.
				int textColorRes = ThemeColorUtils.getThemeTextColor();
				int color_value = SharePicTaskListActivity.this
						.getApplicationContext().getResources()
						.getColor(textColorRes);
				viewHolder.nameLabel.setTextColor(color_value);
				viewHolder.nameLabel.getPaint().setFlags(0);
				viewHolder.nameLabel.getPaint().setAntiAlias(true);
			}

			viewHolder.nameLabel.setText(tasks.get(position)
					.getTaskName());
			// 显示创建日期
			if (tasks.get(position).getTaskCreateTime() != null
					&& !tasks.get(position).getTaskCreateTime()
							.isEmpty()) {
				String remindTime = tasks.get(position)
						.getTaskCreateTime();
				// The creation time is expected as year/month/day, and the year is dropped when it
				// equals Utils.getCurrentYear(). So "Y/M/D" shows "M月D日" in the current year and
				// "Y年M月D日" otherwise.
				if (remindTime.split("/")[0].equals(Utils.getCurrentYear())) {
					viewHolder.remindLabel.setText(remindTime.split("/")[1]
							+ "月" + remindTime.split("/")[2] + "日");
				} else {
					viewHolder.remindLabel.setText(remindTime.split("/")[0]
							+ "年" + remindTime.split("/")[1] + "月"
							+ remindTime.split("/")[2] + "日");
				}
			} else {
				// A null or empty creation time clears the label, so a recycled row does not keep
				// another task's date.
				viewHolder.remindLabel.setText("");
			}

			return view;
		}

		public class TaskViewHolder {
			CheckBox checkBox;
			TextView nameLabel;
			TextView remindLabel;
		}
	}

}
