/*
 * A four-digit PIN screen that sets, checks, changes or turns off the lock password, depending on
 * the mode that onCreate reads from the "type" extra. Digits from the NumericKeyboard fill
 * pwdField1 to pwdField4 in order. When the fourth field changes, its listener joins the four
 * fields and acts on the current mode, moving between states: 0 or 4 go to 2 to confirm, and 5
 * goes to 4 once the old password matches. The password, the on/off flag and a base time are kept
 * in the "sp_secure_settings" preferences. The forget-password dialog instead clears the login
 * flag in the main preferences and opens the login screen, while onStart sets and onDestroy clears
 * Constant.isLockShowing.
 */
package com.melvovo.app.activity;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.melvovo.app.R;
import com.melvovo.app.base.BaseActivity;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.SysApplication;
import com.melvovo.app.login.XzLoginActivity;
import com.melvovo.app.utils.SystemBarTintManager;
import com.melvovo.app.utils.ThemeColorUtils;
import com.melvovo.app.utils.Utils;
import com.melvovo.app.view.NumericKeyboard;
import com.melvovo.app.view.PasswordTextView;

import app.core.AppContextHolder;
import app.core.ConfirmDialog;

public class NumberLockActivity extends BaseActivity {
    public NumericKeyboard numericKeyboard;
    public PasswordTextView pwdField1;
    public PasswordTextView pwdField2;
    public PasswordTextView pwdField3;
    public PasswordTextView pwdField4;
    /**
     * Holds the first entry of a set or change flow until the confirming entry in mode 2 is
     * compared with it; mode 5 empties it after the old password matches.
     */
    public StringBuffer passwordBuffer = new StringBuffer();
    /**
     * Null until onCreate opens it, so the listeners that read it must not fire before onCreate.
     */
    public SharedPreferences securePrefs = null;
    /**
     * The app's main preferences, used here only to clear the login flag from the forget dialog.
     */
    public SharedPreferences prefs;
    /**
     * Acquired in onCreate and released in onDestroy if it is still held.
     */
    public PowerManager.WakeLock wakeLock = null;
    /**
     * mode == 0 表示设置新密码，需输入两遍，成功后保存密码并把锁的状态设置为true
     * mode == 1 表示需要输入原来正确密码进行解锁
     * mode == 2 表示再次输入密码以确认
     * mode == 3 表示输入正确密码后关闭密码功能
     * mode == 4 表示验证原密码后输入新密码
     * mode == 5 表示修改密码前先输入原来的正确密码
     */
    public int mode;
    /**
     * The four-digit string rebuilt from the fields each time the fourth field changes.
     */
    public String inputPassword;
    public TextView infoText;
    /**
     * Built in initViews and opened from keyboard key 10 or from the forget view in doClick, with
     * an isShowing check before each show.
     */
    public ConfirmDialog forgetDialog;

