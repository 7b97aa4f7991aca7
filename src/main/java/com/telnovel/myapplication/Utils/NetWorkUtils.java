/*
 * Both checks read the active network from the connectivity service and answer false when there is
 * no service or no active network.
 */
package com.telnovel.myapplication.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态。
 */
public class NetWorkUtils {

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /** 是否已联网 */
    public static boolean isConnectedByState(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** 是否在用手机流量 */
    public static boolean isMobileByType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Only the network type is tested, not whether the network is connected.
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
