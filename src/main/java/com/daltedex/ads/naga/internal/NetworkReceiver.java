/*
 * Flushes pending events whenever network connectivity becomes available. On Lollipop and later,
 * register installs one NetworkCallback for internet-capable Wi-Fi or cellular networks. On older
 * versions it registers this receiver for a decoded broadcast action. Both paths end by posting a
 * PendingEventFlusher to the main thread. The static fields make register act only once per
 * process for whichever path applies.
 */
package com.daltedex.ads.naga.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;

import com.hunting.matrix_callershow.StringDecoder;

public final class NetworkReceiver extends BroadcastReceiver {

    /**
     * Set only by a pre-Lollipop registration. It is reset to null when registerReceiver throws
     * IllegalArgumentException, so a later register call tries again.
     */
    public static NetworkReceiver receiver = null;

    /**
     * Assigned on the first Lollipop-or-later register call. Every later call sees it is non-null
     * and registers nothing more.
     */
    public static NetworkAvailableCallback networkCallback = null;

    public static void register(@NonNull Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (networkCallback == null) {
                networkCallback = new NetworkAvailableCallback();
                ConnectivityManager connectivityManager =
                        (ConnectivityManager) context.getSystemService(StringDecoder.decode(""));
                // A NetworkRequest with several transport types is satisfied by a network on any
                // one of them, so either Wi-Fi or cellular matches as long as it has internet
                // capability.
                NetworkRequest request = new NetworkRequest.Builder()
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                        .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                        .build();
                if (connectivityManager != null) {
                    connectivityManager.registerNetworkCallback(request, networkCallback);
                }
            }
        } else {
            if (receiver == null) {
                receiver = new NetworkReceiver();
                try {
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(StringDecoder.decode(""));
                    context.registerReceiver(receiver, filter);
                } catch (IllegalArgumentException e) {
                    receiver = null;
                }
            }
        }
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        NetworkType networkType = NagaUtils.getNetworkType(context);
        String tag = StringDecoder.decode("") + networkType;
        // When the broadcast finds no network, the check is repeated after 8000 ms and the flush
        // is posted only if a network exists by then. For example, a drop that recovers within
        // eight seconds still leads to one flush on the recheck. Any other network type flushes
        // right away.
        if (networkType == NetworkType.NONE) {
            MainThreadPoster.post(new Runnable() {
                @Override
                public void run() {
                    if (NagaUtils.getNetworkType(context) != NetworkType.NONE) {
                        MainThreadPoster.post(new PendingEventFlusher());
                    }
                }
            }, 8000L);
        } else {
            MainThreadPoster.post(new PendingEventFlusher());
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static class NetworkAvailableCallback extends ConnectivityManager.NetworkCallback {
        @Override
        public void onAvailable(Network network) {
            // The flush is posted to the main thread, as in the broadcast path, rather than run on
            // the callback's thread.
            MainThreadPoster.post(new PendingEventFlusher());
        }
    }
}
