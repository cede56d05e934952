/*
 * Classifies the device's current connectivity into plain integers by querying system services
 * afresh on every call, with no state kept between calls. isNetworkConnected and isWifiConnected
 * answer yes/no questions. resolveNetworkGrade, reached through getNetworkGrade, chains them: no
 * connection gives 0, connected Wi‑Fi gives 100, and otherwise the telephony network type is
 * sorted into 2, 3 or 4. getOperatorType works on its own and maps the SIM operator code, then the
 * subscriber ID prefix, to a value from 0 to 3.
 */
package com.kwad.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.hunting.matrix_callershow.StringDecoder;
import com.kwad.sdk.core.log.ErrorReporter;

public class NetworkUtils {

    /**
     * Returns true as soon as any reported network is connected. A missing manager or a null list
     * gives false rather than an exception.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(StringDecoder.decode(""));
        if (connectivityManager != null) {
            NetworkInfo[] allNetworkInfo = connectivityManager.getAllNetworkInfo();
            if (allNetworkInfo != null) {
                for (NetworkInfo info : allNetworkInfo) {
                    if (info.isConnected()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * Asks only about the Wi‑Fi network type, through the application context. Any exception from
     * the lookup is swallowed, including the one raised when the manager itself is null. That
     * leaves networkInfo null, so the result is false.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getApplicationContext().getSystemService(StringDecoder.decode(""));
        NetworkInfo networkInfo = null;
        try {
            networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        } catch (Exception e) {
        }
        if (networkInfo != null) {
            return networkInfo.isConnected();
        }
        return false;
    }

    /**
     * Widens the byte grade from resolveNetworkGrade to int. The possible values are 0, 2, 3, 4
     * and 100.
     */
    public static int getNetworkGrade(final Context context) {
		return resolveNetworkGrade(context);
    }

    /**
     * The method tries two sources in turn and returns 0 when neither matches. The SIM operator
     * code is checked first, on API 22 and above only. If type is still 0 and the permission is
     * granted, the subscriber ID prefix is checked next. Example: on API 21 the SIM step is
     * skipped, so the result depends only on the subscriber ID.
     */
    public static int getOperatorType(Context context) {
        if (context == null) {
            return 0;
        }
        int type = 0;
        try {
            TelephonyManager manager = (TelephonyManager) context
                    .getSystemService(StringDecoder.decode(""));
            if (manager == null) {
                return type;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                String simOperator = manager.getSimOperator();
                // 按SIM卡运营商代码归类
                if (simOperator.equals(StringDecoder.decode(""))
                        || simOperator.equals(StringDecoder.decode(""))
                        || simOperator.equals(StringDecoder.decode(""))
                        || simOperator.equals(StringDecoder.decode(""))) {
                    type = 1;
                } else if (simOperator.equals(StringDecoder.decode(""))
                        || simOperator.equals(StringDecoder.decode(""))
                        || simOperator.equals(StringDecoder.decode(""))) {
                    type = 3;
                } else if (simOperator.equals(StringDecoder.decode(""))
                        || simOperator.equals(StringDecoder.decode(""))
                        || simOperator.equals(StringDecoder.decode(""))) {
                    type = 2;
                }
            }
            // Runs only when the SIM step matched nothing or was skipped. The permission is
            // checked first, so getSubscriberId is never called without it.
            if (type == 0 && ContextCompat.checkSelfPermission(context,
                    StringDecoder.decode("")) == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                String imsi = manager.getSubscriberId();
                // A null or empty subscriber ID leaves type at 0.
                if (TextUtils.isEmpty(imsi)) {
                    return type;
                }
                if (imsi.startsWith(StringDecoder.decode("")) || imsi.startsWith(StringDecoder.decode(""))) {
                    type = 1;
                } else if (imsi.startsWith(StringDecoder.decode(""))) {
                    type = 3;
                } else if (imsi.startsWith(StringDecoder.decode(""))) {
                    type = 2;
                }
            }
        } catch (Exception e) {
            // Failures are reported, and the type reached so far is returned. That value is 0
            // whenever the failure comes before any match.
            ErrorReporter.reportException(e);
        }
        return type;
    }

    /**
     * The checks run in a fixed order. A null context or no connected network gives 0. A connected
     * Wi‑Fi network gives 100 before any cellular lookup. Only after both checks is the telephony
     * network type consulted.
     */
    private static byte resolveNetworkGrade(final Context context) {
		if (context == null) {
            return 0;
        }
		if (!isNetworkConnected(context)) {
            return 0;
        }
        if (isWifiConnected(context)) {
            return 100;
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext()
                .getSystemService(StringDecoder.decode(""));
        if (telephonyManager != null) {
            // EDGE, GPRS, CDMA and the raw codes 7, 11 and 16 give 2. The EVDO, UMTS, HSDPA, HSPA,
            // EHRPD and HSPAP types, plus raw code 9, give 3. LTE gives 4, and any other type
            // gives 0. Example: a device not on Wi‑Fi whose network type is HSPAP returns 3.
            switch (telephonyManager.getNetworkType()) {
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case 7:
                case 11:
                case 16:
                    return 2;

                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case 9:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return 3;

                case TelephonyManager.NETWORK_TYPE_LTE:
                    return 4;

                default:
                    return 0;

            }
        }
        // Reached only when no telephony manager is available. It returns the same 0 as a
        // disconnected device, so callers cannot tell the two cases apart.
        return 0;
    }

}
