/*
 * Login screen: checks the email and password, posts them to the login endpoint and, on success,
 * records the login, stores the first returned user locally when none is stored, and opens
 * MainActivity. onCreate wires every view and listener, and the click handlers, EmailFocusListener
 * and the static accessors all read the view and storage fields it assigns. A login runs
 * attemptLogin, then validateInput, then doLogin, whose response callback drives the shared
 * progress dialog and the login button's enabled state. The back key and the exit button both go
 * through one confirm dialog, and theming is applied to the page and to the action bar separately.
 */
package com.melvovo.app.login;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbToastUtil;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.melvovo.app.R;
import com.melvovo.app.entity.Users;
import com.melvovo.app.entity.UsersDao;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.global.SysApplication;
import com.melvovo.app.main.MainActivity;
import com.melvovo.app.net.AppResponse;
import com.melvovo.app.utils.NetworkCompat;
import com.melvovo.app.utils.RandomUtils;
import com.melvovo.app.utils.SignUtil;
import com.melvovo.app.utils.SystemBarTintManager;
import com.melvovo.app.utils.ThemeColorUtils;
import com.melvovo.app.utils.TokenUtils;
import com.melvovo.app.utils.Utils;
import com.melvovo.app.view.EmailAutoCompleteTextView;
import com.melvovo.app.view.LineEditText;

import java.lang.reflect.Type;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import app.core.AppContextHolder;
import app.core.ConfirmDialog;

public class XzLoginActivity extends Activity implements Handler.Callback {
    public TextView forgetPasswordView;
    public TextView registerUserView;

    public EmailAutoCompleteTextView userNameView;
    public LineEditText passwordView;
    public Button loginButton;
    public Button refreshButton;

    /**
     * Receives the login flag under Constant.IS_LOGIN once the server accepts the credentials.
     */
    public SharedPreferences userPreferences;
    /**
     * Stores a flag under secure_state_value; a successful login writes false to it through
     * saveSecureState.
     */
    public SharedPreferences secureSettings = null;

    //Dao用于存储当前用户
    public UsersDao usersDao = null;

    //进度框
    public static ProgressDialog progressDialog;

    /**
     * Set to GONE when either input field is clicked or the email field gains focus; nothing here
     * makes it visible again.
     */
    public LinearLayout headerLayout;

    /**
     * A single Toast reused by showToast, so a new message replaces the visible one instead of
     * queuing behind it.
     */
    public Toast toast;

    /**
     * Built once in onCreate and shown by both the back key and exit_btn_clicked, each of which
     * checks isShowing first.
     */
    public ConfirmDialog exitDialog;

