/*
 * Writes one info log line per broadcast with its action and its "state" extra, and changes
 * nothing; a missing extra prints as state=null.
 */
package com.daltedex.smartdialer.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daltedex.base.tplog.TLog;

/**
 * Logs the call states the system broadcasts; the caller show itself follows calls through the
 * in-call service.
 */
public class CallStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        TLog.i("CallStateReceiver", intent.getAction() + " state=" + intent.getStringExtra("state"));
    }
}
