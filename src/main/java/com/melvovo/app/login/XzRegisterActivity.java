package com.melvovo.app.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.melvovo.app.main.MainActivity;
import com.melvovo.app.net.AppResponse;
import com.melvovo.app.utils.NetworkCompat;
import com.melvovo.app.utils.RandomUtils;
import com.melvovo.app.utils.SignUtil;
import com.melvovo.app.utils.TokenUtils;
import com.melvovo.app.utils.Utils;
import com.melvovo.app.view.EmailAutoCompleteTextView;
import com.melvovo.app.view.LineEditText;

import java.lang.reflect.Type;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import app.core.RegisterEmailCheckListener;

/**
 * Registration screen: e-mail, password and the password again. Leaving the e-mail field asks the
 * server whether the address is taken (RegisterEmailCheckListener). A successful registration
 * signs the new user in the same way a login does and opens MainActivity.
 */
public class XzRegisterActivity extends Activity {
    public EmailAutoCompleteTextView emailView;
    public LineEditText passwordView;
    public LineEditText confirmPasswordView;
    public Button registerButton;

    public TextView inputStateView;
    public ImageView showInputStateView;

    // false once the server has said that the e-mail is already registered
    public boolean emailAvailable = true;

    public SharedPreferences userPreferences;
    public SharedPreferences secureSettings = null;

    public UsersDao usersDao = null;

