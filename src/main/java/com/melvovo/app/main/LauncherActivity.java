package com.melvovo.app.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.melvovo.app.global.Constant;
import com.melvovo.app.login.XzLoginActivity;

/**
 * The launcher entry. It has no layout: it reads the login flag that XzLoginActivity stores after
 * a successful login and opens the login screen or the main screen, then finishes.
 */
public class LauncherActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Same preferences file and key that XzLoginActivity writes on login.
        SharedPreferences userPreferences = getSharedPreferences(
                Constant.USER_SP_NAME, Context.MODE_PRIVATE);
        boolean isLogin = userPreferences.getBoolean(Constant.IS_LOGIN, false);

        if (isLogin) {
            startActivity(new Intent(LauncherActivity.this, MainActivity.class));
        } else {
            startActivity(new Intent(LauncherActivity.this, XzLoginActivity.class));
        }

        finish();
    }
}
