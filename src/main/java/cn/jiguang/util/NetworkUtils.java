/*
 * Classifies the active connection into labelled network kinds and maps that label to small codes
 * or to an operator string. getNetworkType is the shared source: getCarrierType turns its label
 * into a code from 0 to 5, and getSimOperator returns it when non-empty, else falls back to a
 * reflected TelephonyManager lookup keyed by a card index. Labels come from StringDecoder, and
 * most failures are caught so a default is returned instead of an exception.
 */
package cn.jiguang.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.jiguang.log.Logger;
import com.hunting.matrix_callershow.StringDecoder;

public final class NetworkUtils {

    public static int getCarrierType(Context context) {
        // The label comes from getNetworkType, so the code reflects the connection kind; checks
        // run in order, the first match wins, and an empty or unmatched label gives 0.
        String operatorName = getNetworkType(context);
        if (!TextUtils.isEmpty(operatorName)) {
            if (StringDecoder.decode("").equals(operatorName)) {
                return 1;
            }
            if (StringDecoder.decode("").equals(operatorName)) {
                return 2;
            }
            if (StringDecoder.decode("").equals(operatorName)) {
                return 3;
            }
            if (StringDecoder.decode("").equals(operatorName)) {
                return 4;
            }
            if (StringDecoder.decode("").equals(operatorName)) {
                return 5;
            }
        }
        return 0;
    }

    public static String getSimOperator(Context context, int card) {
        String operatorResult;
        // The card index is only consulted when this label is empty.
        String simcard = getNetworkType(context);
        Logger.d(StringDecoder.decode(""), StringDecoder.decode("") + simcard);
        if (TextUtils.isEmpty(simcard)) {
            // fall back to a TelephonyManager method looked up by reflection
            try {
                // The reflected static method takes one int; a missing method, a null or
                // non-Integer result, or any other failure lands in the catch and leaves the label
                // empty.
                Object cardNumber = ReflectionUtils.invokeStaticMethod(TelephonyManager.class,
                        StringDecoder.decode(""), new Object[]{card}, new Class[]{Integer.TYPE});
                // Only results 0 to 3 pick a label; any other value leaves simcard empty, so the
                // final default applies.
                if (((Integer) cardNumber).intValue() == 0) {
                    operatorResult = "";
                    simcard = StringDecoder.decode(operatorResult);
                } else if (((Integer) cardNumber).intValue() == 1) {
                    operatorResult = "";
                    simcard = StringDecoder.decode(operatorResult);
                } else if (((Integer) cardNumber).intValue() == 2) {
                    operatorResult = "";
                    simcard = StringDecoder.decode(operatorResult);
                } else if (((Integer) cardNumber).intValue() == 3) {
                    operatorResult = "";
                    simcard = StringDecoder.decode(operatorResult);
                }
                Logger.i(StringDecoder.decode(""), StringDecoder.decode("") + simcard);
            } catch (Exception e) {
                // ignore
            }
        }
        // An empty label after both attempts is replaced by a decoded default.
        return TextUtils.isEmpty(simcard) ? StringDecoder.decode("") : simcard;
    }

    public static String getNetworkOperatorName(Context context) {
        // If the service is null, getNetworkOperator throws inside the try, and the empty string
        // is returned.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(StringDecoder.decode(""));
        String res = "";

        try {
            res = tm.getNetworkOperator();
        } catch (Exception e) {
            // ignore
        }

        return res;
    }

    public static String getNetworkType(Context context) {
        // This decoded default is kept when there is no active network, when the connection is
        // neither Wi-Fi nor mobile, or when any exception is thrown.
        String networkType = StringDecoder.decode("");
        ConnectivityManager manger = null;
        NetworkInfo networkInfo = null;
        try {
            manger = (ConnectivityManager) context
                    .getSystemService(StringDecoder.decode(""));
            networkInfo = manger.getActiveNetworkInfo();
            if (networkInfo != null) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    networkType = StringDecoder.decode("");
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {

                    // Mobile subtypes are grouped so several radio technologies share one label;
                    // e.g. UMTS and HSPA both take the second group's label.
                    int networkTypeSub = networkInfo.getSubtype();
                    Logger.d(StringDecoder.decode(""), StringDecoder.decode("") + networkTypeSub);

                    String typeName;
                    switch (networkTypeSub) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            typeName = "";
                            break;

                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            typeName = "";
                            break;

                        case TelephonyManager.NETWORK_TYPE_LTE:
                            typeName = "";
                            break;

                        default:
                            // Subtypes 16 to 20 are matched as raw integers in a nested switch,
                            // with 18 and 19 sharing a label; any other value gets the fallback
                            // label.
                            switch (networkTypeSub) {
                                case 16:
                                    typeName = "";
                                    break;
                                case 17:
                                    typeName = "";
                                    break;
                                case 18:
                                case 19:
                                    typeName = "";
                                    break;
                                case 20:
                                    typeName = "";
                                    break;
                                default:
                                    typeName = "";
                                    break;
                            }
                            break;
                    }
                    // Every branch above sets typeName, so the decode always receives one of the
                    // grouped labels.
                    networkType = StringDecoder.decode(typeName);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return networkType;
    }
}
