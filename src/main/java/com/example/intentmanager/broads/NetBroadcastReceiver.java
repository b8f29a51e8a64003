/*
 * On each connectivity-change broadcast, stores the new network state code in
 * MyApplication.mNetWorkState and then calls onNetChange on every registered listener, so
 * listeners read the already updated state.
 */
package com.example.intentmanager.broads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.intentmanager.app.MyApplication;
import com.example.intentmanager.util.CommonUtils;

import java.util.ArrayList;

/**
 * 网络状态改变的广播（在清单文件中注册）：刷新MyApplication.mNetWorkState并通知每个监听者
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

    /**
     * Static, so entries persist across broadcasts until removed; onReceive calls them in list
     * order.
     */
    public static ArrayList<netEventHandler> mListeners = new ArrayList<netEventHandler>();
    private static final String NET_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (NET_CHANGE_ACTION.equals(intent.getAction())) {
            MyApplication.mNetWorkState = CommonUtils.getNetworkState(context);
            for (int i = 0; i < mListeners.size(); i++) {
                mListeners.get(i).onNetChange();
            }
        }
    }

    public interface netEventHandler {
        void onNetChange();
    }
}
