package com.melvovo.app.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.ab.util.AbToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.melvovo.app.R;
import com.melvovo.app.utils.Utils;

/**
 * Password recovery. The server offers no reset call, so the screen tells the user to contact
 * support by QQ, as the login help does. XzLoginActivity finishes when it opens this screen, so
 * going back opens the login screen again.
 */
public class FindPwdActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_pwd_activity_layout);

        /*QQ联系我们*/
        Button contactButton = (Button) findViewById(R.id.find_pwd_contact_btn);
        contactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isFastClick()) {
                    return;
                }

                if (Utils.isQQClientAvailable(getApplicationContext())) {
                    final String qqUrl = "mqqwpa://im/chat?chat_type=wpa&uin=100000001&version=1";
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl)));
                } else {
                    AbToastUtil.showToast(getApplicationContext(),
                            "请安装腾讯QQ软件后再使用该功能");
                }
            }
        });

        /*返回登录*/
        Button backButton = (Button) findViewById(R.id.find_pwd_back_login_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isFastClick()) {
                    return;
                }
                backToLogin();
            }
        });
    }

    private void backToLogin() {
        startActivity(new Intent(FindPwdActivity.this, XzLoginActivity.class));
        finish();
    }

    /*处理返回键*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backToLogin();
            return true;
        }
        return super.onKeyDown(keyCode, event);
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
}
