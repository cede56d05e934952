/*
 * Reports connectivity from the active network: whether one is connected and whether it is Wi-Fi
 * or other.
 */
package com.daltedex.smartdialer.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.daltedex.dialer.base.baseutil.BaseUtil;

import java.util.ArrayList;

public class NetworkUtil {
    public enum NetworkType {
        NONE, WIFI, MOBILE
    }

    private static NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) BaseUtil.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts the same as no active network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static NetworkType getNetworkType() {
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnected()) {
            return NetworkType.NONE;
        }
        // Every connected type other than Wi-Fi, an ethernet link for example, is reported as
        // MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkType.WIFI : NetworkType.MOBILE;
    }

    /** The app configures no proxy for the ws2 server. */
    public static ArrayList<String> getWS2ProxyAddress() {
        // A new empty list on every call.
        return new ArrayList<>();
    }
}
