/*
 * Sorts the active connection into a small class code using connectivity and telephony constants.
 * Also finds the device's first non-loopback IPv4 address by walking its network interfaces.
 */
package com.daltedex.dialer.commercial.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.daltedex.dialer.commercial.CommercialManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class NetworkUtil {
    /** 0 none or unknown, 1 2G, 2 3G, 3 4G, 4 Wi-Fi. */
    public static int getNetworkClass() {
        // CommercialManager must hold an adapter, whose application context supplies the
        // connectivity service.
        ConnectivityManager cm = (ConnectivityManager) CommercialManager.CommercialWrapper.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No active network, or one that is not yet connected, gives class 0.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Wi-Fi returns 4 before the subtype is read. Any other type falls through to the mobile
        // subtype switch.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 4;
        }
        // Example: an HSPA+ connection has subtype NETWORK_TYPE_HSPAP and returns 2. Subtypes not
        // listed here, such as NR, return 0.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 1;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return 2;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 3;
            default:
                return 0;
        }
    }

    /** The first IPv4 address of this device that is not the loopback one, or "". */
    public static String getLocalIPAddress() {
        try {
            // If getNetworkInterfaces returns null, Collections.list throws and the catch leads to
            // the empty string.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    // A raw address of 4 bytes means IPv4; IPv6 addresses have 16 bytes and are
                    // skipped.
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        // The system sets the order of interfaces and addresses, so it decides
                        // which address counts as first.
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // Reached when no address matches or any lookup throws.
        return "";
    }
}
