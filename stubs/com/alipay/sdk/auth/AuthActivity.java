// Stand-in for the Alipay SDK's com.alipay.sdk.auth.AuthActivity (library not served): the authorisation page's state that app/core/AuthCancelListener reads and sets; never reports a successful authorisation.
package com.alipay.sdk.auth;

import android.app.Activity;
import android.os.Bundle;

/**
 * 授权页。启动它的 Intent 带回跳地址（extra "redirectUri"）；取消时由 AuthCancelListener
 * 结束等待并以 "?resultCode=150"（取消）回跳。本替身从不给出授权成功的结果。
 */
public class AuthActivity extends Activity {

    /** 是否仍在等待授权结果。 */
    private boolean waiting;
    private String redirectUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        redirectUri = getIntent().getStringExtra("redirectUri");
        waiting = true;
    }

    /** 设置是否仍在等待授权结果。 */
    public static void f(AuthActivity activity, boolean waiting) {
        activity.waiting = waiting;
    }

    /** 回跳地址。 */
    public static String l(AuthActivity activity) {
        return activity.redirectUri;
    }
}
