/*
 * Answers connectivity questions using the active network from a lazily cached
 * ConnectivityManager. It reports whether a network is connected, a three-level speed class,
 * whether any active network exists, and whether airplane mode is on.
 */
package com.daltedex.module_callershow.ringtone;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.permission.pref.ModelManager;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.ArrayList;

public class NetworkUtil {
    private static final String TAG = StringDecoder.decrypt("");
    private static ConnectivityManager sConnectivityManager = null;
    public static final int NO_CONNECTION = 0;
    public static final int LOW_SPEED = 1;
    public static final int HIGH_SPEED = 2;

    public static final int WS2_PROXY_PORT = 8080;

    private static final int NETWORK_TYPE_TD_SCDMA = 17;


    private static final String NO_NETWORK = StringDecoder.decrypt("");


    private static ArrayList<String> sProxyAddresses = null;
    private static final String WS2_IP_TABLE_FILE_NAME = StringDecoder.decrypt("");
    private static final String PROXY_DOWNLOAD_TEMP_FILE = StringDecoder.decrypt("");

    private static final String VERSION_KEY = StringDecoder.decrypt("");
    private static final String URL_KEY = StringDecoder.decrypt("");

    /**
     * A non-zero system setting means airplane mode is on. SecurityException and
     * NullPointerException are logged and then rethrown to the caller.
     */
    public static boolean isAirplaneModeOn() throws SecurityException, NullPointerException {
        try {
            return Settings.System.getInt(
                    ModelManager.getContext().getContentResolver(), StringDecoder.decrypt(""), 0) != 0;
        } catch (SecurityException e) {
            TLog.printStackTrace(e);
            throw e;
        } catch (NullPointerException e) {
            TLog.printStackTrace(e);
            throw e;
        }
    }

    /**
     * Needs the active network to be both available and connected. getAvailableNetwork is queried
     * twice.
     */
    public static boolean isNetworkAvailable() {
        return getAvailableNetwork() != null && getAvailableNetwork().isConnected();
    }

    /**
     * Returns null when there is no active network, when it is not available, or when the lookup
     * throws a RuntimeException, which is printed and not rethrown.
     */
    public static NetworkInfo getAvailableNetwork() {
        NetworkInfo networkInfo = null;
        try {
            networkInfo = getConnectivityManager().getActiveNetworkInfo();
            // we need to ensure any network is available
            if ((networkInfo == null) || (!networkInfo.isAvailable())) {
                networkInfo = null;
            }
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        }
        return networkInfo;
    }

    /**
     * Wi-Fi and WiMAX give HIGH_SPEED. Mobile gives LOW_SPEED if its subtype name matches either
     * of two decoded names, and HIGH_SPEED otherwise. Any other type gives LOW_SPEED. No available
     * network gives NO_CONNECTION. For example, mobile with another subtype returns 2.
     */
    public static final int getType() {
        NetworkInfo ni = getAvailableNetwork();
        if (null != ni) {
            int type = ni.getType();
            String subTypeName = ni.getSubtypeName();
            if (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_WIMAX) {
                return HIGH_SPEED;
            } else if (type == ConnectivityManager.TYPE_MOBILE) {
                if (subTypeName.equalsIgnoreCase(StringDecoder.decrypt(""))
                        || subTypeName.equalsIgnoreCase(StringDecoder.decrypt(""))) {
                    return LOW_SPEED;
                }
                return HIGH_SPEED;
            } else {
                return LOW_SPEED;
            }
        }
        return NO_CONNECTION;
    }

    /**
     * Weaker than isNetworkAvailable: it checks only that an active NetworkInfo exists, not that
     * it is available or connected.
     */
    public static boolean isDataNetworkAvailable() {
        return (null != getConnectivityManager()) && (null != getConnectivityManager().getActiveNetworkInfo());
    }

    /**
     * Fetched once from the application context and kept in a static field for the life of the
     * process.
     */
    private static ConnectivityManager getConnectivityManager() {
        if (null == sConnectivityManager) {
            sConnectivityManager = (ConnectivityManager) BaseUtil.getAppContext().getSystemService(StringDecoder.decrypt(""));
        }

        return sConnectivityManager;
    }


}
