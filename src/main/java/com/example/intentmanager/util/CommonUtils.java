/*
 * Answers two questions about the active network reported by ConnectivityManager: whether it is
 * connected, and what kind it is, as a code.
 */
package com.example.intentmanager.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CommonUtils {

    /*
    * 是否有可用的网络连接
    * */
    public static boolean isNetWorkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network and a network that is present but not connected both give false.
        return info != null && info.isConnected();
    }

    /*
    * 网络状态：0 无网络，1 WIFI，2 数据流量（WIFI以外的其他连接也算作2）
    * */
    public static int getNetworkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // e.g. a connected Wi-Fi network gives 1, while mobile data or Ethernet gives 2.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        return 2;
    }
}
