/*
 * Shows the signed-in user's profile as a header (avatar, name, email, signature) over a six-row
 * list, and lets the user edit each field, sign out, or delete the account. Each edit dialog
 * validates its input, marks the user with sync flag "M" and version 0, posts the change to
 * UPDATE_USER_URL when online, saves it through usersDao, rebuilds the rows with refreshViews and
 * broadcasts ACTION_USER_INFO_CHANGED, which UserInfoReceiver handles. The static
 * MyApplication.currentUser and the currentUser field normally point to the same object, and each
 * edit path reassigns one from the other. onCreate builds the dialogs and header; onResume builds
 * the list adapter and registers the receiver, and onPause unregisters it, so refreshViews only
 * works once loadItems has run. Sign-out pushes every table's pending changes and then wipes local
 * data, while deletion posts ten server requests and wipes local data only after all of them
 * succeed.
 */
package com.melvovo.app.activity;

import android.Manifest;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.ab.http.AbBinaryHttpResponseListener;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbImageUtil;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbToastUtil;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.melvovo.app.R;
import com.melvovo.app.base.BaseActivity;
import com.melvovo.app.entity.Users;
import com.melvovo.app.entity.UsersDao;
import com.melvovo.app.entity.WorkState;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.global.SysApplication;
import com.melvovo.app.login.XzLoginActivity;
import com.melvovo.app.net.AppResponse;
import com.melvovo.app.utils.BitmapUtil;
import com.melvovo.app.utils.FileUtil;
import com.melvovo.app.utils.HighLight;
import com.melvovo.app.utils.NetworkCompat;
import com.melvovo.app.utils.SignUtil;
import com.melvovo.app.utils.SystemBarTintManager;
import com.melvovo.app.utils.ThemeColorUtils;
import com.melvovo.app.utils.Utils;
import com.melvovo.app.view.CircularImage;
import com.melvovo.app.view.DatePickerDialog;
import com.melvovo.app.view.LineEditText;
import com.melvovo.app.view.ListViewForScrollView;
import com.melvovo.app.widget.PullScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import app.core.AppContextHolder;
import app.core.ConfirmDialog;
import app.core.ShowTipsBuilder;

/**
 * Implements the pull-scroll turn callback so initView can pass this activity to
 * setOnTurnListener; onTurn itself does nothing.
 */
