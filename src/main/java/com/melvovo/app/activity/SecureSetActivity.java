/*
 * Builds the security and data settings screen: the app lock with its delay, the fingerprint lock
 * flag, WebDAV backup and restore, a calendar subscription entry, and wiping local or server data.
 * onCreate opens the "sp_secure_settings" preferences and creates the WebDAV config and confirm
 * dialogs before initViews runs. initViews reads those preferences to set toggles and labels, and
 * its click handlers reuse those dialogs. Handlers write each choice straight back to the same
 * preferences with commit. refreshTheme recolours the screen and dialogs on create and on every
 * resume. Backup runs through the inner BackupTask, and both wipe paths end by opening the login
 * screen.
 */
package com.melvovo.app.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.melvovo.app.R;
import com.melvovo.app.base.BaseActivity;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.login.XzLoginActivity;
import com.melvovo.app.togglebutton.ToggleButton;
import com.melvovo.app.utils.NetworkCompat;
import com.melvovo.app.utils.SettingUtils;
import com.melvovo.app.utils.SignUtil;
import com.melvovo.app.utils.SystemBarTintManager;
import com.melvovo.app.utils.Utils;
import com.melvovo.app.view.LineEditText;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import app.core.AppContextHolder;
import app.core.ConfirmDialog;
import app.core.UpdateAccountDialog;
import app.core.WebDavConfig;

public class SecureSetActivity extends BaseActivity {
	public RelativeLayout subscribeLayout;
	public LinearLayout fingerprintLockLayout;
	/**
	 * Opened in onCreate; holds the lock flag, fingerprint flag, lock delay in seconds and the
	 * base time for that delay, and must be set before initViews reads it.
	 */
	public SharedPreferences prefs = null;
	/**
	 * Reassigned to a fresh editor for each write in showPushDelayDialog, so no editor stays open
	 * between choices.
	 */
	public SharedPreferences.Editor prefsEditor = null;
	/**
	 * Detail rows shown only while a lock setting is on; the secure state toggle shows and hides
	 * them together with the fingerprint row.
	 */
	public LinearLayout secureDetailLayout = null;
	/**
	 * Label for the lock delay, set at start from the stored seconds and updated on each choice in
	 * the delay dialog.
	 */
	public TextView pushDescView = null;
	/**
	 * Upgrade prompt shown when the lock is switched on outside the VIP period.
	 */
	public UpdateAccountDialog tipDialog = null;
	/**
	 * Reassigned on every call to isFingerprintAvailable.
	 */
	public FingerprintManagerCompat fingerprintManager;
	/**
	 * Built once in onCreate; its confirm listener is replaced on each tap of the clear-local row.
	 */
	public ConfirmDialog localClearDialog = null;
	public ConfirmDialog serverClearDialog = null;
	/**
	 * Holds the WebDAV server, account and password; the backup and restore buttons check
	 * isConfigured before doing anything.
	 */
	public WebDavConfig webDavConfig;