    @Override
    public Resources getResources() {
        // Each call resets the Resources configuration to Configuration defaults before returning
        // it, so settings such as the user's font scale do not change this screen; onCreate and
        // applyThemeColor read colours through it.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    /**
     * 设置密码库状态标识，保存到SharedPreferences中
     */
    public void saveSecureState(boolean value) {
        // commit writes synchronously, so the flag is stored before the caller goes on, for
        // example before finish in mode 3.
        SharedPreferences.Editor e = securePrefs.edit();
        e.putBoolean("secure_state_value", value);
        e.commit();
    }

    /**
     * 设置密码库密码，保存到SharedPreferences中
     */
    public void savePassword(String value) {
        // Stores the digit string exactly as entered; modes 1, 3 and 5 read it back under the same
        // key for an equals comparison.
        SharedPreferences.Editor e = securePrefs.edit();
        e.putString("secure_password_value", value);
        e.commit();
    }
    /**
     * Fills the first empty field, scanning from 1 to 4. When all four hold a digit the call does
     * nothing, so extra presses are ignored until the fields are cleared. Filling field 4 fires
     * its text-changed listener, which evaluates the entry.
     */
    private void appendDigit(String digit) {
        if(TextUtils.isEmpty(pwdField1.getTextContent())) {
            pwdField1.setTextContent(digit);
        } else if(TextUtils.isEmpty(pwdField2.getTextContent())) {
            pwdField2.setTextContent(digit);
        } else if(TextUtils.isEmpty(pwdField3.getTextContent())) {
            pwdField3.setTextContent(digit);
        } else if(TextUtils.isEmpty(pwdField4.getTextContent())) {
            pwdField4.setTextContent(digit);
        }
    }

    @SuppressLint("WrongConstant")
    private void showToast(String message) {
        Toast.makeText(this, message, 1000).show();
    }

    /**
     * Paints the first child of the content root with the theme accent colour, which is resolved
     * from a resource id; the ViewGroup and child-count checks skip layouts without such a child.
     * Keyboard text is set to opaque white in ARGB.
     */
    private void applyThemeColor() {
        int accentColor = ThemeColorUtils.getThemeAccentColor();
        int color = getResources().getColor(accentColor);
        View decorView = getWindow().getDecorView();
        View contentView = decorView.findViewById(android.R.id.content);
        if (contentView instanceof ViewGroup) {
            ViewGroup container = (ViewGroup) contentView;
            if (container.getChildCount() > 0) {
                View firstChild = container.getChildAt(0);
                if (firstChild != null) {
                    firstChild.setBackgroundColor(color);
                }
            }
        }
        if (numericKeyboard != null) {
            numericKeyboard.setButtonTextColor(0xFFFFFFFF);
        }
    }

    /**
     * Resets entry so that the next digit goes into field 1 again; used after each evaluated entry
     * that does not close the screen.
     */
    private void clearPasswordFields() {
        pwdField1.setTextContent("");
        pwdField2.setTextContent("");
        pwdField3.setTextContent("");
        pwdField4.setTextContent("");
    }

    /**
     * Mirrors appendDigit by clearing the last filled field, scanning from 4 down to 1; it does
     * nothing when all four are empty.
     */
    private void deleteLastDigit() {
        if(!TextUtils.isEmpty(pwdField4.getTextContent())) {
            pwdField4.setTextContent("");
        } else if(!TextUtils.isEmpty(pwdField3.getTextContent())) {
            pwdField3.setTextContent("");
        } else if(!TextUtils.isEmpty(pwdField2.getTextContent())) {
            pwdField2.setTextContent("");
        } else if(!TextUtils.isEmpty(pwdField1.getTextContent())) {
            pwdField1.setTextContent("");
        }
    }

    /**
     * Must run after initViews, because it dereferences numericKeyboard, pwdField4 and
     * forgetDialog, which are assigned there.
     */
    private void setupListeners() {
        numericKeyboard.setOnNumberClick(new NumericKeyboard.OnNumberClickListener() {
            @Override
            public void onNumberClick(int number) {
                // Key value 10 opens the forget dialog, 11 deletes the last digit, and any other
                // value is appended as its decimal string, for example 7 becomes "7".
                if(number == 10) {
                    if(!forgetDialog.isShowing()) {
                        forgetDialog.show();
                    }
                } else if(number == 11) {
                    deleteLastDigit();
                } else {
                    appendDigit("" + number);
                }
            }
        });
        // Only the fourth field is watched because appendDigit fills it last, so a change there
        // means four digits are present.
        pwdField4.setOnTextChangedListener(new PasswordTextView.OnTextChangedListener() {
            @Override
            public void onTextChanged(String text) {
                // Joined in field order, for example fields holding "3", "0", "5", "8" give
                // "3058".
                inputPassword = pwdField1.getTextContent() +
                        pwdField2.getTextContent() +
                        pwdField3.getTextContent() +
                        pwdField4.getTextContent();
                // Mode 0 (first set) and mode 4 (new password after verifying the old one) both
                // keep the entry in passwordBuffer and switch to mode 2 to ask for it again.
                if (mode == 0) {
                    infoText.setText(getString(R.string.please_input_pwd_again));
                    mode = 2;  // 第一次输入密码成功
                    passwordBuffer.append(inputPassword);
                    clearPasswordFields();
                } else if (mode == 4) {
                    infoText.setText(getString(R.string.please_input_pwd_again));
                    mode = 2;  // 第一次输入密码成功
                    passwordBuffer.append(inputPassword);
                    clearPasswordFields();
                } else if (mode == 1) {
                    // Unlock: on a match the current time in milliseconds is stored as the lock
                    // base time and the screen closes; on a mismatch a toast shows and the fields
                    // reset. With no stored password nothing happens and the digits stay.
                    String password = securePrefs.getString("secure_password_value", null);
                    if (password != null) {
                        if (inputPassword.equals(password)) {
                            SharedPreferences.Editor e = securePrefs.edit();
                            e.putLong("secure_lock_base_time_value",
                                    System.currentTimeMillis());
                            e.commit();
                            finish();
                        } else {
                            showToast(getString(R.string.wrong_pwd_input));
                            clearPasswordFields();
                        }
                    }
                } else if (mode == 5) {
                    // On a match the buffer is emptied so that the next entry, made in mode 4,
                    // starts a fresh new password.
                    String password = securePrefs.getString("secure_password_value", null);
                    if (password != null) {
                        if (inputPassword.equals(password)) {
                            mode = 4;
                            clearPasswordFields();
                            passwordBuffer.setLength(0);  // StringBuffer 清空
                            infoText.setText(getString(R.string.please_input_new_pwd));
                        } else {
                            showToast(getString(R.string.wrong_pwd_input));
                            clearPasswordFields();
                        }
                    }
                } else if (mode == 3) {
                    // A match turns the lock flag off and closes the screen; the stored password
                    // string itself is left in place.
                    String password = securePrefs.getString("secure_password_value", null);
                    if (password != null) {
                        if (inputPassword.equals(password)) {
                            /***** 密码正确后关闭密码功能 *****/
                            saveSecureState(false);
                            finish();
                        }
                    }
                } else if (mode == 2) {
                    // Example: a first entry of "3058" and a second of "3058" save the password,
                    // set the flag and stamp the base time. A second entry of "3059" shows a toast
                    // and clears the fields, staying in mode 2 with the buffer still "3058".
                    if (inputPassword.equals(passwordBuffer.toString())) {
                        showToast(getString(R.string.setting_pwd_success));
                        savePassword(passwordBuffer.toString());
                        saveSecureState(true);
                        SharedPreferences.Editor e = securePrefs.edit();
                        e.putLong("secure_lock_base_time_value", System.currentTimeMillis());
                        e.commit();
                        finish();
                        finish();
                    } else {
                        showToast(getString(R.string.not_equals));
                        clearPasswordFields();
                    }
                }
            }
        });
    }

    /**
     * Looks up views from number_lock_layout, so it must run after setContentView.
     */
    private void initViews() {
        forgetDialog = new ConfirmDialog(this);
        forgetDialog.setTitleText("忘记解锁密码？");
        forgetDialog.setMessageText("将会返回到奇妙日程的登录界面，需要您重新登录您的奇妙日程账号即可自动清除解锁密码。是否确定？");
        forgetDialog.getConfirmButton().setText("确定");
        forgetDialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Utils.isFastClick gates the click; when it returns false the handler does
                // nothing.
                if (!Utils.isFastClick()) {
                    return;
                }
                forgetDialog.dismiss();
                // Only the login flag in the main preferences is cleared here; this handler does
                // not touch the lock password in sp_secure_settings.
                SharedPreferences.Editor e = prefs.edit();
                e.putBoolean(Constant.KEY_LOGIN_STATE, false);
                e.commit();
                // 进入登录页面
                Intent intent = new Intent(NumberLockActivity.this, XzLoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
        numericKeyboard = (NumericKeyboard) findViewById(R.id.nk);
        pwdField1 = (PasswordTextView) findViewById(R.id.et_pwd1);
        pwdField2 = (PasswordTextView) findViewById(R.id.et_pwd2);
        pwdField3 = (PasswordTextView) findViewById(R.id.et_pwd3);
        pwdField4 = (PasswordTextView) findViewById(R.id.et_pwd4);
        infoText = (TextView) findViewById(R.id.tv_info);
    }

    @SuppressLint("InvalidWakeLockTag")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: translucent bars on KitKat and later, then the layout, tint, both
        // preferences, initViews and setupListeners, and only then the mode. A missing "type"
        // extra gives mode 1, which unlocks.
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setContentView(R.layout.number_lock_layout);
        // create our manager instance after the content view is set
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        // enable status bar tint
        tintManager.setStatusBarTintEnabled(true);
        // enable navigation bar tint
        tintManager.setNavigationBarTintEnabled(false);

        // apply the status bar tint
        int accentColor = ThemeColorUtils.getThemeAccentColor();
        tintManager.setTintColor(getResources().getColor(accentColor));
        prefs = getSharedPreferences(Constant.SP_NAME, Context.MODE_PRIVATE);
        securePrefs = getSharedPreferences("sp_secure_settings",
                Context.MODE_PRIVATE);
        initViews();
        setupListeners();
        // 同步锁启动模式
        mode = getIntent().getIntExtra("type", 1);
        // Only modes 0 and 5 set a prompt here; other modes keep the layout's own text.
        if (mode == 0) {
            infoText.setText(getString(R.string.please_input_pwd));
        }
        if (mode == 5) {
            infoText.setText(getString(R.string.prev_right_password_input));
        }
        applyThemeColor();

        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running while this screen is open, and onDestroy
        // releases it.
        wakeLock = powerManager.newWakeLock(PowerManager.ON_AFTER_RELEASE
                | PowerManager.PARTIAL_WAKE_LOCK, "PostLocationService");
        if (wakeLock != null) {
            wakeLock.acquire();
        }
        // The system keyguard is disabled through a KeyguardLock obtained from the application
        // context held by AppContextHolder.
        KeyguardManager keyguardManager = (KeyguardManager) AppContextHolder.getContext().getSystemService(Context.KEYGUARD_SERVICE);
        KeyguardManager.KeyguardLock mKeyguardLock = keyguardManager.newKeyguardLock("");
        mKeyguardLock.disableKeyguard();
    }

    /**
     * Click handler for layout buttons by id. "Again" clears all fields, delete removes the last
     * digit, and the forget view opens the same dialog as keyboard key 10.
     */
    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.btn_again:
                clearPasswordFields();
                break;
            case R.id.btn_delete:
                deleteLastDigit();
                break;
            case R.id.num_lock_forget_pwd_view:
                if (!forgetDialog.isShowing()) {
                    forgetDialog.show();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The isHeld check matters because releasing a wake lock that is not held throws.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        Constant.isLockShowing = false;
    }

    // 按返回键时回到桌面并退出应用
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does not return to the previous screen. It opens the home launcher, asks
        // SysApplication to finish its activities, closes this one and returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i = new Intent();
            i.setAction(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            startActivity(i);
            SysApplication.getInstance().finishAll();
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set each time the screen becomes visible. Only onDestroy clears it, so it stays true
        // while the screen is stopped in the background.
        Constant.isLockShowing = true;
    }

    @Override
    public void onStop() {  // 1.按下Home 2.最近任务档 3.返回键 三个键都回调onStop()
        // Only calls super, so the lock-showing flag is left set.
        super.onStop();
    }
}