public class PersionalInfoModifyActivity extends BaseActivity implements
		PullScrollView.OnTurnListener {

	/**
	 * Request code shared by the camera permission request and the camera activity; the two
	 * results arrive in different callbacks, so reusing the value does not clash.
	 */
	public static final int REQUEST_CAMERA = 100;
	/**
	 * Result code for the gallery picker; its result is passed on to cropImage.
	 */
	public static final int REQUEST_PICK_IMAGE = 101;
	/**
	 * Result code for ClipImageActivity; its result is decoded, shown and uploaded as the new
	 * avatar.
	 */
	public static final int REQUEST_CROP = 102;
	/**
	 * Permission request code for storage read access; when granted, onRequestPermissionsResult
	 * calls pickPhoto.
	 */
	public static final int REQUEST_STORAGE = 103;
	/**
	 * Used only in onCreate, to open the birthday picker on today's year, month and day.
	 */
	public Calendar calendar = null;
	public SimpleAdapter adapter = null;
	/**
	 * Row data for the profile list, one map per title. refreshViews clears and refills this same
	 * list so the existing adapter sees the change.
	 */
	public List<Map<String, String>> items;
	/**
	 * Holo-light progress dialog shown while the cropped avatar uploads.
	 */
	public ProgressDialog progressDialog = null;
	/**
	 * DAO for the local user table; every profile edit and the server refresh are written through
	 * it.
	 */
	public UsersDao usersDao = null;
	/**
	 * Taken from MyApplication.currentUser in onCreate. The email, phone and password dialogs
	 * check the typed password against this object's stored password.
	 */
	public Users currentUser = null;
	/**
	 * Header avatar. loadAvatar, the crop result and the upload callback all set its bitmap.
	 */
	public CircularImage avatarView = null;
	public TextView nameView = null;
	public TextView emailView = null;
	/**
	 * An EditText that onCreate makes non-focusable, so a tap opens the signature dialog instead
	 * of the keyboard.
	 */
	public EditText signatureView = null;
	public ImageView editButton = null;
	/**
	 * Pull-to-stretch container; initView gives it the background image as its header.
	 */
	public PullScrollView scrollView = null;
	/**
	 * First confirmation dialog of account deletion; showLogoutConfirm wires its confirm button to
	 * open deleteAccountDialog.
	 */
	public ConfirmDialog logoutDialog = null;
	public HighLight highLight = null;
	/**
	 * Set by takePhoto before the camera starts and read back in onActivityResult to build the URI
	 * of the captured image.
	 */
	public File photoFile;
	/**
	 * External storage root. The cropped avatar is saved as photoDir + "/xzbb_user_photo.jpeg" and
	 * that same file is uploaded.
	 */
	public String photoDir = null;
	/**
	 * Birthday picker built in onCreate; its result goes to dateSetListener.
	 */
	public DatePickerDialog datePicker = null;
	/**
	 * Replaced with a new receiver in each onResume and unregistered in onPause.
	 */
	public UserInfoReceiver userInfoReceiver = null;
	public ImageView backgroundImage = null;
	/**
	 * Second deletion dialog, which asks for the password; its confirm handler, set in onCreate,
	 * starts clearAccountRequests.
	 */
	public ConfirmDialog deleteAccountDialog = null;
	/**
	 * Action-bar overflow popup; showPopupMenu creates a new one each time and its item handler
	 * dismisses it.
	 */
	public PopupWindow popupWindow;
	// 修改昵称和个性签名对话框中的输入框
	public LineEditText inputEdit = null;
	/**
	 * Profile list; row positions follow itemTitles, and onItemClick switches on the same
	 * positions.
	 */
	public ListViewForScrollView listView;
	/**
	 * Six row titles: nickname, phone, email, birthday, password and VIP expiry. Their order fixes
	 * the description order in loadItems and refreshViews and the cases in onItemClick.
	 */
	public String[] itemTitles = { "修改昵称", "修改手机号", "修改邮箱", "修改生日", "修改登录密码",
			"VIP到期时间" };
	/**
	 * Row icons paired with itemTitles by index. Both row-building loops stop at
	 * itemTitles.length, so only the first six entries are read.
	 */
	public int[] itemIcons = { R.drawable.hompage_contact_name_icon,
			R.drawable.phone_number_icon, R.drawable.modify_email_icon,
			R.drawable.homepage_user_birthday_icon,
			R.drawable.homepage_password_icon,
			R.drawable.vip_time_out_icon, R.drawable.homepage_vip_icon };
	/**
	 * App-wide preferences. clearLocalData does not clear them; it only sets IS_LOGIN_KEY to
	 * false.
	 */
	public SharedPreferences prefs;

	// 待完成的清除账户请求数量
	private int pendingDeleteCount = 0;
	/**
	 * Set by the first failed deletion request. It limits the failure toast to one and stops the
	 * success path from clearing local data.
	 */
	private boolean deleteFailed = false;

	// 清除账户请求使用的回调，全部请求成功后才清除本地数据
	public AbStringHttpResponseListener responseListener = new AbStringHttpResponseListener() {
		@Override
		public void onStart() {

		}

		// All ten deletion requests share this listener, and each success lowers the counter by
		// one. Starting from 10, the tenth success brings it to 0 and clearLocalData runs once,
		// provided no request has failed. A failure does not lower the counter, so one failure out
		// of ten leaves it at 1 at best and local data stays.
		@Override
		public void onSuccess(int arg0, String arg1) {
			pendingDeleteCount--;
			if (pendingDeleteCount == 0 && !deleteFailed) {
				AbToastUtil.showToast(getApplicationContext(), "您的账号注销成功！");
				clearLocalData();
			}
		}

		@Override
		public void onFinish() {

		}

		@Override
		public void onFailure(int arg0, String arg1, Throwable arg2) {
			// Only the first failure shows the toast; later failures just find the flag already
			// set.
			if (!deleteFailed) {
				deleteFailed = true;
				AbToastUtil.showToast(getApplicationContext(), "注销账号失败，请稍后重试");
			}
		}
	};

	// 清除账户相关请求。
	private void clearAccountRequests() {
		// One signed parameter set carrying only usrKey is built here and reused for all ten
		// posts.
		SortedMap<String, String> params = new TreeMap<String, String>();
		params.put("usrKey", String.valueOf(MyApplication.currentUser.getUsrKey()));
		AbRequestParams packageParamter = SignUtil.packageParamter(params);
		// Must equal the number of posts below. It is set, along with resetting deleteFailed,
		// before any post so that every callback counts down from the full total.
		pendingDeleteCount = 10;
		deleteFailed = false;

		// The ten requests run independently and may complete in any order; the listener counts
		// successes and does not depend on which finishes first.
		MyApplication.httpUtil.post(Constant.DELETE_TASKS_URL, packageParamter, responseListener);
		MyApplication.httpUtil.post(Constant.DELETE_SUB_TASKS_URL, packageParamter, responseListener);
		MyApplication.httpUtil.post(Constant.DELETE_PROJECTS_URL, packageParamter, responseListener);
		MyApplication.httpUtil.post(Constant.DELETE_SCENES_URL, packageParamter, responseListener);
		MyApplication.httpUtil.post(Constant.DELETE_COMMENTS_URL, packageParamter, responseListener);
		MyApplication.httpUtil.post(Constant.DELETE_ATTACHMENTS_URL, packageParamter, responseListener);
		MyApplication.httpUtil.post(Constant.DELETE_TIME_RECORDS_URL, packageParamter, responseListener);
		MyApplication.httpUtil.post(Constant.DELETE_TOMATO_RECORDS_URL, packageParamter, responseListener);
		MyApplication.httpUtil.post(Constant.DELETE_TAGS_URL, packageParamter, responseListener);
		MyApplication.httpUtil.post(Constant.DELETE_USER_URL, packageParamter, responseListener);
	}

	// 清除当前账户下所有存放到移动端的数据
	private void clearLocalData() {
		// Empties every local table for the account by calling deleteAll on each DAO. Some calls
		// reach the DAO session through getApplicationContext and others through
		// AppContextHolder.getContext, but all go through MyApplication.getDaoSession.
		MyApplication
				.getDaoSession(getApplicationContext()).getUsersDao()
				.deleteAll();
		MyApplication
				.getDaoSession(getApplicationContext()).getFastTimeRecordDao()
				.deleteAll();
		MyApplication
				.getDaoSession(getApplicationContext()).getProjectDao()
				.deleteAll();
		MyApplication
				.getDaoSession(getApplicationContext()).getSceneDao()
				.deleteAll();

		MyApplication
				.getDaoSession(getApplicationContext()).getTasksDao()
				.deleteAll();
		MyApplication
				.getDaoSession(getApplicationContext()).getTomatoWorkerDao()
				.deleteAll();
		MyApplication.getDaoSession(getApplicationContext())
				.getWheelViewDataDao().deleteAll();

		MyApplication
				.getDaoSession(AppContextHolder.getContext()).getMDTitleDao()
				.deleteAll();
		MyApplication
				.getDaoSession(AppContextHolder.getContext()).getMDContentDao()
				.deleteAll();
		MyApplication
				.getDaoSession(AppContextHolder.getContext()).getTopLabelDao()
				.deleteAll();
		MyApplication
				.getDaoSession(AppContextHolder.getContext()).getTomatoWorkerDao()
				.deleteAll();
		MyApplication
				.getDaoSession(AppContextHolder.getContext()).getTableRecorderDao()
				.deleteAll();
		MyApplication
				.getDaoSession(getApplicationContext()).getTimeLineDao()
				.deleteAll();
		MyApplication
				.getDaoSession(getApplicationContext()).getSubTaskDao()
				.deleteAll();
		MyApplication
				.getDaoSession(AppContextHolder.getContext()).getWorkStateDao()
				.deleteAll();
		MyApplication
				.getDaoSession(AppContextHolder.getContext()).getTomatoConfigDao()
				.deleteAll();
		// 将附件、评论等数据清除掉
		MyApplication
				.getDaoSession(AppContextHolder.getContext()).getAttachmentDao()
				.deleteAll();
		MyApplication
				.getDaoSession(AppContextHolder.getContext()).getCommentDao()
				.deleteAll();
		MyApplication
				.getDaoSession(AppContextHolder.getContext()).getDialyTextDao()
				.deleteAll();
		MyApplication
				.getDaoSession(AppContextHolder.getContext()).getIntellectListDao()
				.deleteAll();
		MyApplication.getDaoSession(AppContextHolder.getContext()).getTagSystemDao().deleteAll();
		// 将倒计时也全部删除掉
		MyApplication
				.getDaoSession(AppContextHolder.getContext()).getXzCountDownDao().deleteAll();
		// User and data preference files are cleared completely. commit writes them synchronously,
		// so they are on disk before the activities are closed below.
		SharedPreferences sharedPreferences = getSharedPreferences(
				Constant.USER_PREFS_NAME, 0);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.clear();
		editor.commit();

		SharedPreferences sharedPreferData = getSharedPreferences(
				Constant.DATA_PREFS_NAME, 0);
		SharedPreferences.Editor dataEditor = sharedPreferData.edit();
		dataEditor.clear();
		dataEditor.commit();
		// The app preference file is kept; only the logged-in flag is turned off, so other stored
		// settings survive sign-out and deletion.
		prefs.edit().putBoolean(Constant.IS_LOGIN_KEY, false)
				.commit();
		// 用户表已清空：之后才到达的同步回复不再写进本地表
		MyApplication.loadCurrentUser();
		// 通知其它模块账户数据已清除
		sendBroadcast(new Intent(Constant.ACTION_ACCOUNT_CLEARED));
		// SysApplication.exit runs first, and the login screen is started afterwards.
		SysApplication.getInstance().exit();
		Intent intent = new Intent(this, XzLoginActivity.class);
		startActivity(intent);
	}

	/**
	 * On ACTION_USER_INFO_CHANGED, copies the global user's email and name into the header and
	 * reloads the avatar; it does nothing if the global user is null. This activity broadcasts
	 * that action after its own edits, so it also receives its own broadcasts while resumed.
	 */
	public class UserInfoReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (MyApplication.currentUser != null) {
				emailView.setText(MyApplication.currentUser.getUsrEmail());
				nameView.setText(MyApplication.currentUser.getUsrName());
				loadAvatar();
			}

		}
	}

	/**
	 * Called by the birthday picker; writes the chosen date locally and, when online, also to the
	 * server.
	 */
	public DatePickerDialog.DateSetListener dateSetListener = new DatePickerDialog.DateSetListener() {
		@Override
		public void onDateSet(DatePickerDialog view, int year, int monthOfYear,
					  int dayOfMonth) {
			// monthOfYear is 0-based, so a picked May arrives as 4 and is formatted as 5. Year,
			// month and day are then joined with slashes.
			String convertNumTwoStr = Utils
					.convertNumTwoStr((monthOfYear + 1));
			String convertNumTwoStr2 = Utils.convertNumTwoStr(dayOfMonth);
			String time = year + "/" + convertNumTwoStr + "/"
					+ convertNumTwoStr2;
			// The user is marked modified with version 0 before the request is built, and the
			// request sends these values.
			MyApplication.currentUser
					.setSyncFlag("M");
			MyApplication.currentUser.setLatestVersion(0L);
			if (NetworkCompat.isNetworkConnected(getApplicationContext())) {
				// The -1 check compares against the 0 stored just above.
				if (MyApplication.currentUser.getLatestVersion() != -1) {
					SortedMap<String, String> params = new TreeMap<String, String>();
					params.put("usrKey",
							String.valueOf(MyApplication.currentUser.getUsrKey()));
					params.put("usrBirthday", time);
					params.put("syncFlag", MyApplication.currentUser.getSyncFlag());
					params.put("latestVersion", String
							.valueOf(MyApplication.currentUser.getLatestVersion()));

					AbRequestParams packageParamter = SignUtil
							.packageParamter(params);
					// All four callbacks are empty, so the local save below happens whatever the
					// server answers.
					MyApplication.httpUtil.post(Constant.UPDATE_USER_URL,
							packageParamter, new AbStringHttpResponseListener() {

								@Override
								public void onStart() {

								}

								@Override
								public void onSuccess(int statusCode, String content) {

								}

								@Override
								public void onFinish() {

								}

								@Override
								public void onFailure(int statusCode,
													  String content, Throwable error) {

								}
							});
				}
			}

			// The local birthday is updated after the request is sent and whether or not the
			// device is online. Offline, the user keeps sync flag "M" locally.
			MyApplication.currentUser.setUsrBirthday(time);
			currentUser = MyApplication.currentUser;
			// Persists the global user, then rebuilds the list rows and the header from it.
			usersDao.update(MyApplication.currentUser);
			refreshViews();

			// 通知其它模块个人信息发生变更
			sendBroadcast(new Intent(Constant.ACTION_USER_INFO_CHANGED));
		};
	};

	/**
	 * Colors the page from the current theme. lightBg is a resource id used as a background, and
	 * the accent id is resolved through the overridden getResources. Each view lookup is
	 * null-checked, so a layout without one of these ids is skipped rather than failing.
	 */
	private void applyTheme() {
		int lightBg = ThemeColorUtils.getThemeLightBackground();
		int accentColor = ThemeColorUtils.getThemeAccentColor();
		int primary = getResources().getColor(accentColor);

		RelativeLayout root = (RelativeLayout) findViewById(R.id.phomepage_activity_id);
		if (root != null) {
			root.setBackgroundResource(lightBg);
		}

		// 背景图也按主题色动态着色
		ImageView bg = (ImageView) findViewById(R.id.background_img);
		if (bg != null) {
			bg.setBackgroundColor(primary);
		}

		TextView userPost = (TextView) findViewById(R.id.phome_user_post_view);
		if (userPost != null) {
			ThemeColorUtils.setThemeTextColor(userPost);
		}
		EditText book = (EditText) findViewById(R.id.user_book_view);
		if (book != null) {
			ThemeColorUtils.setThemeTextColor(book);
		}
		TextView tvTitle = (TextView) findViewById(R.id.personal_info_modify_title);
		if (tvTitle != null) {
			ThemeColorUtils.setThemeTextColor(tvTitle);
		}

		Button exitBtn = (Button) findViewById(R.id.exit_xzbb_button);
		if (exitBtn != null) {
			// Replaces the exit button's background with an accent-colored rectangle with 50 px
			// corners, which gives it a pill shape.
			GradientDrawable gd = new GradientDrawable();
			gd.setShape(GradientDrawable.RECTANGLE);
			gd.setColor(primary);
			gd.setCornerRadius(50);
			exitBtn.setBackground(gd);
		}
	}

	/** 对话框主题色 **/
	private void applyDialogTheme(Window window) {
		// Every edit dialog uses the same homepage_modify_dialog_layout, so this single routine
		// colors the title, message, the four inputs and both buttons by id. A null window returns
		// at once, and missing views are skipped.
		if (window == null) return;
		TextView tvTitle = (TextView) window.findViewById(R.id.homepage_dialog_title_view);
		if (tvTitle != null) {
			ThemeColorUtils.setThemeTextColor(tvTitle);
		}
		TextView tvContent = (TextView) window.findViewById(R.id.homempage_dialog_content_view);
		if (tvContent != null) {
			ThemeColorUtils.setThemeTextColor(tvContent);
		}
		// 着色对话框中的输入框文字
		EditText le01 = (EditText) window.findViewById(R.id.le01_homepage_dialog);
		EditText le02 = (EditText) window.findViewById(R.id.le02_homepage_dialog);
		EditText le03 = (EditText) window.findViewById(R.id.le03_homepage_dialog);
		EditText le04 = (EditText) window.findViewById(R.id.le04_homepage_dialog);
		// Inputs the dialog does not show are colored too; visibility is set afterwards by each
		// dialog.
		if (le01 != null) ThemeColorUtils.setThemeTextColor(le01);
		if (le02 != null) ThemeColorUtils.setThemeTextColor(le02);
		if (le03 != null) ThemeColorUtils.setThemeTextColor(le03);
		if (le04 != null) ThemeColorUtils.setThemeTextColor(le04);
		// 着色按钮文字
		Button btnCancel = (Button) window.findViewById(R.id.dialog_cancle_button);
		Button btnSure = (Button) window.findViewById(R.id.dialog_sure_button);
		if (btnCancel != null) {
			ThemeColorUtils.setThemeTextColor(btnCancel);
		}
		if (btnSure != null) {
			ThemeColorUtils.setThemeAccentTextColor(btnSure);
		}
	}

	/**
	 * Called near the end of onCreate, after setContentView. It connects the background image to
	 * the pull-scroll header and sets up the sign-out button.
	 */
	public void initView() {
		scrollView = (PullScrollView) findViewById(R.id.scroll_view);
		backgroundImage = (ImageView) findViewById(R.id.background_img);
		scrollView.setHeader(backgroundImage);
		Utils.setPersionalBackground(backgroundImage);
		scrollView.setOnTurnListener(this);
		listView = (ListViewForScrollView) findViewById(R.id.personal_homepage_list_view);
		Button button = (Button) findViewById(R.id.exit_xzbb_button);
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A false result from isFastClick drops the tap; the same guard is on every click
				// handler in this activity.
				if (Utils.isFastClick() == false) {
					return;
				}
				// Sign-out is refused while hasRunningWork reports an active pomodoro or task
				// timer, and a toast asks the user to stop it first.
				if (!hasRunningWork()) {
					showLogoutDialog(PersionalInfoModifyActivity.this);
				} else {
					AbToastUtil.showToast(AppContextHolder.getContext(), "请先停止番茄工作法或者任务计时后再退出账号！");
				}
			}
		});
	}

	/**
	 * Builds six description strings in the same order as itemTitles: the name or a placeholder if
	 * it is null or empty, then phone, email, birthday, a masked password and the VIP text. A new
	 * item list and a new adapter are created on every call, and onResume and the server refresh
	 * both call it.
	 */
	private void loadItems() {
		items = new ArrayList<Map<String, String>>();
		List<String> descs = new ArrayList<String>();
		if (MyApplication.currentUser.getUsrName() != null
				&& MyApplication.currentUser.getUsrName().isEmpty() == false) {
			descs.add(MyApplication.currentUser.getUsrName());
		} else {
			descs.add("尚未命名");
		}
		// Phone, email and birthday are added as they are; a null value becomes a null map entry,
		// and the adapter binds that to the row text.
		descs.add(MyApplication.currentUser.getUsrPhone());
		descs.add(MyApplication.currentUser.getUsrEmail());
		descs.add(MyApplication.currentUser.getUsrBirthday());
		descs.add("********");

		// A permanent-VIP account shows fixed text; any other account shows its VIP end date
		// followed by a renew prompt.
		if (Utils.isForeverVipAccount()) {
			descs.add("永久版VIP限量荣耀账号！");
		} else {
			descs.add(MyApplication.currentUser.getVipEndDate() + "(点击续费升级)");
		}
		for (int i = 0; i < itemTitles.length; i++) {
			Map<String, String> item = new HashMap<String, String>();
			item.put("listContentName", itemTitles[i]);
			item.put("listContentDesc", descs.get(i));
			// The icon is stored as the resource id converted to a string; SimpleAdapter treats a
			// numeric string bound to an ImageView as a resource id.
			item.put("listContentImage", String.valueOf(itemIcons[i]));
			items.add(item);
		}

		adapter = new SimpleAdapter(getApplicationContext(), items,
				R.layout.personal_homepage_listitem, new String[] {
						"listContentName", "listContentDesc",
						"listContentImage" }, new int[] {
						R.id.homepage_listitem_content,
						R.id.homepage_listitem_description,
						R.id.homepage_listitem_image }) {

			// super.getView handles binding and view reuse; this override only adds the theme
			// colors to the title, description and icon.
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				TextView itemContent = (TextView) view.findViewById(R.id.homepage_listitem_content);
				TextView itemDesc = (TextView) view.findViewById(R.id.homepage_listitem_description);
				ImageView itemIcon = (ImageView) view.findViewById(R.id.homepage_listitem_image);
				if (itemContent != null) {
					ThemeColorUtils.setThemeAccentTextColor(itemContent);
				}
				if (itemDesc != null) {
					ThemeColorUtils.setThemeTextColor(itemDesc);
				}
				if (itemIcon != null) {
					ThemeColorUtils.setThemeIconTint(itemIcon);
				}
				return view;
			}
		};

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
									int position, long arg3) {
				// Positions 0 to 5 follow the itemTitles order.
				switch (position) {
					case 0:
						showNicknameDialog(PersionalInfoModifyActivity.this);
						break;
					case 1:
						showPhoneDialog(PersionalInfoModifyActivity.this);
						break;
					case 2:
						// 永久VIP期间不支持修改邮箱
						if (!Utils.isInForeverViptime()) {
							showEmailDialog(PersionalInfoModifyActivity.this);
						} else {
							AbToastUtil
									.showToast(getApplicationContext(),
											"暂不支持修改邮箱，如果邮箱错误请联系客服。");
						}
						break;
					case 3:
						// The picker result arrives in dateSetListener, not here.
						datePicker
								.show(getSupportFragmentManager(),
										"date_picker_dialog");
						break;
					case 4:
						showPasswordDialog(PersionalInfoModifyActivity.this);
						break;
					case 5:
						// A permanent-VIP account only gets a toast; any other account opens the
						// payment screen.
						if (Utils.isForeverVipAccount()) {
							AbToastUtil.showToast(getApplicationContext(),
									"恭喜您成功拥有限量永久VIP账号！");
						} else {
							startActivity(new Intent(
									PersionalInfoModifyActivity.this,
									XzPaymentActivity.class));
						}
						break;
					default:
						break;
				}
			}
		});
	}

	/**
	 * 检查番茄工作法或任务计时是否在运行
	 */
	private boolean hasRunningWork() {
		// Loads every WorkState row but inspects only the first. An empty table or a work type of
		// -1 means nothing is running; any other type, for example 2, returns true.
		List<WorkState> workStates = MyApplication
				.getDaoSession(AppContextHolder.getContext()).getWorkStateDao().loadAll();
		if (workStates.size() == 0) {
			return false;
		} else if (workStates.get(0).getWorkType() == -1) {
			return false;
		}
		return true;
	}

	/**
	 * Produces the same descriptions as loadItems but refills the existing items list and calls
	 * notifyDataSetChanged on the existing adapter, so loadItems must already have run. onResume
	 * guarantees that before any dialog can open. It also refreshes the header name, email and
	 * signature.
	 */
	private void refreshViews() {
		items.clear();
		List<String> descs = new ArrayList<String>();
		if (MyApplication.currentUser.getUsrName() != null
				&& MyApplication.currentUser.getUsrName().isEmpty() == false) {
			descs.add(MyApplication.currentUser.getUsrName());
		} else {
			descs.add("尚未命名");
		}
		descs.add(MyApplication.currentUser.getUsrPhone());
		descs.add(MyApplication.currentUser.getUsrEmail());
		descs.add(MyApplication.currentUser.getUsrBirthday());
		descs.add("********");
		if (Utils.isForeverVipAccount()) {
			descs.add("永久版VIP限量荣耀账号！");
		} else {
			descs.add(MyApplication.currentUser.getVipEndDate() + "(点击续费升级)");
		}

		for (int i = 0; i < itemTitles.length; i++) {
			Map<String, String> item = new HashMap<String, String>();
			item.put("listContentName", itemTitles[i]);
			item.put("listContentDesc", descs.get(i));
			item.put("listContentImage", String.valueOf(itemIcons[i]));
			items.add(item);
		}
		nameView.setText(MyApplication.currentUser.getUsrName());
		emailView.setText(MyApplication.currentUser.getUsrEmail());
		signatureView.setText(MyApplication.currentUser.getIndivSignature());
		adapter.notifyDataSetChanged();
	}

	/**
	 * Listens only for ACTION_USER_INFO_CHANGED. The onResume and onPause pairing keeps exactly
	 * one registration while the activity is in the foreground.
	 */
	private void registerUserInfoReceiver() {
		userInfoReceiver = new UserInfoReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.ACTION_USER_INFO_CHANGED);
		registerReceiver(userInfoReceiver, filter);
	}

	// 设置自定义的ActionBar
	private void setupActionBar(int resId, Context context) {
		// Nothing is set up if the window has no framework action bar.
		ActionBar actionbar = getActionBar();
		if (actionbar != null) {
			actionbar.setDisplayShowHomeEnabled(false);
			actionbar.setDisplayShowCustomEnabled(true);
			actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			// 设置宽度覆盖全部屏幕
			RelativeLayout nullLayout = new RelativeLayout(context);
			LayoutInflater inflater = LayoutInflater.from(this);
			View customActionbarLayout = inflater.inflate(resId, nullLayout,
					false);
			// The custom view fills the whole bar in both directions.
			actionbar.setCustomView(customActionbarLayout,
					new ActionBar.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));
			// 为ActionBar设置主题色
			RelativeLayout headerLayout = (RelativeLayout) customActionbarLayout.findViewById(R.id.personal_header_layout);
			// The title bar is themed before the back and more icons are recolored below.
			ThemeColorUtils.applyThemeToTitleBar(headerLayout, R.id.personal_homepage_back_layout);

			LinearLayout layout = (LinearLayout) customActionbarLayout
					.findViewById(R.id.personal_homepage_back_layout);
			layout.setSoundEffectsEnabled(true);
			// The back icon is expected to be the first child of the back layout; it is tinted
			// white and the layout background made transparent.
			ImageView backImageView = (ImageView) layout.getChildAt(0);
			if (backImageView != null) {
				layout.setBackgroundColor(0);
				ThemeColorUtils.setIconImageTintRes(backImageView, android.R.color.white);
			}
			// Back only finishes this activity; nothing is saved, because each edit is saved when
			// it is confirmed.
			layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (Utils.isFastClick() == false) {
						return;
					}
					// 退出
					finish();
				}
			});
			// The more button's first child is likewise tinted white; tapping it opens the account
			// menu anchored under the button.
			RelativeLayout more = (RelativeLayout) customActionbarLayout
					.findViewById(R.id.homepage_more_btn_layout);
			more.setBackgroundColor(0);
			ImageView moreImageView = (ImageView) more.getChildAt(0);
			if (moreImageView != null) {
				ThemeColorUtils.setIconImageTintRes(moreImageView, android.R.color.white);
			}
			more.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (Utils.isFastClick() == false) {
						return;
					}
					// 弹出具体操作菜单
					showPopupMenu(v);
				}
			});
		}
	}

	/** 退出账户弹出框 **/
	private void showLogoutDialog(Context context) {
		// Reuses the shared edit layout as a plain confirmation: the first input is hidden and the
		// message view shown. Clearing FLAG_ALT_FOCUSABLE_IM here, as in the other dialogs, lets
		// the soft keyboard appear for the dialog's inputs.
		AlertDialog dialog = new AlertDialog.Builder(context,
				R.style.circleCornerDialog).create();
		dialog.setTitle(null);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.homepage_modify_dialog_layout);
		// 允许对话框中的输入框弹出软键盘
		window
				.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		applyDialogTheme(window);
		TextView textView = (TextView) window
				.findViewById(R.id.homepage_dialog_title_view);
		textView.getPaint().setFakeBoldText(true);
		textView.setText("退出账户");

		EditText le01 = (EditText) window
				.findViewById(R.id.le01_homepage_dialog);
		le01.setVisibility(View.GONE);
		TextView textView2 = (TextView) window
				.findViewById(R.id.homempage_dialog_content_view);
		textView2.setVisibility(View.VISIBLE);
		textView2
				.setText("\t\t退出前将会先自动与服务器同步一次数据，退出后将会返回到登录界面。确定退出吗？");
		final AlertDialog finalDialog = dialog;
		Button dialog_cancle = (Button) window
				.findViewById(R.id.dialog_cancle_button);
		dialog_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.isFastClick() == false) {
					return;
				}
				finalDialog.dismiss();
			}
		});

		Button dialog_sure = (Button) window
				.findViewById(R.id.dialog_sure_button);
		dialog_sure.setText("退出");
		dialog_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.isFastClick() == false) {
					return;
				}
				// Offline, sign-out is refused with a toast and the dialog stays open.
				if (!NetworkCompat.isNetworkConnected(AppContextHolder
						.getContext()))
					AbToastUtil
							.showToast(
									getApplicationContext(),
									"目前网络不正常或者服务器无法访问无法退出账户!");
				else {
					// Records the sign-out event and ends the analytics user profile before the
					// data is pushed.
					MobclickAgent.onEvent(PersionalInfoModifyActivity.this, "xzbb_exit_account_event");
					MobclickAgent.onProfileSignOff();
					// 退出前先把每一个表还没有上传的改动送到服务器
					Utils.syncWorkStateTableOption();
					Utils.syncTasksTableOption();
					Utils.syncFastTimeRecordTableOption();
					Utils.syncMdContentTableOption();
					Utils.syncMdTitleTableOption();
					Utils.syncProjectTableOption();
					Utils.syncSceneTableOption();
					Utils.syncSubTaskTableOption();
					Utils.syncTimeLineTableOption();
					Utils.syncTomatoConfigTableOption();
					Utils.syncTomatoWorkerTableOption();
					Utils.syncTopLabelTableOption();
					Utils.syncUsersTableOption();
					Utils.syncWheelViewTableOption();
					// clearLocalData runs as soon as the sync calls above return, in the same
					// click, and then closes the activities and opens the login screen.
					clearLocalData();
				}
			}
		});
	}

	/** 修改邮箱弹出框 **/
	private void showEmailDialog(Context context) {
		// The hint shows the current email. A second input, switched to password type, must match
		// the stored password before the change is accepted.
		AlertDialog dialog = new AlertDialog.Builder(context,
				R.style.circleCornerDialog).create();
		dialog.setTitle(null);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.homepage_modify_dialog_layout);
		// 允许对话框中的输入框弹出软键盘
		window
				.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		applyDialogTheme(window);
		TextView textView = (TextView) window
				.findViewById(R.id.homepage_dialog_title_view);
		textView.getPaint().setFakeBoldText(true);
		textView.setText("修改邮箱");

		// 邮箱输入框
		LineEditText le01 = (LineEditText) window
				.findViewById(R.id.le01_homepage_dialog);
		le01.setHint(currentUser.getUsrEmail());
		le01.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		LineEditText le02 = (LineEditText) window
				.findViewById(R.id.le02_homepage_dialog);
		le02.setHint("输入密码");
		le02.setVisibility(View.VISIBLE);
		le02.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		final AlertDialog finalDialog = dialog;
		Button dialog_cancle = (Button) window
				.findViewById(R.id.dialog_cancle_button);
		dialog_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.isFastClick() == false) {
					return;
				}
				finalDialog.dismiss();
			}
		});

		Button dialog_sure = (Button) window
				.findViewById(R.id.dialog_sure_button);
		dialog_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.isFastClick() == false) {
					return;
				}
				MobclickAgent
						.onEvent(PersionalInfoModifyActivity.this, "modify_email_event");
				// Checks run in order: email empty, email format, password empty, password match.
				// The first failure shows a toast and leaves the dialog open, so no request is
				// sent.
				if (le01.getText().toString().trim().isEmpty()) {
					AbToastUtil.showToast(getApplicationContext(), "请输入新的邮箱");
				} else if (!Utils.isEmail(le01.getText().toString().trim())) {
					AbToastUtil.showToast(getApplicationContext(), "请输入正确的邮箱");
				} else if (le02.getText().toString().trim().isEmpty()) {
					AbToastUtil.showToast(getApplicationContext(), "请输入密码");
				} else if (!le02.getText().toString().trim()
						.equals(currentUser.getUsrPwd())) {
					AbToastUtil.showToast(getApplicationContext(), "您输入的密码不正确");
				} else {
					// Sync flag "M" and version 0 are set on the local field object before the
					// request is built.
					currentUser.setSyncFlag("M");
					currentUser.setLatestVersion(0L);
					if (NetworkCompat.isNetworkConnected(getApplicationContext())) {
						if (currentUser.getLatestVersion() != -1) {
							SortedMap<String, String> params = new TreeMap<String, String>();
							params.put("usrKey", String.valueOf(MyApplication.currentUser
									.getUsrKey()));
							// The server receives the text exactly as typed, while the local copy
							// saved below is trimmed.
							params.put("usrEmail", le01.getText().toString());
							params.put("syncFlag", currentUser.getSyncFlag());
							params.put("latestVersion", String
									.valueOf(currentUser.getLatestVersion()));

							AbRequestParams packageParamter = SignUtil
									.packageParamter(params);
							MyApplication.httpUtil.post(
									Constant.UPDATE_USER_URL,
									packageParamter,
									new AbStringHttpResponseListener() {

										@Override
										public void onStart() {

										}

										@Override
										public void onSuccess(int statusCode,
															  String content) {

										}

										@Override
										public void onFinish() {

										}

										@Override
										public void onFailure(int statusCode,
															  String content, Throwable error) {

										}
									});
						}
					}

					currentUser
							.setUsrEmail(le01.getText().toString().trim());
					// The field object becomes the global user, so later readers of
					// MyApplication.currentUser see the new email.
					MyApplication.currentUser = currentUser;
					usersDao.update(currentUser);
					refreshViews();

					// 通知其它模块个人信息发生变更
					sendBroadcast(new Intent(Constant.ACTION_USER_INFO_CHANGED));
					finalDialog.dismiss();
				}
			}
		});
	}

	/** 修改昵称弹出框 **/
	private void showNicknameDialog(Context context) {
		// Stores the input in the inputEdit field, which the confirm handler reads; the hint shows
		// the current name.
		AlertDialog dialog = new AlertDialog.Builder(context,
				R.style.circleCornerDialog).create();
		dialog.setTitle(null);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.homepage_modify_dialog_layout);
		// 允许对话框中的输入框弹出软键盘
		window
				.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		applyDialogTheme(window);
		TextView textView = (TextView) window
				.findViewById(R.id.homepage_dialog_title_view);
		textView.getPaint().setFakeBoldText(true);
		textView.setText("修改昵称");

		inputEdit = (LineEditText) window
				.findViewById(R.id.le01_homepage_dialog);
		inputEdit.setHint(MyApplication.currentUser.getUsrName());

		final AlertDialog finalDialog = dialog;
		Button dialog_cancle = (Button) window
				.findViewById(R.id.dialog_cancle_button);
		dialog_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.isFastClick() == false) {
					return;
				}
				finalDialog.dismiss();
			}
		});

		Button dialog_sure = (Button) window
				.findViewById(R.id.dialog_sure_button);
		dialog_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.isFastClick() == false) {
					return;
				}
				// The edit needs a connection, so an offline tap only shows a toast.
				if (!NetworkCompat.isNetworkConnected(getApplicationContext())) {
					AbToastUtil.showToast(getApplicationContext(), "此操作需要联网");
				} else if (inputEdit.getText().toString().trim().isEmpty()) {
					AbToastUtil.showToast(getApplicationContext(), "新的昵称不能为空哦");
				} else if (inputEdit.getText().toString().trim().length() < 1
						|| inputEdit.getText().toString().trim().length() > 30) {
					AbToastUtil.showToast(getApplicationContext(),
							"昵称长度必须在1~30个字符之间");
				} else {
					MyApplication.currentUser
							.setSyncFlag("M");
					MyApplication.currentUser.setLatestVersion(0L);

					// This repeats the earlier connection check; if it fails now, the name is
					// still saved locally with sync flag "M".
					if (NetworkCompat.isNetworkConnected(getApplicationContext())) {
						SortedMap<String, String> params = new TreeMap<String, String>();
						params.put("usrKey",
								String.valueOf(MyApplication.currentUser.getUsrKey()));
						params.put("usrName", inputEdit.getText().toString());
						params.put("syncFlag", MyApplication.currentUser.getSyncFlag());
						params.put("latestVersion", String
								.valueOf(MyApplication.currentUser.getLatestVersion()));

						AbRequestParams packageParamter = SignUtil
								.packageParamter(params);
						MyApplication.httpUtil.post(Constant.UPDATE_USER_URL,
								packageParamter, new AbStringHttpResponseListener() {

									@Override
									public void onStart() {
									}

									@Override
									public void onSuccess(int statusCode,
														  String content) {

										// The reply is parsed and its result code read, but
										// nothing depends on it; the local update below has
										// already happened.
										AppResponse<Long> response = (AppResponse<Long>) AbJsonUtil
												.fromJson(
														content,
														new TypeToken<AppResponse<Long>>() {
														}.getType());
										response.getResultcode();
									}

									@Override
									public void onFinish() {
									}

									@Override
									public void onFailure(int statusCode,
														  String content, Throwable error) {

									}
								});
					}

					// The name is stored untrimmed, the same text that was sent to the server.
					currentUser.setUsrName(inputEdit.getText().toString());
					MyApplication.currentUser = currentUser;
					usersDao.update(currentUser);
					refreshViews();

					// 通知其它模块个人信息发生变更
					sendBroadcast(new Intent(Constant.ACTION_USER_INFO_CHANGED));
					finalDialog.dismiss();
				}
			}
		});
	}

	/**
	 * A null URI returns without starting anything. Otherwise ClipImageActivity is opened with
	 * extra type 1, and its result comes back under REQUEST_CROP.
	 */
	public void cropImage(Uri uri) {

		if (uri == null) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(this, ClipImageActivity.class);
		intent.putExtra("type", 1);
		intent.setData(uri);
		startActivityForResult(intent, REQUEST_CROP);
	}

	/**
	 * 拍照
	 */
	private void takePhoto() {
		// Names the capture file with the current time in milliseconds under /image/ on external
		// storage, and keeps it in photoFile for onActivityResult.
		photoFile = new File(
				FileUtil.checkDirPath(Environment
						.getExternalStorageDirectory().getPath() + "/image/"),
				System.currentTimeMillis() + ".jpg");
		// 调用照相的方法
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (Build.VERSION.SDK_INT >= 24) {
			intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

			Uri imageUri = FileProvider.getUriForFile(
					PersionalInfoModifyActivity.this,
					"com.melvovo.app.provider", photoFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		} else {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		}
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	/**
	 * 从图库中选择
	 */
	private void pickPhoto() {
		// Wraps the gallery pick in a chooser; the picked image URI returns under
		// REQUEST_PICK_IMAGE.
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(
				Intent.createChooser(intent, "请选择图片"),
				REQUEST_PICK_IMAGE);
	}

	/** 修改手机号弹出框 **/
	private void showPhoneDialog(Context context) {
		// Also opened automatically from onCreate when the user has no phone number. Each check in
		// the confirm handler returns early with a toast, so the dialog stays open until every
		// check passes.
		AlertDialog dialog = new AlertDialog.Builder(context,
				R.style.circleCornerDialog).create();
		dialog.setTitle(null);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.homepage_modify_dialog_layout);
		// 允许对话框中的输入框弹出软键盘
		window
				.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		applyDialogTheme(window);
		TextView textView = (TextView) window
				.findViewById(R.id.homepage_dialog_title_view);
		textView.getPaint().setFakeBoldText(true);
		textView.setText("修改手机号");

		// 隐藏国家认证文字
		final TextView tView = (TextView) window
				.findViewById(R.id.guojia_renzheng_text);
		// The country-verification text is hidden only if the layout contains that view.
		if (tView != null) {
			tView.setVisibility(View.GONE);
		}

		// 手机号输入框
		final LineEditText le01 = (LineEditText) window
				.findViewById(R.id.le01_homepage_dialog);
		// Numeric keypad. The hint shows the current phone number, or a prompt to enter one when
		// it is null or empty.
		le01.setInputType(InputType.TYPE_CLASS_NUMBER);
		if (currentUser.getUsrPhone() == null
				|| currentUser.getUsrPhone().isEmpty()) {
			le01.setHint("请输入手机号");
		} else {
			le01.setHint(currentUser.getUsrPhone());
		}
		le01.setHintTextColor(getResources().getColor(R.color.gray_dark));

		/** 密码输入框 **/
		final LineEditText logoutPswEdit = (LineEditText) window
				.findViewById(R.id.le02_homepage_dialog);
		logoutPswEdit.setHint("输入密码");
		logoutPswEdit.setVisibility(View.VISIBLE);
		logoutPswEdit.setHintTextColor(getResources().getColor(R.color.gray_dark));
		logoutPswEdit.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);

		final AlertDialog finalDialog = dialog;
		Button dialog_cancle = (Button) window
				.findViewById(R.id.dialog_cancle_button);
		dialog_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.isFastClick() == false) {
					return;
				}
				finalDialog.dismiss();
			}
		});

		Button dialog_sure = (Button) window
				.findViewById(R.id.dialog_sure_button);
		dialog_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.isFastClick() == false) {
					return;
				}
				if (!NetworkCompat.isNetworkConnected(getApplicationContext())) {
					AbToastUtil.showToast(getApplicationContext(), "请检查您的网络");
					return;
				}
				// The analytics event is recorded only after the connection check has passed.
				MobclickAgent
						.onEvent(PersionalInfoModifyActivity.this, "modify_phone_event");
				if (le01.getText().toString().trim().isEmpty()) {
					AbToastUtil.showToast(getApplicationContext(), "请输入新的手机号");
					return;
				}
				if (!Utils.isMobile(le01.getText().toString().trim())) {
					AbToastUtil.showToast(getApplicationContext(), "请输入正确的手机号码");
					return;
				}
				if (logoutPswEdit.getText().toString().trim().isEmpty()) {
					AbToastUtil.showToast(getApplicationContext(), "请输入密码");
					return;
				}
				// Compares the trimmed input with the stored password of the currentUser field.
				if (!logoutPswEdit.getText().toString().trim()
						.equals(currentUser.getUsrPwd())) {
					AbToastUtil.showToast(getApplicationContext(), "您输入的密码不正确");
					return;
				}

					currentUser.setSyncFlag("M");
					currentUser.setLatestVersion(0L);
					if (NetworkCompat.isNetworkConnected(getApplicationContext())) {
						if (currentUser.getLatestVersion() != -1) {
							SortedMap<String, String> params = new TreeMap<String, String>();
							params.put("usrKey", String.valueOf(MyApplication.currentUser
									.getUsrKey()));
							// Sent untrimmed, while the local copy saved below is trimmed.
							params.put("usrPhone", le01.getText().toString());
							params.put("syncFlag", currentUser.getSyncFlag());
							params.put("latestVersion", String
									.valueOf(currentUser.getLatestVersion()));
							AbRequestParams packageParamter = SignUtil
									.packageParamter(params);
							MyApplication.httpUtil.post(
									Constant.UPDATE_USER_URL,
									packageParamter,
									new AbStringHttpResponseListener() {

										@Override
										public void onStart() {

										}

										@Override
										public void onSuccess(int statusCode,
															  String content) {

										}

										@Override
										public void onFinish() {

										}

										@Override
										public void onFailure(int statusCode,
															  String content, Throwable error) {

										}
									});
						}

					}
					// Reached only after every check has passed; saves, refreshes, broadcasts and
					// closes, in the same order as the other edit dialogs.
					currentUser
							.setUsrPhone(le01.getText().toString().trim());
					MyApplication.currentUser = currentUser;
					usersDao.update(currentUser);
					refreshViews();

					// 通知其它模块个人信息发生变更
					sendBroadcast(new Intent(Constant.ACTION_USER_INFO_CHANGED));
					finalDialog.dismiss();

			}
		});
	}

	/** 修改密码弹出框 **/
	private void showPasswordDialog(Context context) {
		// Three password inputs: old, new and confirm. The change is checked against the locally
		// stored password, and no connection is required to save it.
		AlertDialog dialog = new AlertDialog.Builder(context,
				R.style.circleCornerDialog).create();
		dialog.setTitle(null);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.homepage_modify_dialog_layout);
		// 允许对话框中的输入框弹出软键盘
		window
				.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		applyDialogTheme(window);
		TextView textView = (TextView) window
				.findViewById(R.id.homepage_dialog_title_view);
		textView.getPaint().setFakeBoldText(true);
		textView.setText("修改密码");
		LineEditText le01 = (LineEditText) window
				.findViewById(R.id.le01_homepage_dialog);
		le01.setHint("输入旧密码");
		le01.setHintTextColor(getResources().getColor(R.color.gray_dark));

		le01.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		LineEditText le02 = (LineEditText) window
				.findViewById(R.id.le02_homepage_dialog);
		le02.setHint("输入新密码");
		le02.setHintTextColor(getResources().getColor(R.color.gray_dark));
		le02.setVisibility(View.VISIBLE);
		le02.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		LineEditText le03 = (LineEditText) window
				.findViewById(R.id.le03_homepage_dialog);
		le03.setHint("确认新密码");
		le03.setHintTextColor(getResources().getColor(R.color.gray_dark));
		le03.setVisibility(View.VISIBLE);
		le03.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		final AlertDialog finalDialog = dialog;
		Button dialog_cancle = (Button) window
				.findViewById(R.id.dialog_cancle_button);
		dialog_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.isFastClick() == false) {
					return;
				}
				finalDialog.dismiss();
			}
		});

		Button dialog_sure = (Button) window
				.findViewById(R.id.dialog_sure_button);
		dialog_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.isFastClick() == false) {
					return;
				}
				MobclickAgent
						.onEvent(PersionalInfoModifyActivity.this, "modify_password_event");
				// Checks run in order: any field empty, new length, old password, confirm match.
				// For example, an old password correctly typed with a new one of "abc12" fails the
				// length check first, because 5 is below 6.
				if (le01.getText().toString().trim().isEmpty()
						|| le02.getText().toString().trim().isEmpty()
						|| le03.getText().toString().trim().isEmpty()) {
					AbToastUtil.showToast(getApplicationContext(), "请把需要输入的信息填写完整！");
				} else if (le02.getText().toString().trim().length() < 6
						|| le02.getText().toString().trim().length() > 18) {
					AbToastUtil.showToast(getApplicationContext(), "新密码的长度必须在6~18位！");

				} else if (!le01.getText().toString().trim()
						.equals(currentUser.getUsrPwd())) {
					AbToastUtil.showToast(getApplicationContext(), "您输入的旧密码不正确！");
				} else if (!le02
						.getText()
						.toString()
						.trim()
						.equals(
								le03.getText().toString()
										.trim())) {
					AbToastUtil.showToast(getApplicationContext(), "两次新密码输入的不一致");
				} else {
					currentUser.setSyncFlag("M");
					currentUser.setLatestVersion(0L);
					if (NetworkCompat.isNetworkConnected(getApplicationContext())) {
						if (currentUser.getLatestVersion() != -1) {
							SortedMap<String, String> params = new TreeMap<String, String>();
							params.put("usrKey", String.valueOf(MyApplication.currentUser
									.getUsrKey()));
							// Unlike the other dialogs, the server receives the trimmed new
							// password, the same value that is stored locally.
							params.put("usrPwd", le02.getText().toString().trim());
							params.put("syncFlag", currentUser.getSyncFlag());
							params.put("latestVersion", String
									.valueOf(currentUser.getLatestVersion()));
							AbRequestParams packageParamter = SignUtil
									.packageParamter(params);
							MyApplication.httpUtil.post(Constant.UPDATE_USER_URL,
									packageParamter,
									new AbStringHttpResponseListener() {

										@Override
										public void onStart() {

										}

										@Override
										public void onSuccess(int statusCode,
															  String content) {

										}

										@Override
										public void onFinish() {

										}

										@Override
										public void onFailure(int statusCode,
															  String content, Throwable error) {

										}
									});
						}

					}
					currentUser.setUsrPwd(le02
							.getText().toString().trim());
					MyApplication.currentUser = currentUser;
					usersDao.update(currentUser);
					refreshViews();

					// 通知其它模块个人信息发生变更
					sendBroadcast(new Intent(Constant.ACTION_USER_INFO_CHANGED));
					finalDialog.dismiss();
				}

			}
		});
	}

	/** 修改个性签名弹出框 **/
	private void showSignatureDialog(Context context) {
		// Prefills the input with the current signature as text rather than as a hint, so it can
		// be edited in place.
		AlertDialog dialog = new AlertDialog.Builder(context,
				R.style.circleCornerDialog).create();
		dialog.setTitle(null);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.homepage_modify_dialog_layout);
		// 允许对话框中的输入框弹出软键盘
		window
				.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		applyDialogTheme(window);
		TextView textView = (TextView) window
				.findViewById(R.id.homepage_dialog_title_view);
		textView.getPaint().setFakeBoldText(true);
		textView.setText("修改个性签名");

		inputEdit = (LineEditText) window
				.findViewById(R.id.le01_homepage_dialog);
		inputEdit.setText(MyApplication.currentUser.getIndivSignature());

		final AlertDialog finalDialog = dialog;
		Button dialog_cancle = (Button) window
				.findViewById(R.id.dialog_cancle_button);
		dialog_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.isFastClick() == false) {
					return;
				}
				finalDialog.dismiss();
			}
		});

		Button dialog_sure = (Button) window
				.findViewById(R.id.dialog_sure_button);
		dialog_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utils.isFastClick() == false) {
					return;
				}
				// The signature edit requires a connection; both signature entry points in
				// onCreate also check before opening this dialog.
				if (NetworkCompat.isNetworkConnected(AppContextHolder
						.getContext()) == false) {
					AbToastUtil.showToast(AppContextHolder.getContext(), "此操作需要联网使用");
				} else if (inputEdit.getText().toString().trim().isEmpty()) {
					AbToastUtil
							.showToast(getApplicationContext(), "新的个性签名不能为空哦");
				} else {
					// Written to both the global user and the field object, whether or not they
					// are the same instance.
					MyApplication.currentUser.setIndivSignature(inputEdit.getText()
							.toString());
					currentUser.setIndivSignature(inputEdit.getText()
							.toString());
					currentUser.setSyncFlag("M");
					currentUser.setLatestVersion(0L);
					if (NetworkCompat.isNetworkConnected(getApplicationContext())) {
						if (currentUser.getLatestVersion() != -1L) {
							SortedMap<String, String> params = new TreeMap<String, String>();
							params.put("usrKey", String.valueOf(MyApplication.currentUser
									.getUsrKey()));
							params.put("indivSignature", inputEdit.getText()
									.toString());
							// This request carries no latestVersion, unlike the other profile
							// updates.
							params.put("syncFlag", currentUser.getSyncFlag());
							AbRequestParams packageParamter = SignUtil
									.packageParamter(params);
							MyApplication.httpUtil.post(
									Constant.UPDATE_USER_URL,
									packageParamter,
									new AbStringHttpResponseListener() {
										@Override
										public void onStart() {

										}

										@Override
										public void onSuccess(int statusCode,
															  String content) {

										}

										@Override
										public void onFinish() {

										}

										@Override
										public void onFailure(int statusCode,
															  String content, Throwable error) {

										}
									});
						}
					} else {
						// Reached only if the connection drops between the first check and this
						// one; version -1 is stored locally.
						currentUser.setLatestVersion(-1L);
					}
					// Saves the row and updates only the signature view; there is no refreshViews
					// call and no broadcast on this path.
					usersDao.update(currentUser);
					signatureView.setText(inputEdit.getText().toString());
					finalDialog.dismiss();
				}
			}
		});
	}

	/** 生成actionbar弹出菜单 **/
	private void showPopupMenu(View view) {
		// Builds the overflow menu; it has a single entry, which starts account deletion.
		LayoutInflater inflater = LayoutInflater
				.from(PersionalInfoModifyActivity.this);

		View customView = inflater.inflate(R.layout.select_right_pup_window,
				null);
		ListView listView = (ListView) customView
				.findViewById(R.id.right_popup_listview);

		ArrayList<String> listItems = new ArrayList<String>();
		listItems.add("注销账户");

		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
				PersionalInfoModifyActivity.this,
				R.layout.right_popup_listview_item,
				R.id.right_popup_listview_name, listItems) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View itemView = super.getView(position, convertView, parent);
				TextView tv = (TextView) itemView.findViewById(R.id.right_popup_listview_name);
				if (tv != null) {
					ThemeColorUtils.setThemeTextColor(tv);
				}
				return itemView;
			}
		};
		listView.setAdapter(arrayAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				switch (arg2) {
					// 注销账户
					case 0:
						// Like sign-out, deletion is refused while a pomodoro or task timer is
						// running.
						if (!hasRunningWork()) {
							// 弹出注销确认框
							showLogoutConfirm();
						} else {
							AbToastUtil.showToast(AppContextHolder.getContext(),
									"请先停止番茄工作法或者任务计时后再注销账号！");
						}
						break;

					default:
						break;
				}
				// The popup closes after any row tap, including the refused case.
				popupWindow.dismiss();
			}
		});

		// 弹窗容器使用带圆角的主题背景
		View popupContainer = customView.findViewById(R.id.right_popup_container);
		if (popupContainer != null) {
			ThemeColorUtils.applyThemeBackgroundWithCorner(popupContainer, 8);
		}

		// 弹窗宽度为140dp
		int heightBar = (int) (getResources().getDisplayMetrics().density * 140);

		// The last constructor argument makes the popup focusable from the start.
		popupWindow = new PopupWindow(customView, heightBar,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		popupWindow.setTouchable(true);

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

		popupWindow.update();

		// Returning false leaves touches to the popup's normal handling, so an outside tap can
		// still dismiss it.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 不拦截触摸事件，点击外部区域时弹窗可以关闭
				return false;
			}
		});
		// A transparent drawable is set so the outside-touch dismissal applies on older platform
		// versions, which need a background for it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setElevation(8);
		// Anchored just below the more button that opened it.
		popupWindow.showAsDropDown(view);
	}

	// 注销账户弹出提醒窗口，确认后弹出密码验证框
	private void showLogoutConfirm() {
		// The click listener is set again on every call, replacing the old one. It only opens the
		// password dialog if that dialog is not already showing.
		logoutDialog.getConfirmButton().setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (Utils.isFastClick() == false) {
							return;
						}
						if (!deleteAccountDialog.isShowing()) {
							deleteAccountDialog.show();
						}
					}
				});
		logoutDialog.show();
	}

	// 用户头像重新加载执行操作
	public void loadAvatar() {
		// Runs only when the user has a non-empty photo name and the device is online. Otherwise
		// the avatar keeps whatever image it had.
		if (MyApplication.currentUser.getUsrPhoto() != null
				&& MyApplication.currentUser.getUsrPhoto().isEmpty() == false
				&& NetworkCompat.isNetworkConnected(getApplicationContext())) {
			AbRequestParams params = new AbRequestParams();
			params.put("photoName", MyApplication.currentUser.getUsrPhoto());
			MyApplication.httpUtil.post(Constant.DOWNLOAD_PHOTO_URL, params,
					new AbBinaryHttpResponseListener() {

						@Override
						public void onStart() {

						}

						@Override
						public void onSuccess(int statusCode, byte[] binaryData) {
							// A successful download is shown and cached under the photo name
							// through saveUserAvatarBitmap.
							Bitmap downLoad = AbImageUtil
									.bytes2Bimap(binaryData);
							if (downLoad != null) {
								avatarView.setImageBitmap(downLoad);
								Utils.saveUserAvatarBitmap(
										MyApplication.currentUser.getUsrPhoto(), downLoad);
							} else {
								String serfile = MyApplication.currentUser
										.getUsrPhoto();
								// 使用最后一个/之后的部分作为头像文件名
								String[] photoName = serfile.split("/");
								// Takes the last segment after a slash; split drops trailing empty
								// parts, so "a/b/" yields "b" and "avatars/u1/p.jpg" yields
								// "p.jpg".
								String avatarName = photoName[photoName.length - 1];
								// 使用sd卡根目录下同名的头像文件
								String localPhotoPath = Environment
										.getExternalStorageDirectory().getPath()
										+ "/"
										+ avatarName;
								Bitmap localAvatar = null;
								// The names "." and ".." are skipped, which leaves localAvatar
								// null. A missing file also decodes to null, and in both cases the
								// image is cleared.
								if (!".".equals(avatarName)
										&& !"..".equals(avatarName)) {
									localAvatar = BitmapFactory
											.decodeFile(localPhotoPath);
								}
								avatarView.setImageBitmap(localAvatar);
							}
						}

						@Override
						public void onFinish() {

						}

						@Override
						public void onFailure(int statusCode, String content,
											  Throwable error) {

						}
					});
		}
	}

	private void showGuide() {
		new ShowTipsBuilder(this).setTarget(avatarView)
				.setTitle("点我可设置头像").setDescription("点击下面可设置昵称、设置生日、绑定手机号等。")
				.setDelay(50).setBackgroundAlpha(150).setButtonText("  朕知道了  ")
				.setButtonBackground(getResources().getDrawable(R.drawable.btn_white_n))
				.setButtonTextColor(getResources().getColor(R.color.titlebar_color))
				.build().show(this);
	}

	/** 获取手机照片 **/
	private void showPhotoPopup() {
		LayoutInflater inflater = LayoutInflater
				.from(PersionalInfoModifyActivity.this);
		View customView = inflater.inflate(R.layout.layout_popupwindow, null);
		TextView btnCamera = (TextView) customView
				.findViewById(R.id.btn_camera);
		TextView btnPhoto = (TextView) customView.findViewById(R.id.btn_photo);
		TextView btnCancel = (TextView) customView
				.findViewById(R.id.btn_cancel);
		// Bottom sheet for the avatar source. While it is open the activity window is dimmed to
		// alpha 0.5, and the dismiss listener restores alpha 1.0.
		final PopupWindow popupWindow = new PopupWindow(customView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow
				.setBackgroundDrawable(getResources().getDrawable(
						android.R.color.transparent));
		popupWindow.setOutsideTouchable(true);

		popupWindow.showAtLocation(inflater.inflate(R.layout.act_pull_down,
				null), Gravity.BOTTOM, 0, 0);
		final WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = 0.5f;
		getWindow().setAttributes(params);

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {

				params.alpha = 1.0f;
				getWindow().setAttributes(params);
			}
		});

		btnCamera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (Utils.isFastClick() == false)
					return;
				// Without camera permission, the request result later calls takePhoto through
				// onRequestPermissionsResult; with it, the camera starts at once.
				if (ContextCompat.checkSelfPermission(
						PersionalInfoModifyActivity.this,
						Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(
							PersionalInfoModifyActivity.this,
							new String[] { Manifest.permission.CAMERA },
							REQUEST_CAMERA);
				} else {
					takePhoto();
				}
				popupWindow.dismiss();
			}
		});

		btnPhoto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (Utils.isFastClick() == false)
					return;
				// Requests storage read access and also starts the picker straight away. If the
				// user grants it, onRequestPermissionsResult calls pickPhoto a second time.
				ActivityCompat.requestPermissions(
						PersionalInfoModifyActivity.this,
						new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
						REQUEST_STORAGE);
				pickPhoto();
				popupWindow.dismiss();
			}
		});

		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (Utils.isFastClick() == false)
					return;
				popupWindow.dismiss();
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On KitKat only, the status and navigation bars are made translucent before the layout is
		// set, and the status bar is tinted afterwards.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			getWindow()
					.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		setContentView(R.layout.act_pull_down);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setNavigationBarTintEnabled(false);
			Utils.setStatusBarColor(tintManager);
		}
		// From Lollipop on, the status bar is drawn solid in the theme accent color instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			int colorPrimary = ThemeColorUtils.getThemeAccentColor();
			int statusBarColor = getResources().getColor(colorPrimary);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(statusBarColor);
		}
		// Registers this activity with SysApplication; clearLocalData later calls SysApplication's
		// exit.
		SysApplication.getInstance().addActivity(this);
		progressDialog = new ProgressDialog(this,
				AlertDialog.THEME_HOLO_LIGHT);
		usersDao = MyApplication
				.getDaoSession(getApplicationContext()).getUsersDao();
		// Makes the field an alias of the global user; the edit dialogs rely on the two being the
		// same object until getServiceUserInfo replaces them.
		currentUser = MyApplication.currentUser;
		calendar = Calendar.getInstance();
		prefs = getSharedPreferences(
				Constant.APP_PREFS_NAME, 0);
		datePicker = DatePickerDialog.newInstance(dateSetListener,
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		// Limits the birthday picker to years 1950 through 2036.
		datePicker.setYearRange(1950, 2036);
		logoutDialog = new ConfirmDialog(PersionalInfoModifyActivity.this);
		logoutDialog.setTitleText("注销账号");
		// The warning text embeds the email as it is at this moment; a later email edit does not
		// update it.
		logoutDialog
				.setMessageText("注销账号后，您的当前账号["
						+ MyApplication.currentUser.getUsrEmail()
						+ "]及账号下的所有数据将会从本地和服务器中彻底删除，您将无法再用此账号登陆奇妙日程，但是依旧可以使用这个账号重新注册奇妙日程。注销账号后账号和账号下的所有数据无法找回，请谨慎操作！请确认此项操作？");
		logoutDialog.build();

		// 创建删除账户时候验证密码弹出框
		deleteAccountDialog = new ConfirmDialog(
				PersionalInfoModifyActivity.this);
		deleteAccountDialog.setTitleText("确认注销账号");
		deleteAccountDialog.getInputEdit().setVisibility(View.VISIBLE);
		deleteAccountDialog.setMessageText("请输入密码以确认注销删除账号");
		deleteAccountDialog.build();

		// Compares the untrimmed input with the stored password. On a match while online, both
		// dialogs close and the server deletion starts; the local wipe waits for all ten
		// callbacks.
		deleteAccountDialog.getConfirmButton().setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (Utils.isFastClick() == false) {
							return;
						}
						String inputString = deleteAccountDialog.getInputEdit()
								.getText().toString();
						if (inputString.isEmpty()) {
							AbToastUtil.showToast(getApplicationContext(),
									"请输入密码");
							return;
						}
						// 为输入的密码 进行判断逻辑处理
						if (inputString.equals(MyApplication.currentUser.getUsrPwd())) {
							if (NetworkCompat
									.isNetworkConnected(getApplicationContext())) {
								// 通知服务器删除此账户的数据并清除本地数据
								clearAccountRequests();
								logoutDialog.dismiss();
								deleteAccountDialog.dismiss();
							} else {
								AbToastUtil.showToast(getApplicationContext(),
										"请打开网络后再进行此项操作");
							}
						} else {
							AbToastUtil.showToast(getApplicationContext(),
									"您输入的密码不正确!");
						}
					}
				});
		photoDir = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		// Tapping the avatar only shows a toast that custom avatars are not supported.
		avatarView = (CircularImage) findViewById(R.id.phome_user_avator_view);
		avatarView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AbToastUtil.showToast(getApplicationContext(), "本产品不支持自定义头像");
			}
		});
		loadAvatar();

		// 判断是否绑定手机号,否则直接弹出提示窗口
		if (MyApplication.currentUser.getUsrPhone() == null
				|| MyApplication.currentUser.getUsrPhone().isEmpty()) {
			// Runs before the header views below are looked up.
			showPhoneDialog(PersionalInfoModifyActivity.this);
		}
		nameView = (TextView) findViewById(R.id.phome_user_name_view);
		nameView.setText(MyApplication.currentUser.getUsrName());

		emailView = (TextView) findViewById(R.id.phome_user_post_view);
		emailView.setText(MyApplication.currentUser.getUsrEmail());

		signatureView = (EditText) findViewById(R.id.user_book_view);
		// Not focusable by touch or otherwise, so the click listener, not the keyboard, handles
		// taps.
		signatureView.setFocusable(false);
		signatureView.setFocusableInTouchMode(false);
		signatureView.setText(MyApplication.currentUser.getIndivSignature());
		signatureView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.isFastClick() == false) {
					return;
				}
				// 设置用户个性签名
				if (!NetworkCompat.isNetworkConnected(AppContextHolder
						.getContext())) {
					AbToastUtil.showToast(AppContextHolder.getContext(),
							"请先联网后再进行此操作");
					return;
				}
				showSignatureDialog(PersionalInfoModifyActivity.this);
			}
		});

		editButton = (ImageView) findViewById(R.id.user_book_edit_view);
		editButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.isFastClick() == false) {
					return;
				}
				// 设置用户个性签名
				if (!NetworkCompat.isNetworkConnected(AppContextHolder
						.getContext())) {
					AbToastUtil.showToast(AppContextHolder.getContext(),
							"请先联网后再进行此操作");
					return;
				}
				showSignatureDialog(PersionalInfoModifyActivity.this);
			}
		});

		// When online, fetches the server copy of the user; its callback rebuilds the list.
		if (NetworkCompat.isNetworkConnected(AppContextHolder
				.getContext())) {
			this.getServiceUserInfo();
		}
		// initView must follow setContentView, and applyTheme comes last so it colors the views
		// configured above.
		initView();
		// 应用主题色到各个区域
		applyTheme();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Builds the custom action bar here rather than in onCreate, and returns whatever
		// onPrepareOptionsMenu reports.
		setupActionBar(R.layout.personal_homepage_actionbar, this);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Pairs with registerUserInfoReceiver in onResume. The field is not set to null, and the
		// next onResume replaces it.
		if (userInfoReceiver != null) {
			// 注销广播接收器
			unregisterReceiver(userInfoReceiver);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// On a grant, retries the action that needed the permission; a denial or an empty result
		// array does nothing.
		switch (requestCode) {
		case REQUEST_CAMERA: {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				takePhoto();
			}
		}
			break;
		case REQUEST_STORAGE: {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				pickPhoto();
			}

		}
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The list is rebuilt with a new adapter on every resume, so changes made on other screens
		// appear when the user returns.
		loadItems();
		registerUserInfoReceiver();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The pick and camera results both go on to cropping; only the crop result is uploaded.
		switch (requestCode) {
		case REQUEST_PICK_IMAGE:
			if (resultCode == RESULT_OK) {
				Uri uri = data.getData();
				cropImage(uri);
			}
			break;
		case REQUEST_CAMERA:
			if (resultCode == RESULT_OK) {
				// The camera writes into photoFile, so the URI is built from that file, not from
				// data, which can be null for this request.
				Uri uri = Uri.fromFile(photoFile);
				cropImage(uri);
			}
			break;
		case REQUEST_CROP:
			if (resultCode == RESULT_OK) {
				Uri uri = data.getData();
				if (uri == null) {
					return;
				}

				// Converts the crop URI to a file path and decodes it. A null bitmap clears the
				// avatar, shows a toast and stops before any upload.
				Bitmap avatar = BitmapFactory.decodeFile(FileUtil
						.getRealFilePathFromUri(getApplicationContext(), uri));
				avatarView.setImageBitmap(avatar);
				if (avatar != null) {
					BitmapUtil.saveBitmap2file(avatar, photoDir
							+ "/xzbb_user_photo.jpeg");
				} else {

					AbToastUtil.showToast(getApplicationContext(),
							"用户头像裁剪失败，请换一张完整照片。");
					return;
				}
				// 上传裁剪后的头像文件
				File imgFile = new File(photoDir + "/xzbb_user_photo.jpeg");

				MyApplication.currentUser
						.setSyncFlag("M");
				AbRequestParams params = new AbRequestParams();
				params.put("usrKey", String.valueOf(MyApplication.currentUser.getUsrKey()));
				// Sends the current photo name; on success the server's reply body gives the new
				// name stored below.
				params.put("usrPhoto", MyApplication.currentUser.getUsrPhoto());
				params.put("syncFlag", MyApplication.currentUser.getSyncFlag());
				params.put("latestVersion",
						String.valueOf(MyApplication.currentUser.getLatestVersion()));
				params.put("file", imgFile);
				MyApplication.httpUtil.post(Constant.UPLOAD_PHOTO_URL, params,
						new AbStringHttpResponseListener() {

							@Override
							public void onStart() {
								// Shows a non-cancelable progress message once; onFinish and
								// onFailure both dismiss it.
								if (progressDialog.isShowing() == false) {
									progressDialog.setCancelable(false);
									progressDialog.setTitle(null);
									progressDialog.setMessage(
											"正在上传头像，请稍等...");
									progressDialog.show();
								}
							}

							@Override
							public void onSuccess(int statusCode, String content) {
								AppResponse<String> headerResult = (AppResponse<String>) AbJsonUtil
										.fromJson(
												content,
												new TypeToken<AppResponse<String>>() {
												}.getType());
								// Only result code 200 saves the new photo name and caches the
								// bitmap; any other code ends silently when onFinish closes the
								// progress dialog.
								if (headerResult.getResultcode() == 200) {
									MyApplication.currentUser
											.setUsrPhoto(headerResult.getBody());
									usersDao.update(MyApplication.currentUser);
									Utils.saveUserAvatarBitmap(MyApplication.currentUser
											.getUsrPhoto(), avatar);
									progressDialog.dismiss();
									AbToastUtil
											.showToast(getApplicationContext(),
													"头像上传成功");
								}
							}

							@Override
							public void onFinish() {
								progressDialog.dismiss();
							}

							@Override
							public void onFailure(int statusCode,
									String content, Throwable error) {
								AbToastUtil.showToast(getApplicationContext(),
										"头像上传失败");
								progressDialog.dismiss();
							}
						});
			}
			break;
		default:
			break;
		}
	}

	// 重写取消字体放大操作
	@SuppressWarnings("deprecation")
	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

	@Override
	public void onTurn() {
	}

	/**
	 * Asks the server for the user record, using the locally stored email and password as
	 * parameters.
	 */
	public void getServiceUserInfo() {
		SortedMap<String, String> params = new TreeMap<String, String>();
		params.put("usrEmail", MyApplication.currentUser.getUsrEmail());
		params.put("usrPwd", MyApplication.currentUser.getUsrPwd());
		AbRequestParams packageParamter = SignUtil.packageParamter(params);
		MyApplication.httpUtil.post(Constant.GET_USER_INFO_URL,
				packageParamter, new AbStringHttpResponseListener() {

					@Override
					public void onStart() {

					}

					// 从服务器获取用户信息并更新到本地
					@Override
					public void onSuccess(int statusCode, String content) {
						AppResponse<List<Users>> result = (AppResponse<List<Users>>) AbJsonUtil.fromJson(
								content, new TypeToken<AppResponse<List<Users>>>() {
								}.getType());
						// Acts only on a parsed reply with result code 200; anything else leaves
						// local data as it is.
						if (result != null
								&& result.getResultcode() == 200) {
							// The local row id is kept and set on the server copy, so
							// usersDao.update overwrites the existing row instead of targeting
							// another id.
							Long id = MyApplication.currentUser.getId();
							// Only the first user in the reply body is used. If that entry is
							// null, the field falls back to the global user and nothing is
							// written.
							currentUser = result.getBody().get(0);
							if (currentUser == null) {
								currentUser = MyApplication.currentUser;
								currentUser.setId(id);
							} else {
								currentUser.setId(id);
								usersDao.update(currentUser);
								MyApplication.currentUser = currentUser;
							}
							// Rebuilds the list with a new adapter from the possibly replaced
							// global user.
							loadItems();
						}
					}

					@Override
					public void onFinish() {

					}

					@Override
					public void onFailure(int statusCode, String content,
										  Throwable error) {

					}
				});
	}
}