    /*确定时返回桌面并关闭当前页面*/
    public DialogInterface.OnClickListener homeClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only the positive button acts: it opens the launcher home screen and closes this
            // page, while other buttons leave it open.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
                finish();
            }
        }
    };

    @SuppressLint("InlinedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The block runs only on API 19 or later, where the translucent-bar flags exist; older
        // devices keep their default bars and soft-input mode.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            //设置状态栏透明
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //设置导航栏透明
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            //设置软键盘不遮挡布局
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }

        setContentView(R.layout.login_activity_layout);

        // Tints only the status bar; navigation bar tinting stays off.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(false);
        Utils.setStatusBarColor(tintManager);

        usersDao = MyApplication.getDaoSession(getApplicationContext()).getUsersDao();

        // Reassigns the static dialog, so the most recently created instance of this screen owns
        // what getProgressDialog returns.
        progressDialog = new ProgressDialog(XzLoginActivity.this,
                ProgressDialog.THEME_HOLO_LIGHT);

        userPreferences = getSharedPreferences(
                Constant.USER_SP_NAME, Context.MODE_PRIVATE);

        secureSettings = getSharedPreferences("sp_secure_settings", Context.MODE_PRIVATE);

        headerLayout = (LinearLayout) findViewById(R.id.header_label_layout);

        // Safe to run before loginButton is assigned, because it looks the button up by id itself.
        startButtonPulse();

        /*QQ联系我们*/
        TextView contactUsView = (TextView) findViewById(R.id.qq_contact_us_view);

        contactUsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each handler on this page proceeds only when Utils.isFastClick returns true;
                // otherwise the click is dropped.
                if (!Utils.isFastClick()) {
                    return;
                }

                final ConfirmDialog cd = new ConfirmDialog(XzLoginActivity.this);

                cd.setTitle("登录帮助");
                cd.setMessage("①如第一次使用奇妙日程尚未注册账号，请点击【用户注册】先注册一个奇妙日程账号。" + "\n\n" +
                        "②如已经注册过奇妙日程，登录时提示账号密码错误，请点击【找回密码】以解决问题。" + "\n\n" +
                        "③登录时提示服务器异常，请QQ联系我们解决。为了更有效率的解决您的问题，联系时请直接说出您要问的问题。");

                cd.getConfirmButton().setText("联系我们");

                cd.getConfirmButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!Utils.isFastClick()) {
                            return;
                        }

                        // When Utils.isQQClientAvailable is true the chat is opened through a view
                        // intent on the custom URI; otherwise a toast asks the user to install the
                        // client.
                        if (Utils.isQQClientAvailable(getApplicationContext())) {
                            final String qqUrl = "mqqwpa://im/chat?chat_type=wpa&uin=100000001&version=1";
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl)));
                        } else {
                            AbToastUtil.showToast(getApplicationContext(),
                                    "请安装腾讯QQ软件后再使用该功能");
                        }
                    }
                });

                cd.show();
            }
        });

        /*退出*/
        exitDialog = new ConfirmDialog(XzLoginActivity.this);

        exitDialog.setTitle("退出奇妙日程");
        exitDialog.setMessage("确定退出奇妙日程并返回到桌面吗？");

        exitDialog.getConfirmButton().setText("退出");

        exitDialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isFastClick()) {
                    return;
                }

                // Calls SysApplication's finishAll before System.exit(0) ends the process.
                SysApplication.getInstance().finishAll();
                System.exit(0);
            }
        });

        exitDialog.getCancelButton().setText("取消");

        exitDialog.init();

        /*忘记密码*/
        forgetPasswordView = (TextView) findViewById(R.id.forget_password_view);

        forgetPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Utils.isFastClick()) {
                    return;
                }

                // Closes this page after opening password recovery, so it is off the back stack.
                Intent intent = new Intent(XzLoginActivity.this, FindPwdActivity.class);
                startActivity(intent);
                finish();
            }
        });

        /*注册用户*/
        registerUserView = (TextView) findViewById(R.id.register_user_view);

        registerUserView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Utils.isFastClick()) {
                    return;
                }

                // Registration is refused while the local users table has any row; a login that
                // succeeds with an empty table fills it, so after that this button only shows the
                // toast.
                if (usersDao.loadAll().size() != 0) {
                    AbToastUtil.showToast(getApplicationContext(),
                            "系统检测到您已经拥有一个账户请直接登录");
                    return;
                }

                Intent toRegister = new Intent(XzLoginActivity.this,
                        XzRegisterActivity.class);
                startActivity(toRegister);
            }
        });

        userNameView = (EmailAutoCompleteTextView)
                findViewById(R.id.login_user_name_view);
        userNameView.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        passwordView = (LineEditText) findViewById(R.id.user_password_view);

        loginButton = (Button) findViewById(R.id.login_login_btn);

        refreshButton = (Button) findViewById(R.id.login_shualian);

        userNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isFastClick()) {
                    return;
                }

                headerLayout.setVisibility(View.GONE);
            }
        });

        final ImageView showInputStateView = (ImageView) findViewById(R.id.show_input_state_view);
        final TextView inputStateView = (TextView) findViewById(R.id.input_state_textview);

        userNameView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Any edit hides both the message and the icon, so a verdict from EmailFocusListener
            // or EmailCheckListener is cleared as soon as the text changes.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //点击重新输入则隐藏掉
                inputStateView.setVisibility(View.GONE);
                showInputStateView.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Losing focus on this field triggers the format check and the server email check; the two
        // state views are passed so the listeners can mark the result.
        userNameView.setOnFocusChangeListener(
                new EmailFocusListener(this, inputStateView, showInputStateView));

        /*为输入密码的输入框设置点击处理事件*/
        passwordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isFastClick()) {
                    return;
                }

                headerLayout.setVisibility(View.GONE);
            }
        });

        // When a user is stored locally, the field is prefilled from the first row's getUsrPhone
        // value.
        if (usersDao.loadAll().size() != 0) {
            userNameView.setText(usersDao.loadAll().get(0).getUsrPhone());
        }

        /*登录*/
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!Utils.isFastClick()) {
                    return;
                }

                // Connectivity is checked before validation, so an offline tap shows the network
                // toast even when the fields are empty.
                if (NetworkCompat.isNetworkConnected(XzLoginActivity.this)) {
                    attemptLogin();
                } else {
                    AbToastUtil.showToast(XzLoginActivity.this,
                            "登录失败，网络未连接 o(\u4e00\ufe3f\u4e00+)o");
                }
            }
        });

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Runs last because it reads the view fields assigned above; called earlier, its null
        // checks would skip each of them.
        applyThemeColors();
    }

    /**
     * 按当前主题给登录页各元素染色。
     *
     * - 最外层背景：主题浅色背景。
     * - 输入状态提示文字：主题文字色。
     * - “联系我们”、“忘记密码”、“注册用户”：主题强调色。
     * - 登录按钮：主题按钮背景，圆角 8。
     * - 账号/密码输入框：主题文字色。
     */
    private void applyThemeColors() {
        int lightBgRes = ThemeColorUtils.getThemeLightBackground();
        LinearLayout rootLayout = (LinearLayout) findViewById(R.id.login_layout_id);
        // Each view is either looked up by id or read from a field and styled only when non-null,
        // so a layout missing one of these ids is tolerated.
        if (rootLayout != null) {
            rootLayout.setBackgroundResource(lightBgRes);
        }

        TextView inputState = (TextView) findViewById(R.id.input_state_textview);
        if (inputState != null) {
            ThemeColorUtils.setThemeTextColor(inputState);
        }

        TextView contactUs = (TextView) findViewById(R.id.qq_contact_us_view);
        if (contactUs != null) {
            ThemeColorUtils.setThemeAccentTextColor(contactUs);
        }

        if (forgetPasswordView != null) {
            ThemeColorUtils.setThemeAccentTextColor(forgetPasswordView);
        }
        if (registerUserView != null) {
            ThemeColorUtils.setThemeAccentTextColor(registerUserView);
        }

        if (loginButton != null) {
            ThemeColorUtils.applyThemeButtonBackground(loginButton, 8f);
        }

        if (userNameView != null) {
            ThemeColorUtils.setThemeTextColor(userNameView);
        }
        if (passwordView != null) {
            ThemeColorUtils.setThemeTextColor(passwordView);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The action bar is built here rather than in onCreate; applyActionBarTheme has to follow
        // setupActionBar because it returns early when no custom view is set.
        setupActionBar(R.layout.login_activity_actionbar, this);
        applyActionBarTheme();

        return super.onPrepareOptionsMenu(menu);
    }

    /** 登录页 ActionBar 跟随主题色，两按钮图标保持白色（在主题色上可读）。 */
    private void applyActionBarTheme() {
        ActionBar actionBar = getActionBar();
        if (actionBar == null || actionBar.getCustomView() == null) {
            return;
        }
        android.view.View customView = actionBar.getCustomView();
        // 根视图背景：用主题强调色
        if (customView instanceof RelativeLayout) {
            // The root is painted only when it is a RelativeLayout; accentColor is a color
            // resource id, resolved through getResources.
            int accentColor = ThemeColorUtils.getThemeAccentColor();
            customView.setBackgroundColor(getResources().getColor(accentColor));
        }
        LinearLayout exitLayout = (LinearLayout) customView.findViewById(R.id.login_activity_exit);
        if (exitLayout != null) {
            exitLayout.setBackgroundColor(Color.TRANSPARENT);
            // An icon is tinted only when the first child is an ImageView; any other child is left
            // as it is.
            if (exitLayout.getChildCount() > 0 && exitLayout.getChildAt(0) instanceof ImageView) {
                ThemeColorUtils.setIconImageTintRes(
                        (ImageView) exitLayout.getChildAt(0), android.R.color.white);
            }
        }
        LinearLayout loginLayout = (LinearLayout) customView.findViewById(R.id.login_activity_login);
        if (loginLayout != null) {
            loginLayout.setBackgroundColor(Color.TRANSPARENT);
            if (loginLayout.getChildCount() > 0 && loginLayout.getChildAt(0) instanceof ImageView) {
                ThemeColorUtils.setIconImageTintRes(
                        (ImageView) loginLayout.getChildAt(0), android.R.color.white);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses the shared static dialog so it is not left attached to a destroyed window.
        progressDialog.dismiss();

        super.onDestroy();
    }

    //每次取资源时恢复默认配置
    @Override
    public Resources getResources() {
        // Each call builds a fresh Configuration with setToDefaults, which sets font scale to 1,
        // and applies it before returning, so text on this screen is sized as at the default font
        // scale.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());

        return res;
    }


    /**
     * Opens the exit dialog unless it is already showing, the same check the back key uses.
     */
    public void exit_btn_clicked(View view) {
        if (!exitDialog.isShowing()) {
            exitDialog.show();
        }
    }

    /**
     * Same connectivity gate as the login button's click listener, but without the fast-click
     * check.
     */
    public void login_btn_clicked(View view) {
        if (NetworkCompat.isNetworkConnected(this)) {
            attemptLogin();
        } else {
            AbToastUtil.showToast(this,
                    "登录失败，网络未连接 o(\u4e00\ufe3f\u4e00+)o");
        }
    }


    /**
     * Returning false marks the message as unhandled, so the Handler falls through to its own
     * handleMessage.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    public void attemptLogin() {

        if (!validateInput()) {
            return;
        }

        String email = userNameView.getText().toString().trim();
        String password = passwordView.getText().toString().trim();

        /*进度框显示*/
        progressDialog.setCancelable(false);
        progressDialog.setTitle(null);
        progressDialog.setMessage("正在登录中......");
        // Showing is skipped while the activity is finishing or the dialog is already up, and any
        // exception from show is swallowed so that doLogin still runs.
        try {
            if (!this.isFinishing() && !progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception e) {

        }

        doLogin(email, password);
    }

    /**
     * Checks run in order: empty email, email format, empty password, and the first failure shows
     * a toast and returns false. For example, an empty email with an empty password shows only the
     * name message. A format failure goes through AbToastUtil with the application context instead
     * of the reused toast.
     */
    private boolean validateInput() {
        if (userNameView.getText().toString().trim().isEmpty()) {
            showToast(getResources().getString(R.string.check_name));
            return false;
        }

        if (!Utils.isEmail(userNameView.getText().toString().trim())) {
            AbToastUtil.showToast(AppContextHolder.getContext(), R.string.error_email_expr);
            return false;
        }

        if (passwordView.getText().toString().trim().isEmpty()) {
            showToast(getResources().getString(R.string.check_password));
            return false;
        }

        return true;
    }


    /**
     * The fields go into a sorted map so keys reach SignUtil.packageParamter in order, usrEmail
     * before usrPwd.
     */
    private void doLogin(String userName, String passWord) {
        SortedMap<String, String> commonParams = new TreeMap<String, String>();
        commonParams.put("usrEmail", userName);
        commonParams.put("usrPwd", passWord);

        AbRequestParams abRequestParams = SignUtil.packageParamter(commonParams);

        MyApplication.httpUtil.post(Constant.LOGIN_URL, abRequestParams, new AbStringHttpResponseListener(){

            // Shows the dialog again with a longer-wait message and disables the login button;
            // every failure path below re-enables it.
            @Override
            public void onStart() {
                progressDialog.setCancelable(false);
                progressDialog.setTitle(null);
                progressDialog.setMessage("正在登录中(可能要6秒左右)......");
                progressDialog.show();

                getLoginButton(XzLoginActivity.this).setEnabled(false);
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                // An anonymous TypeToken subclass keeps the generic List<Users> body type
                // available to Gson at run time.
                Type listType = new TypeToken<AppResponse<List<Users>>>(){}.getType();

                AppResponse<List<Users>> response =
                        (AppResponse<List<Users>>) AbJsonUtil.fromJson(content, listType);

                // A null parse result maps to -1 and falls into default, like any code other than
                // 200.
                switch(response == null ? -1 : response.getResultcode()) {
                    case 200:
                        List<Users> usersList = response.getBody();
                        // Code 200 with no users means the credentials were not matched: the
                        // dialog closes, the button is re-enabled and a wrong-password toast
                        // appears.
                        if (usersList == null || usersList.size() == 0) {
                            getProgressDialog().dismiss();

                            getLoginButton(XzLoginActivity.this).setEnabled(true);

                            AbToastUtil.showToast(getApplicationContext(),
                                    "您输入的用户密码错误！");
                        } else {

                            // On success the secure flag is cleared, the login flag is committed
                            // and RESULT_OK is set before any local storage or navigation.
                            saveSecureState(false);

                            /*
                             * 登录成功之后保存登录状态
                             */
                            SharedPreferences.Editor editor =
                                    getUserPreferences(XzLoginActivity.this).edit();
                            editor.putBoolean(Constant.IS_LOGIN, true);
                            editor.commit();

                            setResult(RESULT_OK);

                            //本地用户表为空时保存当前用户
                            if (getUsersDao(XzLoginActivity.this).loadAll().size() == 0) {
                                // Reached only when the local table is empty; the first returned
                                // user is inserted, and an existing row is never replaced.
                                if (usersList.size() != 0) {
                                    getUsersDao(XzLoginActivity.this).insert(usersList.get(0));
                                }
                            }

                            // Navigation happens only when TokenUtils.handleLoginSuccess returns
                            // true for a fresh 16-character random string; otherwise the steps
                            // below are skipped.
                            if (TokenUtils.handleLoginSuccess(RandomUtils.getRandomNumbersAndLetters(16))) {
                                MyApplication.loadCurrentUser();

                                // The analytics profile is keyed by the first user's id, converted
                                // to a string.
                                MobclickAgent.onProfileSignIn(
                                        String.valueOf(usersList.get(0).getId()));

                                startActivity(new Intent(XzLoginActivity.this, MainActivity.class));

                                InputMethodManager imm = (InputMethodManager)
                                        getSystemService(Context.INPUT_METHOD_SERVICE);
                                // Hides the soft keyboard using the focused view's window token
                                // before this page finishes.
                                imm.hideSoftInputFromWindow(
                                        getCurrentFocus().getWindowToken(),
                                        InputMethodManager.HIDE_NOT_ALWAYS);

                                finish();
                            }
                        }
                        break;
                    default:
                        // Non-200 codes and unparseable replies close the dialog, re-enable the
                        // button and show a contact toast.
                        getProgressDialog().dismiss();

                        getLoginButton(XzLoginActivity.this).setEnabled(true);

                        AbToastUtil.showToast(getApplicationContext(),
                                "登录失败，请Q联系我们：100000001");

                        break;
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                // Network or server failure: the same cleanup as the default branch, with the
                // message shown through the reused toast.
                getProgressDialog().dismiss();
                getLoginButton(XzLoginActivity.this).setEnabled(true);
                showMessage(XzLoginActivity.this, "对不起，服务器异常！请联系我们。");
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Static bridges like this one let the listener classes reach private members of an activity
     * instance, here showToast.
     */
    public static void showMessage(XzLoginActivity xzLoginActivity, String s) {
        xzLoginActivity.showToast(s);
    }

    /*保存当前密码的安全状态*/
    public void saveSecureState(boolean state) {
        // commit writes synchronously, so the value is stored before the success path goes on to
        // write the login flag.
        SharedPreferences.Editor editor = secureSettings.edit();
        editor.putBoolean("secure_state_value", state);
        editor.commit();
    }

    public static SharedPreferences getUserPreferences(XzLoginActivity xzLoginActivity) {
        return xzLoginActivity.userPreferences;
    }

    public static void setFieldVisible(XzLoginActivity xzLoginActivity, TextView inputStateView, boolean visible) {
        xzLoginActivity.setViewVisible(inputStateView, visible);
    }

    /**
     * GONE also removes the view from layout, so neighboring views shift; VISIBLE restores its
     * space.
     */
    private void setViewVisible(TextView inputStateView, boolean visible) {
        if (visible) {
            inputStateView.setVisibility(View.VISIBLE);
        } else {
            inputStateView.setVisibility(View.GONE);
        }
    }

    public static LinearLayout getHeaderLayout(XzLoginActivity mXzLoginActivity) {
        return mXzLoginActivity.headerLayout;
    }

    /*初始化ActionBar的方法*/
    private void setupActionBar(int resId, Context context) {
        // Does nothing when the window has no action bar; otherwise home display is turned off and
        // only the custom view is shown, filling the bar in both directions.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            LayoutInflater inflater = (LayoutInflater) getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            // The temporary RelativeLayout parent lets the root's layout attributes be resolved
            // without attaching it; setCustomView then places the view.
            View v = inflater.inflate(resId,
                    new RelativeLayout(context), false);
            actionBar.setCustomView(v, new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.MATCH_PARENT,
                    ActionBar.LayoutParams.MATCH_PARENT));

            // 给 customView 根视图染主题色。
            if (v instanceof RelativeLayout) {
                int accentColor = ThemeColorUtils.getThemeAccentColor();
                v.setBackgroundColor(getResources().getColor(accentColor));
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pause here and resume below are reported to MobclickAgent, each after the super call.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);
    }


    /*显示吐司*/
    private void showToast(String showText) {
        // The first call creates the toast; later calls only replace its text and show it again.
        if (toast == null) {
            toast = Toast.makeText(this, showText, Toast.LENGTH_SHORT);
        } else {
            toast.setText(showText);
        }
        toast.show();
    }

    /*处理返回键*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed by returning true, so it opens the exit dialog instead of
        // closing the page; other keys get default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!exitDialog.isShowing()) {
                exitDialog.show();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /*开始一个闪烁效果*/
    private void startButtonPulse() {
        // Alpha goes from 0.8 to 1 and back over 2000 ms, so the button is fully opaque at 1000
        // ms; since each cycle starts and ends at 0.8, RESTART repeats it indefinitely without a
        // jump.
        ObjectAnimator animator = ObjectAnimator.ofFloat(
                findViewById(R.id.login_login_btn), "alpha", 0.8f, 1f, 0.8f);
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }

    /**
     * Static because the dialog field is static; the login response callback calls it without
     * going through an instance.
     */
    public static ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    public static Button getLoginButton(XzLoginActivity xzLoginActivity) {
        return xzLoginActivity.loginButton;
    }

    public static EmailAutoCompleteTextView getUserNameView(
            XzLoginActivity loginActivity) {
        return loginActivity.userNameView;
    }
    public static UsersDao getUsersDao(XzLoginActivity loginActivity) {
        return loginActivity.usersDao;
    }
}
