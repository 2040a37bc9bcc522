/*
 * Reports the ConnectivityManager type of the connected network, or -1 when there is no
 * connectivity service, no active network, or the network is not connected.
 */
package com.solletor.wangzhuan.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetState {

    /** The type of the active network (ConnectivityManager.TYPE_*), -1 when there is none. */
    public static int getNetWorkConnectionType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info == null || !info.isConnected() ? -1 : info.getType();
    }
}
