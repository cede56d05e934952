/*
 * Reads the active network from ConnectivityManager to answer whether any connection is up and
 * whether it is Wi-Fi, or to hand back the raw NetworkInfo. The two boolean checks turn any
 * exception into false. getActiveNetworkInfo has no catch, so its exceptions reach the caller, and
 * it returns null when there is no manager or no active network.
 */
package com.calralin.download.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.hunting.matrix_callershow.StringDecoder;

/**
 * 网络工具类
 */
public class NetworkUtils {

    /**
     * 网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager)
                    context.getSystemService(StringDecoder.decode(""));
            if (cm == null) {
                return false;
            }
            NetworkInfo currentNetworkInfo = cm.getActiveNetworkInfo();
            // Needs both a non-null active network and isConnected, so a network that is still
            // connecting counts as unavailable.
            return (currentNetworkInfo != null && currentNetworkInfo.isConnected());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Wifi是否已连接
     */
    public static boolean isWifiConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager)
                    context.getSystemService(StringDecoder.decode(""));
            if (cm == null) {
                return false;
            }
            NetworkInfo currentNetworkInfo = cm.getActiveNetworkInfo();
            // Only TYPE_WIFI passes; a connected mobile network returns false.
            return currentNetworkInfo != null
                    && currentNetworkInfo.isConnected()
                    && ConnectivityManager.TYPE_WIFI == currentNetworkInfo.getType();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 获取网络信息
     *
     * @param context 上下文
     * @return 网络类型：getTypeName()
     * 网络代理信息：getExtraInfo()
     */
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        // No try/catch here, unlike the two checks above, so a failing lookup throws to the
        // caller.
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(StringDecoder.decode(""));
        if (cm == null) {
            return null;
        }
        return cm.getActiveNetworkInfo();
    }

}