    //进度框
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_activity_layout);

        usersDao = MyApplication.getDaoSession(getApplicationContext()).getUsersDao();
        userPreferences = getSharedPreferences(Constant.USER_SP_NAME, Context.MODE_PRIVATE);
        secureSettings = getSharedPreferences("sp_secure_settings", Context.MODE_PRIVATE);

        progressDialog = new ProgressDialog(XzRegisterActivity.this, ProgressDialog.THEME_HOLO_LIGHT);

        emailView = (EmailAutoCompleteTextView) findViewById(R.id.register_user_email_view);
        emailView.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        passwordView = (LineEditText) findViewById(R.id.register_password_view);
        confirmPasswordView = (LineEditText) findViewById(R.id.register_confirm_password_view);
        registerButton = (Button) findViewById(R.id.register_btn);
        inputStateView = (TextView) findViewById(R.id.register_input_state_textview);
        showInputStateView = (ImageView) findViewById(R.id.register_input_state_view);

        emailView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // A changed address has not been checked yet.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                emailAvailable = true;
                inputStateView.setVisibility(View.GONE);
                showInputStateView.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Leaving the e-mail field checks the format here and asks the server whether it is taken.
        emailView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    return;
                }
                String email = emailView.getText().toString().trim();
                if (email.isEmpty()) {
                    return;
                }
                if (!Utils.isEmail(email)) {
                    inputStateView.setVisibility(View.VISIBLE);
                    inputStateView.setText("您输入的邮箱格式不正确，请检查！");
                    showInputStateView.setVisibility(View.VISIBLE);
                    showInputStateView.setImageDrawable(getResources().getDrawable(R.drawable.ic_wrong_icon));
                    return;
                }
                inputStateView.setVisibility(View.GONE);

                SortedMap<String, String> commonParams = new TreeMap<String, String>();
                commonParams.put("usrEmail", email);
                AbRequestParams abRequestParams = SignUtil.packageParamter(commonParams);

                MyApplication.httpUtil.post(Constant.CHECK_EMAIL_URL, abRequestParams,
                        new RegisterEmailCheckListener(XzRegisterActivity.this, inputStateView, showInputStateView));
            }
        });

        /*注册*/
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isFastClick()) {
                    return;
                }

                if (NetworkCompat.isNetworkConnected(XzRegisterActivity.this)) {
                    attemptRegister();
                } else {
                    AbToastUtil.showToast(XzRegisterActivity.this, "注册失败，网络未连接");
                }
            }
        });
    }

    public static void setEmailAvailable(XzRegisterActivity activity, boolean available) {
        activity.emailAvailable = available;
    }

    public void attemptRegister() {
        String email = emailView.getText().toString().trim();
        String password = passwordView.getText().toString().trim();
        String confirmPassword = confirmPasswordView.getText().toString().trim();

        if (email.isEmpty()) {
            AbToastUtil.showToast(this, getResources().getString(R.string.check_name));
            return;
        }
        if (!Utils.isEmail(email)) {
            AbToastUtil.showToast(this, getResources().getString(R.string.error_email_expr));
            return;
        }
        if (!emailAvailable) {
            AbToastUtil.showToast(this, "您输入的注册邮箱已经存在，请直接返回登录！");
            return;
        }
        if (password.isEmpty()) {
            AbToastUtil.showToast(this, getResources().getString(R.string.check_password));
            return;
        }
        if (!password.equals(confirmPassword)) {
            AbToastUtil.showToast(this, "两次输入的密码不一致，请重新输入！");
            return;
        }

        doRegister(email, password);
    }

    private void doRegister(String email, String password) {
        SortedMap<String, String> commonParams = new TreeMap<String, String>();
        commonParams.put("usrEmail", email);
        commonParams.put("usrPwd", password);

        AbRequestParams abRequestParams = SignUtil.packageParamter(commonParams);

        MyApplication.httpUtil.post(Constant.REGISTER_URL, abRequestParams, new AbStringHttpResponseListener() {

            @Override
            public void onStart() {
                progressDialog.setCancelable(false);
                progressDialog.setTitle(null);
                progressDialog.setMessage("正在注册中......");
                if (!isFinishing()) {
                    progressDialog.show();
                }
                registerButton.setEnabled(false);
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                Type listType = new TypeToken<AppResponse<List<Users>>>() {
                }.getType();
                AppResponse<List<Users>> response =
                        (AppResponse<List<Users>>) AbJsonUtil.fromJson(content, listType);

                List<Users> usersList = response.getBody();
                if (response.getResultcode() == 200 && usersList != null && usersList.size() != 0) {
                    onRegistered(usersList.get(0));
                    return;
                }

                progressDialog.dismiss();
                registerButton.setEnabled(true);
                if (response.getResultcode() == 400) {
                    // The server refuses an address that is already registered.
                    emailAvailable = false;
                    inputStateView.setVisibility(View.VISIBLE);
                    inputStateView.setText("您输入的注册邮箱已经存在，请直接返回登录！");
                    showInputStateView.setVisibility(View.VISIBLE);
                    showInputStateView.setImageDrawable(getResources().getDrawable(R.drawable.ic_wrong_icon));
                } else {
                    AbToastUtil.showToast(getApplicationContext(), "注册失败，请Q联系我们：100000001");
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                progressDialog.dismiss();
                registerButton.setEnabled(true);
                AbToastUtil.showToast(getApplicationContext(), "对不起，服务器异常！请联系我们。");
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * The new account is signed in as XzLoginActivity signs in a user: the password is marked
     * safe, the login flag is stored, the user is saved when the local table is empty, and
     * MainActivity opens in place of the login screens.
     */
    private void onRegistered(Users user) {
        SharedPreferences.Editor secureEditor = secureSettings.edit();
        secureEditor.putBoolean("secure_state_value", false);
        secureEditor.commit();

        SharedPreferences.Editor editor = userPreferences.edit();
        editor.putBoolean(Constant.IS_LOGIN, true);
        editor.commit();

        if (usersDao.loadAll().size() == 0) {
            usersDao.insert(user);
        }

        progressDialog.dismiss();

        if (TokenUtils.handleLoginSuccess(RandomUtils.getRandomNumbersAndLetters(16))) {
            MyApplication.loadCurrentUser();

            MobclickAgent.onProfileSignIn(String.valueOf(user.getId()));

            // The login screen below is closed too, so Back from the main screen does not return
            // to it.
            Intent intent = new Intent(XzRegisterActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {
            registerButton.setEnabled(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onDestroy() {
        progressDialog.dismiss();
        super.onDestroy();
    }
}