	/** 系统栏标题栏初始化 **/
	private void setupActionBar(final int layoutResId, final Context mContext) {
		// Returns without change when the activity has no action bar; otherwise replaces the bar
		// content with the inflated custom header.
		ActionBar actionBar = getActionBar();
		if (actionBar == null)
			return;
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		LayoutInflater inflator = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout mLayout = new RelativeLayout(mContext);
		// Inflating against a throwaway parent with attach false lets the root's layout params
		// resolve without adding it to that parent.
		View v = inflator.inflate(layoutResId, mLayout, false);
		actionBar.setCustomView(v, new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		RelativeLayout actionBarRoot = (RelativeLayout) v.findViewById(R.id.secure_header_layout);
		com.melvovo.app.utils.ThemeColorUtils.applyThemeToTitleBar(actionBarRoot, R.id.secure_set_back_layout);
		LinearLayout mBack = (LinearLayout) v
				.findViewById(R.id.secure_set_back_layout);
		ImageView backArrow = (ImageView) v.findViewById(R.id.title_back);
		if (backArrow != null) {
			com.melvovo.app.utils.ThemeColorUtils.setThemeIconTint(backArrow);
		}
		// The back area in the custom header closes this activity.
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When Utils.isFastClick() returns false the handler returns without acting; every
				// click handler on this screen uses the same guard.
				if (!Utils.isFastClick()) {
					return;
				} else {
					finish();
				}
			}
		});
	}

	/** 显示备份还原设置 **/
	private void showBackupConfigDialog() {
		// The dialog is shown first and its window content replaced afterwards, so each
		// findViewById below must come after setContentView or it finds no views.
		final AlertDialog currentDialog = new AlertDialog.Builder(this,
				R.style.circleCornerDialog).create();
		currentDialog.setTitle(null);
		currentDialog.show();
		Window window = currentDialog.getWindow();
		window.setContentView(R.layout.backup_restore_dialog_layout);
		// Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard open for the edit fields inside
		// this AlertDialog.
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		TextView titleview = (TextView) window.findViewById(R.id.title_view);
		TextPaint tp = titleview.getPaint();
		tp.setFakeBoldText(true);
		com.melvovo.app.utils.ThemeColorUtils.setThemeTextColor(titleview);

		final LineEditText servDavUrl = (LineEditText) window.findViewById(R.id.le01_homepage_dialog);
		// Default address, overwritten unconditionally by the stored server URL at the end of this
		// method.
		servDavUrl.setHint("https://dav.jianguoyun.com/dav/");
		servDavUrl.setText("https://dav.jianguoyun.com/dav/");
		com.melvovo.app.utils.ThemeColorUtils.applyThemeToInputField(servDavUrl);
		servDavUrl.setInputType(InputType.TYPE_CLASS_TEXT);

		final LineEditText accunt = (LineEditText) window.findViewById(R.id.le02_homepage_dialog);
		accunt.setHint("输入WebDAV账号");
		com.melvovo.app.utils.ThemeColorUtils.applyThemeToInputField(accunt);
		accunt.setVisibility(View.VISIBLE);
		accunt.setInputType(InputType.TYPE_CLASS_TEXT);

		final LineEditText password = (LineEditText) window.findViewById(R.id.le03_homepage_dialog);
		password.setHint("输入应用密码");
		com.melvovo.app.utils.ThemeColorUtils.applyThemeToInputField(password);
		password.setVisibility(View.VISIBLE);
		password.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);

		TextView lessionView = (TextView) window.findViewById(R.id.lession_view);
		lessionView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
		com.melvovo.app.utils.ThemeColorUtils.setThemeAccentTextColor(lessionView);
		// Opens the help page in UserHelpActivity, passing the address through the
		// WEBVIEW_DATA_INTENT extra.
		lessionView.setOnClickListener(v -> {
			if (!Utils.isFastClick()) {
				return;
			}
			Intent lessionIntent=new Intent(this,UserHelpActivity.class);
			lessionIntent.putExtra("WEBVIEW_DATA_INTENT", "https://help.jianguoyun.com/?p=2064");
			startActivity(lessionIntent);
		});

		Button cancleButton = (Button) window.findViewById(R.id.dialog_cancle_button);
		com.melvovo.app.utils.ThemeColorUtils.setThemeTextColor(cancleButton);
		cancleButton.setOnClickListener(v -> {
			if (!Utils.isFastClick()) {
				return;
			}
			currentDialog.dismiss();

		});

		Button sureButton = (Button) window.findViewById(R.id.dialog_sure_button);
		com.melvovo.app.utils.ThemeColorUtils.setThemeAccentTextColor(sureButton);
		sureButton.setOnClickListener(v -> {
			if (!Utils.isFastClick()) {
				return;
			}
			// All three fields must be non-blank after trimming, but the stored values are the
			// untrimmed text.
			if (!servDavUrl.getText().toString().trim().isEmpty()
					&& !accunt.getText().toString().trim().isEmpty()
					&& !password.getText().toString().trim().isEmpty()) {
				webDavConfig.setServerUrl(servDavUrl.getText().toString());
				webDavConfig.setAccount(accunt.getText().toString());
				// The six-asterisk text is the placeholder for an already saved password, so
				// leaving it untouched keeps the stored password. Any other text replaces it,
				// including the same six asterisks typed by hand when no password was saved.
				if (!"******".equals(password.getText().toString())) {
					webDavConfig.setPassword(password.getText().toString());
				}
				AbToastUtil.showToast(getApplicationContext(), "配置成功!");
				currentDialog.dismiss();
			}else{
				AbToastUtil.showToast(getApplicationContext(), "请把需要输入的信息填写完整！");
			}

		});
		//初始化
		servDavUrl.setText(webDavConfig.getServerUrl());
		// The account is filled only when one is stored, so an empty config leaves the field
		// showing its hint.
		if(!TextUtils.isEmpty(webDavConfig.getAccount())){
			accunt.setText(webDavConfig.getAccount());
		}
		// A saved password is never put back into the field; only the placeholder is shown, which
		// the sure handler recognises.
		if(!TextUtils.isEmpty(webDavConfig.getPassword())){
			password.setText("******");//已保存密码时只显示占位符
		}

	}

	// 备份
	private void runBackup() {
		// A new task is built for each backup because an AsyncTask instance runs only once, and
		// its progress dialog is created together with it.
		BackupTask backupTast = new BackupTask();
		backupTast.execute();
	}

	private void showRestoreDialog(){
		// Confirming runs Utils.restoreDataOption with this activity; show is skipped if the
		// dialog is already visible.
		final ConfirmDialog currentDialog = new ConfirmDialog(this);
		currentDialog.setTitleText("还原数据");
		currentDialog.setMessageText("确定还原数据吗？");
		currentDialog.applyTheme();
		currentDialog.getConfirmButton().setOnClickListener(v -> {
			if (!Utils.isFastClick()) {
				return;
			}
			Utils.restoreDataOption(SecureSetActivity.this);//还原
		});
		if(!currentDialog.isShowing()){
			currentDialog.show();
		}
	}

	/**
	 * Wires every row of the screen from stored state; prefs, webDavConfig and the three dialogs
	 * from onCreate must already exist.
	 */
	private void initViews(){
		LinearLayout backupRestore=(LinearLayout) findViewById(R.id.backup_restore_layout);
		backupRestore.setOnClickListener(v -> {
			if (!Utils.isFastClick()) {
				return;
			}
			showBackupConfigDialog();
		});

		pushDescView=(TextView) findViewById(R.id.task_remind_push_desc_view);
		// Stored delay in seconds, 0 when the key is absent; for example 60 is shown as "1分钟后"
		// through formatPushDelay.
		int pushTime=prefs.getInt("secure_lock_second_time_value", 0);
		pushDescView.setText(formatPushDelay(pushTime));

		secureDetailLayout=(LinearLayout) findViewById(R.id.secure_detail_info_layout);

		fingerprintLockLayout = (LinearLayout)findViewById(R.id.ll_finger_print_lock);
		subscribeLayout=(RelativeLayout) findViewById(R.id.subscribe_calander);

		subscribeLayout.setOnClickListener(v -> {
			if (!Utils.isFastClick()) {
				return;
			}
			Intent listActIntent = new Intent(SecureSetActivity.this, CalendarSubscribeListActivity.class);
			startActivity(listActIntent);
		});

		final ToggleButton autoBackupToggle = (ToggleButton) findViewById(R.id.auto_backup_toggle_view);
		// Toggle starts from SettingUtils, and every change is written back through
		// SettingUtils.setAutoBackupValue.
		boolean autoBackUpValue=SettingUtils.getAutoBackupValue();
		if(autoBackUpValue){
			autoBackupToggle.setToggleOn();
		}else{
			autoBackupToggle.setToggleOff();
		}
		autoBackupToggle.setOnToggleChanged((on)->SettingUtils.setAutoBackupValue(on));

		final ToggleButton fingerPrintToggle=(ToggleButton) findViewById(R.id.finger_print_lock);
		// A stored fingerprint flag shows the detail rows here. The secure state block below runs
		// after it and hides them again when the lock itself is off.
		boolean fingerPrintValue=prefs.getBoolean("finger_print_lock_value", false);
		if(fingerPrintValue){
			fingerPrintToggle.setToggleOn();
			secureDetailLayout.setVisibility(View.VISIBLE);
			if (isFingerprintAvailable()) {
				fingerprintLockLayout.setVisibility(View.VISIBLE);
			} else {
				fingerprintLockLayout.setVisibility(View.GONE);
			}

		}else{
			fingerPrintToggle.setToggleOff();
		}
		// Saves the new fingerprint flag immediately on each change.
		fingerPrintToggle.setOnToggleChanged((on)->{
				if(on){
					fingerPrintToggle.setToggleOn();
					SharedPreferences.Editor editor=prefs.edit();
					editor.putBoolean("finger_print_lock_value", true);
					editor.commit();
				}else{
					fingerPrintToggle.setToggleOff();
					SharedPreferences.Editor editor=prefs.edit();
					editor.putBoolean("finger_print_lock_value", false);
					editor.commit();
				}
		});

		final ToggleButton secureStateToggle=(ToggleButton) findViewById(R.id.secure_state_toggle_view);
		// The lock flag decides the final visibility. When off, the detail and fingerprint rows
		// are hidden even if the fingerprint block above showed them.
		boolean secureStateValue=prefs.getBoolean("secure_state_value", false);
		if(secureStateValue){
			secureStateToggle.setToggleOn();
			secureDetailLayout.setVisibility(View.VISIBLE);
			if (isFingerprintAvailable()) {
				fingerprintLockLayout.setVisibility(View.VISIBLE);
			} else {
				fingerprintLockLayout.setVisibility(View.GONE);
			}

		}else{
			secureStateToggle.setToggleOff();
			secureDetailLayout.setVisibility(View.GONE);
			fingerprintLockLayout.setVisibility(View.GONE);
		}
		// This handler never writes secure_state_value itself; setSecureState is the only shown
		// writer of that key.
		secureStateToggle.setOnToggleChanged((on)->{
			if(on){
				// Turning the lock on proceeds only during the VIP period, showing the detail rows
				// and opening NumberLockActivity with argument 0. Otherwise only the upgrade
				// dialog appears.
				if(Utils.isInVipDuetime()){
					//启动密码空间
					secureDetailLayout.setVisibility(View.VISIBLE);
					if (isFingerprintAvailable()) {
						fingerprintLockLayout.setVisibility(View.VISIBLE);
					}
					Utils.gotoNumLockActivity(SecureSetActivity.this, NumberLockActivity.class, 0);
				}else{
					//提示升级高级账户
					String description="\t\t还在担心自己的隐私数据被别人发现吗？现在您可以为自己的应用加上锁了，您也可以设置多长时间锁定软件，方便自己的使用。\n\n"
							+"\t\t此功能属于高级功能，您的高级账户已经过期，请续费以便享受更好的服务。";
					tipDialog.setContentText(description);
					tipDialog.show();
				}
			}else{
				//关闭密码
				secureDetailLayout.setVisibility(View.GONE);
				// Turning the lock off hides both rows and opens NumberLockActivity with argument
				// 3.
				fingerprintLockLayout.setVisibility(View.GONE);
				Utils.gotoNumLockActivity(SecureSetActivity.this, NumberLockActivity.class, 3);
			}
			//切换安全锁状态时总是关闭指纹锁
			fingerPrintToggle.setToggleOff();
			// Runs for every toggle change, including the refused VIP case, so the stored
			// fingerprint flag is always false afterwards.
			SharedPreferences.Editor editor=prefs.edit();
			editor.putBoolean("finger_print_lock_value", false);
			editor.commit();
		});

		final ToggleButton dataSyncToggle=(ToggleButton) findViewById(R.id.data_sync_flag_view);


		TextView setPwdView=(TextView) findViewById(R.id.secure_reset_pwd_view);
		setPwdView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utils.isFastClick()) {
					return;
				}
				// Opens NumberLockActivity with argument 5 from the reset-password entry.
				Utils.gotoNumLockActivity(SecureSetActivity.this, NumberLockActivity.class, 5);
			}
		});

		LinearLayout pushLayout=(LinearLayout) findViewById(R.id.secure_dialog_push_layout);
		pushLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utils.isFastClick()) {
					return;
				}
				showPushDelayDialog(SecureSetActivity.this);
			}
		});
		//清空本地
		LinearLayout cleanLocal=(LinearLayout) findViewById(R.id.clean_app_data_layout);
		cleanLocal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utils.isFastClick()) {
					return;
				}

				// The shared dialog gets a new confirm listener on every tap, replacing the
				// previous one rather than adding another.
				localClearDialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!Utils.isFastClick()) {
							return;
						}

						clearLocalData();

						localClearDialog.dismiss();
					}
				});
				localClearDialog.show();
			}
		});

		//清空服务器
		LinearLayout cleanServer=(LinearLayout) findViewById(R.id.clean_service_data_layout);
		cleanServer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utils.isFastClick()) {
					return;
				}

				serverClearDialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!Utils.isFastClick()) {
							return;
						}

						// The network check only decides whether clearServerData runs; the dialog
						// is dismissed in both cases.
						boolean isWorked=NetworkCompat.isNetworkConnected(getApplicationContext());
						if(isWorked){
							clearServerData();
						}else{
							AbToastUtil.showToast(getApplicationContext(), "请打开网络后再进行此项操作");
						}

						serverClearDialog.dismiss();
					}
				});
				serverClearDialog.show();
			}
		});
		// 界面备份还原底部设置
		TextView backupTimeView = (TextView) findViewById(R.id.last_backup_time_view);
		// Shows the stored last backup time, or "尚未备份" when it is empty.
		String lastBackupTime = SettingUtils.getLastBackupTime();
		if (!TextUtils.isEmpty(lastBackupTime)) {
			backupTimeView.setText(lastBackupTime);
		} else {
			backupTimeView.setText("尚未备份");
		}
		Button backupButton = (Button) findViewById(R.id.backup_button);
		backupButton.setOnClickListener(v -> {
			if (!Utils.isFastClick()) {
				return;
			}
			// The label shows the click time as soon as the backup is started, formatted with
			// Constant.DATE_TIME_FORMAT; this code does not store that time.
			if(webDavConfig.isConfigured()){//已经配置好了WebDAV
				backupTimeView.setText(Constant.DATE_TIME_FORMAT.format(new Date()));
				// 备份数据
				runBackup();
			}else{
				AbToastUtil.showToast(getApplicationContext(),"请先完成WebDAV配置");
			}

		});
		Button restoreButton = (Button) findViewById(R.id.restore_button);
		restoreButton.setOnClickListener(v -> {
			if (!Utils.isFastClick()) {
				return;
			}
			// Restore is offered only when WebDAV is configured; otherwise a toast asks the user
			// to configure it first.
			if(webDavConfig.isConfigured()){//已经配置好了WebDAV
				// 恢复数据
				showRestoreDialog();
			}else{
				AbToastUtil.showToast(getApplicationContext(),"请先完成WebDAV配置");
			}

		});
	}

	//保存安全锁状态
	public void setSecureState(boolean secureState){
		// Writes the same key that initViews reads to set the lock toggle and detail rows.
		SharedPreferences.Editor editor=prefs.edit();
		editor.putBoolean("secure_state_value", secureState);
		editor.commit();
	}

	//清空服务器数据
	private void clearServerData(){
		// A TreeMap keeps the keys sorted when they reach SignUtil.packageParamter; only usrKey is
		// sent.
		SortedMap<String, String> params=new TreeMap<String, String>();
		params.put("usrKey", String.valueOf(MyApplication.currentUser.getUsrKey()));
		AbRequestParams requestParams = SignUtil.packageParamter(params);

		// The same signed parameters go to nine clear endpoints, all reporting to httpListener,
		// whose callbacks are empty, so no response affects the steps below.
		MyApplication.httpUtil.post(Constant.CLEAR_DATA_URL_1, requestParams, httpListener);
		MyApplication.httpUtil.post(Constant.CLEAR_DATA_URL_2, requestParams, httpListener);
		MyApplication.httpUtil.post(Constant.CLEAR_DATA_URL_3, requestParams, httpListener);
		MyApplication.httpUtil.post(Constant.CLEAR_DATA_URL_4, requestParams, httpListener);
		MyApplication.httpUtil.post(Constant.CLEAR_DATA_URL_5, requestParams, httpListener);
		MyApplication.httpUtil.post(Constant.CLEAR_DATA_URL_6, requestParams, httpListener);
		MyApplication.httpUtil.post(Constant.CLEAR_DATA_URL_7, requestParams, httpListener);
		MyApplication.httpUtil.post(Constant.CLEAR_DATA_URL_8, requestParams, httpListener);
		MyApplication.httpUtil.post(Constant.CLEAR_DATA_URL_9, requestParams, httpListener);

		// Clears the time-cycle and switch preference files, then clearLocalData clears them
		// again, deletes the tables and opens the login screen.
		SharedPreferences timePres = this.getSharedPreferences(Constant.TIME_CYCLE_PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor timeEditor = timePres.edit();
		timeEditor.clear();
		timeEditor.commit();
		SharedPreferences switchPres = this.getSharedPreferences(Constant.SWITCH_PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor swtichEditor = switchPres.edit();
		swtichEditor.clear();
		swtichEditor.commit();

		clearLocalData();
	}

	//清空本地数据
	private void clearLocalData(){
		// Calls deleteAll on each DAO; some take the session through the activity's application
		// context and others through AppContextHolder.
		MyApplication.getDaoSession(this.getApplicationContext()).getUsersDao().deleteAll();
		MyApplication.getDaoSession(this.getApplicationContext()).getFastTimeRecordDao().deleteAll();
		MyApplication.getDaoSession(this.getApplicationContext()).getProjectDao().deleteAll();
		MyApplication.getDaoSession(this.getApplicationContext()).getSceneDao().deleteAll();
		MyApplication.getDaoSession(this.getApplicationContext()).getTasksDao().deleteAll();
		MyApplication.getDaoSession(this.getApplicationContext()).getTomatoWorkerDao().deleteAll();
		MyApplication.getDaoSession(this.getApplicationContext()).getWheelViewDataDao().deleteAll();
		MyApplication.getDaoSession(AppContextHolder.getContext()).getMDTitleDao().deleteAll();
		MyApplication.getDaoSession(AppContextHolder.getContext()).getMDContentDao().deleteAll();
		MyApplication.getDaoSession(AppContextHolder.getContext()).getTopLabelDao().deleteAll();
		MyApplication.getDaoSession(AppContextHolder.getContext()).getTomatoWorkerDao().deleteAll();
		MyApplication.getDaoSession(AppContextHolder.getContext()).getTableRecorderDao().deleteAll();
		MyApplication.getDaoSession(this.getApplicationContext()).getTimeLineDao().deleteAll();
		MyApplication.getDaoSession(this.getApplicationContext()).getSubTaskDao().deleteAll();
		MyApplication.getDaoSession(AppContextHolder.getContext()).getWorkStateDao().deleteAll();
		MyApplication.getDaoSession(AppContextHolder.getContext()).getTomatoConfigDao().deleteAll();
		MyApplication.getDaoSession(AppContextHolder.getContext()).getAttachmentDao().deleteAll();
		MyApplication.getDaoSession(AppContextHolder.getContext()).getCommentDao().deleteAll();
		MyApplication.getDaoSession(AppContextHolder.getContext()).getDialyTextDao().deleteAll();
		MyApplication.getDaoSession(AppContextHolder.getContext()).getIntellectListDao().deleteAll();
		MyApplication.getDaoSession(AppContextHolder.getContext()).getTagSystemDao().deleteAll();
		MyApplication.getDaoSession(AppContextHolder.getContext()).getXzCountDownDao().deleteAll();

		// Removes every key in the time-cycle and switch preference files; the lock preferences in
		// prefs are not touched.
		SharedPreferences timeCyclePres = this.getSharedPreferences(Constant.TIME_CYCLE_PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor timeCycleEditor = timeCyclePres.edit();
		timeCycleEditor.clear();
		timeCycleEditor.commit();

		SharedPreferences switchPres = this
				.getSharedPreferences(Constant.SWITCH_PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor swtichEditor = switchPres.edit();
		swtichEditor.clear();
		swtichEditor.commit();
		// The data-cleared broadcast goes out before the login screen is started.
		sendBroadcast(new Intent(Constant.DATA_CLEARED_ACTION));
		Intent loginIntent=new Intent(this, XzLoginActivity.class);
		startActivity(loginIntent);
	}

	//显示推迟锁定的时间
	public void showPushDelayDialog(final Context mContext){
		// Click positions map to seconds: 0→0, 1→15, 2→30, 3→60, 4→180, 5→600. formatPushDelay
		// holds the reverse mapping, so both must change together.
		final List<String> dialogList = new ArrayList<String>();
		dialogList.add("立刻");
		dialogList.add("15秒后");
		dialogList.add("30秒后");
		dialogList.add("1分钟后");
		dialogList.add("3分钟后");
		dialogList.add("10分钟后");

		// As with the backup dialog, the window content is set after show and views are looked up
		// only after that.
		final AlertDialog currentDialog=new AlertDialog.Builder(mContext, R.style.DialogStyle).create();
		currentDialog.setTitle(null);
		currentDialog.setCancelable(true);
		currentDialog.show();

		Window window=currentDialog.getWindow();
		window.setContentView(R.layout.task_remind_push_dialog_layout);

		TextView titleName=(TextView) window.findViewById(R.id.dialog_title_name_view);
		titleName.setText("推迟锁定时间");
		com.melvovo.app.utils.ThemeColorUtils.setThemeTextColor(titleName);

		final ListView pushListView=(ListView) window.findViewById(R.id.task_remind_push_listview);

		pushListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// Each case sets the label and the matching seconds; the label text must equal
				// what formatPushDelay returns for that value.
				switch (position) {
					case 0:
						pushDescView.setText("立刻");
						prefsEditor=prefs.edit();
						prefsEditor.putInt("secure_lock_second_time_value", 0);
						prefsEditor.commit();
						break;
					case 1:
						pushDescView.setText("15秒后");
						prefsEditor=prefs.edit();
						prefsEditor.putInt("secure_lock_second_time_value", 15);
						prefsEditor.commit();
						break;
					case 2:
						pushDescView.setText("30秒后");
						prefsEditor=prefs.edit();
						prefsEditor.putInt("secure_lock_second_time_value", 30);
						prefsEditor.commit();
						break;
					case 3:
						pushDescView.setText("1分钟后");
						prefsEditor=prefs.edit();
						prefsEditor.putInt("secure_lock_second_time_value", 60);
						prefsEditor.commit();
						break;
					case 4:
						pushDescView.setText("3分钟后");
						prefsEditor=prefs.edit();
						prefsEditor.putInt("secure_lock_second_time_value", 180);
						prefsEditor.commit();
						break;
					case 5:
						pushDescView.setText("10分钟后");
						prefsEditor=prefs.edit();
						prefsEditor.putInt("secure_lock_second_time_value", 600);
						prefsEditor.commit();
						break;

					default:
						break;
				}
				// Runs after every item click, including the default branch, so the base time is
				// reset to the moment of the choice.
				prefsEditor=prefs.edit();
				prefsEditor.putLong("secure_lock_base_time_value", System.currentTimeMillis());
				prefsEditor.commit();
				currentDialog.dismiss();
			}
		});

		Button cancleButton=(Button) window.findViewById(R.id.task_remind_push_cancle_btn);
		com.melvovo.app.utils.ThemeColorUtils.setThemeAccentTextColor(cancleButton);
		cancleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utils.isFastClick()) {
					return;
				}
				currentDialog.dismiss();
			}
		});

		// 主题化列表项
		ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(mContext, R.layout.task_remind_push_list_item,
				R.id.task_reminder_push_title_view, dialogList) {
			// Recolours each row, including recycled ones, with the theme text colour after the
			// adapter fills it.
			@Override
			public View getView(int position, View convertView, android.view.ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				TextView tv = (TextView) view.findViewById(R.id.task_reminder_push_title_view);
				if (tv != null) {
					com.melvovo.app.utils.ThemeColorUtils.setThemeTextColor(tv);
				}
				return view;
			}
		};
		pushListView.setAdapter(listAdapter);
	}

	// 清空服务器数据请求的回调
	public AbStringHttpResponseListener httpListener = new AbStringHttpResponseListener() {
		// 获取数据成功会调用这里
		@Override
		public void onSuccess(int statusCode, String content) {
		}

		// 开始执行前
		@Override
		public void onStart() {
		}

		// 完成后调用，失败，成功
		@Override
		public void onFinish() {
		}

		// 失败，调用
		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
		}
	};
	/**
	 * Each call resets a fresh default Configuration into the resources, so the system font scale
	 * is dropped on every lookup.
	 */
	@Override
	public Resources getResources() {
	//		  禁止app字体大小跟随系统字体大小调节
	   Resources resources = super.getResources();
	   Configuration configuration = new Configuration();
	   configuration.setToDefaults();
	   resources.updateConfiguration(configuration,resources.getDisplayMetrics());
	  return resources;
	}

	@SuppressLint("InlinedApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// On API 19 and 20 the status and navigation bars are made translucent before the layout
		// is set.
		if(Build.VERSION.SDK_INT>= 19 && Build.VERSION.SDK_INT < 21){//5.0
			//透明状态栏
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			//透明导航栏
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}

		setContentView(R.layout.secure_set_layout);

		if(Build.VERSION.SDK_INT>= 19 && Build.VERSION.SDK_INT < 21){//5.0
			// On the same API range the tint manager colours the status bar only; navigation bar
			// tint stays off.
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			// 激活状态栏设置
			tintManager.setStatusBarTintEnabled(true);
			// 激活导航栏设置
			tintManager.setNavigationBarTintEnabled(false);
			Utils.setStatusBarColor(tintManager);
		}
		// From API 21 the translucent flag is cleared and the status bar is painted with the theme
		// accent colour.
		if (Build.VERSION.SDK_INT>=21) {
			int accentColorId = com.melvovo.app.utils.ThemeColorUtils.getThemeAccentColor();
			int statusBarColor = this.getResources().getColor(accentColorId);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(statusBarColor);
		}
		// Registers this activity in the application's activity list.
		com.melvovo.app.global.SysApplication.getInstance().addActivity(this);
		webDavConfig=new WebDavConfig(getApplicationContext());
		tipDialog=new UpdateAccountDialog(this);//升级提醒dialog
		// prefs, webDavConfig and the dialogs must be created before initViews, which reads and
		// uses all of them.
		prefs=getSharedPreferences("sp_secure_settings",MODE_PRIVATE);

		localClearDialog=new ConfirmDialog(this);
		localClearDialog.setTitleText("清空");
		localClearDialog.setMessageText("注意！！！此项操作会删除所有本地的数据并返回到登录界面，您可以登录并从服务器获取所有数据。请确认此项操作？");

		serverClearDialog=new ConfirmDialog(this);
		serverClearDialog.setTitleText("清空");
		serverClearDialog.setMessageText("注意！！！此项操作会删除所有本地的数据与服务器数据。请确认此项操作？");

		// initViews runs before refreshTheme so the views it recolours are already bound.
		initViews();
		// 初始化主题
		refreshTheme();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The custom header is installed when the options menu is created, not in onCreate.
		setupActionBar(R.layout.secure_set_actionbar, this);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with MobclickAgent.onResume in onResume for the analytics session.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// 每次返回界面时刷新主题
		refreshTheme();
	}

	/**
	 * 刷新界面主题
	 */
	private void refreshTheme() {
		// 刷新备份还原界面背景
		android.widget.ScrollView remindLayout = (android.widget.ScrollView) findViewById(R.id.remind_layout_id);
		// The background and text colours are applied only when the scroll container exists in the
		// layout.
		if (remindLayout != null) {
			remindLayout.setBackgroundResource(com.melvovo.app.utils.ThemeColorUtils.getThemeLightBackground());
			// 刷新整个界面的文字颜色
			applyThemeToTextViews(remindLayout);
		}

		// 刷新对话框主题
		if (localClearDialog != null) {
			// Each dialog is rethemed only if already created; on the first call from onCreate all
			// three exist.
			localClearDialog.applyTheme();
		}
		if (serverClearDialog != null) {
			serverClearDialog.applyTheme();
		}
		if (tipDialog != null) {
			tipDialog.applyTheme();
		}
	}

	/**
	 * 递归刷新ViewGroup中所有TextView的颜色
	 */
	private void applyThemeToTextViews(android.view.ViewGroup viewGroup) {
		if (viewGroup == null) {
			return;
		}
		// Walks child views depth-first, recoloring every TextView and recursing into nested
		// ViewGroups.
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			View child = viewGroup.getChildAt(i);
			if (child instanceof TextView) {
				TextView tv = (TextView) child;
				String text = tv.getText().toString();
				// 区域标题用强调色，说明文字用标准文字色
				if (text.equals("备份还原") || text.equals("状态") || text.equals("数据")
						|| text.equals("其他")) {
					// Only the four exact section header texts get the accent colour; every other
					// TextView gets the standard text colour.
					com.melvovo.app.utils.ThemeColorUtils.setThemeAccentTextColor(tv);
				} else {
					// 普通标签文字也使用主题文字色
					if (tv.getTextSize() <= getResources().getDisplayMetrics().scaledDensity * 12) {
						// Both sides of the 12sp test apply the same colour; at scaledDensity 3.0,
						// for example, the threshold is 36 px.
						com.melvovo.app.utils.ThemeColorUtils.setThemeTextColor(tv);
					} else {
						com.melvovo.app.utils.ThemeColorUtils.setThemeTextColor(tv);
					}
				}
			} else if (child instanceof android.view.ViewGroup) {
				applyThemeToTextViews((android.view.ViewGroup) child);
			}
		}
	}

	//判断指纹
	@SuppressLint("NewApi")
	public boolean isFingerprintAvailable() {
		// Returns true only when fingerprint hardware is present, the lock screen is secured and
		// at least one fingerprint is enrolled, checked in that order with an early false.
		fingerprintManager = FingerprintManagerCompat.from(getApplicationContext());
		// Check whether the device has a fingerprint sensor//
		// 判断是否有进行指纹检测的硬件//
		if (!fingerprintManager.isHardwareDetected()) {
			return false;
		}
		// Check whether the lock screen is secured//
		// 判断是否设置了锁屏密码//
        KeyguardManager keyguardManager = (KeyguardManager) getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
        if (!keyguardManager.isKeyguardSecure()) {
            return false;
        }
		// 判断是否有注册过指纹//
		if (!fingerprintManager.hasEnrolledFingerprints()) {
			return false;
		}
		return true;
	}

	/**
	 * Reverse of the delay dialog mapping; any stored value other than 0, 15, 30, 60, 180 or 600
	 * yields null.
	 */
	private String formatPushDelay(int time){
		String result=null;
		if(time==0){
			result="立刻";
		}else if(time==15){
			result="15秒后";
		} else if(time==30){
			result="30秒后";
		} else if(time==60){
			result="1分钟后";
		} else if(time==180){
			result="3分钟后";
		} else if(time==600){
			result="10分钟后";
		}
		return result;
	}

	public class BackupTask extends AsyncTask<Void, String, String> {
		public ProgressDialog progressDialog = new ProgressDialog(SecureSetActivity.this, 3);

		@Override
		public String doInBackground(Void... params) {
			// Zips the backup data off the main thread; the result is always null and is not used.
			Utils.zipAllBackupDatas();
			return null;
		}

		@Override
		public void onPostExecute(String result) {
			// Utils.backupDataOption runs on the main thread after zipping finishes, and the
			// progress dialog closes right after the completion message is set.
			Utils.backupDataOption();
			progressDialog.setMessage("数据备份完成");
			progressDialog.dismiss();
			super.onPostExecute(result);
		}

		@Override
		public void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
		}

		@Override
		public void onPreExecute() {
			// Non-cancelable, so the dialog stays up from onPreExecute until onPostExecute
			// dismisses it.
			progressDialog.setCancelable(false);
			progressDialog.setTitle(null);
			progressDialog.setMessage("正在压缩备份数据，请稍等.....");
			progressDialog.show();
			super.onPreExecute();
		}
	}

}
