/*
 * Reports whether the active network is connected, using the connectivity service of the adapter's
 * application context.
 */
package com.daltedex.dialer.commercial.adbase.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.daltedex.dialer.commercial.CommercialManager;

public class NetworkUtil {
    public static boolean isNetworkAvailable() {
        // CommercialManager must already hold an adapter, because its application is read
        // directly.
        ConnectivityManager cm = (ConnectivityManager) CommercialManager.CommercialWrapper.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No active network, or one that is not yet connected, counts as unavailable.
        return info != null && info.isConnected();
    }
}
