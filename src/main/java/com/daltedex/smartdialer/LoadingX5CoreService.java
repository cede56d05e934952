package com.daltedex.smartdialer;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.daltedex.base.tplog.TLog;

/**
 * Loads the X5 web core in the background; "x5_core_enabled" turns true once it is loaded. The X5
 * SDK here is a stand-in with no core to load, so the pref stays false and the service stops.
 */
public class LoadingX5CoreService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        TLog.i("LoadingX5CoreService", "no X5 core to load");
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
