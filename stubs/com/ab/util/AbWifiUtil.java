// Stand-in for AndBase's com.ab.util.AbWifiUtil (library not served): asks ConnectivityManager whether the active network is Wi-Fi.
package com.ab.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AbWifiUtil {

    /** 当前活动网络是已连接的 Wi-Fi 时返回 true。 */
    public static boolean isWifiConnectivity(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
