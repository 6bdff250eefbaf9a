package com.melvovo.app.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.melvovo.app.activity.FingerprintLockActivity;
import com.melvovo.app.activity.NumberLockActivity;
import com.melvovo.app.global.Constant;
import com.melvovo.app.utils.Utils;

/**
 * 所有界面的基类
 */
public class BaseActivity extends FragmentActivity {

    /**
     * 安全锁（MyApplication 为应用的每个界面登记）：界面全部退到后台时记下离开的时刻（secure_lock_base_time_value）；
     * 回到前台时，若已开启安全锁、离开的时间已过推迟锁定时间（secure_lock_second_time_value 秒）且没有解锁界面在显示，
     * 打开指纹解锁界面（开启了指纹解锁时）或数字密码解锁界面（mode 1）。
     */
    public static class SecureLockCallbacks implements Application.ActivityLifecycleCallbacks {

        // 已 onStart 还没 onStop 的界面数：由 0 变 1 是回到应用，变回 0 是离开应用（旋转屏幕等重建界面时除外）
        public int startedCount = 0;
        public boolean changingConfigurations = false;

        @Override
        public void onActivityStarted(Activity activity) {
            if (startedCount++ > 0 || changingConfigurations) {
                return;
            }
            SharedPreferences securePrefs = activity.getSharedPreferences("sp_secure_settings", Context.MODE_PRIVATE);
            long awayTime = System.currentTimeMillis() - securePrefs.getLong("secure_lock_base_time_value", 0);
            if (securePrefs.getBoolean("secure_state_value", false) && !Constant.isLockShowing
                    && awayTime >= securePrefs.getInt("secure_lock_second_time_value", 0) * 1000L) {
                if (securePrefs.getBoolean("finger_print_lock_value", false)) {
                    activity.startActivity(new Intent(activity, FingerprintLockActivity.class));
                } else {
                    Utils.gotoNumLockActivity(activity, NumberLockActivity.class, 1);
                }
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            changingConfigurations = activity.isChangingConfigurations();
            if (--startedCount == 0 && !changingConfigurations) {
                activity.getSharedPreferences("sp_secure_settings", Context.MODE_PRIVATE).edit()
                        .putLong("secure_lock_base_time_value", System.currentTimeMillis()).commit();
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
