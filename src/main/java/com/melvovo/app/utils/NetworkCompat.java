/*
 * Reports whether the device has a connected active network, answering false instead of failing
 * when the context, the service or the network info is missing.
 */
package com.melvovo.app.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkCompat {

    // 检测网络
    public static boolean isNetworkConnected(Context context) {
        if (context == null)
            return false;

        // Any throwable from the service lookup yields false, so callers never see an exception.
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity == null)
                return false;
            final NetworkInfo netInfo = connectivity.getActiveNetworkInfo();
            return netInfo != null && netInfo.isConnected();
        } catch (Throwable e) {
            return false;
        }
    }

}
