/*
 * Holds one partial wake lock in a static field, which keeps the CPU running until releaseWakeLock
 * is called.
 */
package com.melvovo.app.utils;

import android.app.Activity;
import android.os.PowerManager;

/**
 *  利用PowerManager的WakeLock保持设备唤醒的代码控制
 */

public class WakeLockUtil {

    public static PowerManager.WakeLock wakeLock;

    public static void acquireWakeLock(Activity activity) {
        // If a lock is already held this does nothing, so repeated calls never stack acquisitions.
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) activity.getSystemService(activity.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK
                    | PowerManager.ON_AFTER_RELEASE, "wakeLockUtil");
            if (wakeLock != null) {
                wakeLock.acquire();
            }
        }
    }

    public static void releaseWakeLock(Activity activity) {
        if (wakeLock != null) {
            wakeLock.release();
            // Clearing the field lets the next acquire create a new lock.
            wakeLock = null;
        }
    }

}
