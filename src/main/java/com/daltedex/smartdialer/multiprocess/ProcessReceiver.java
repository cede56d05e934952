/*
 * Receives the cross-process broadcast, which carries the sender's process name and an action
 * string. A notice from this same process is dropped. Otherwise the matching ProcessManager method
 * runs, so this process mirrors the sender's foreground, background and start-up steps. Unknown
 * actions are ignored.
 */
package com.daltedex.smartdialer.multiprocess;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.utils.ProcessUtil;

/** Hears the notices another process of the app sends and applies them to this process's state. */
class ProcessReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String from = intent.getStringExtra(ProcessManager.EXTRA_PROCESS_NAME);
        // A missing sender name is dropped too. Skipping this process's own notices means a notice
        // acts only in the other processes.
        if (from == null || from.equals(ProcessUtil.getCurrentProcessName(context))) {
            return;
        }
        String action = intent.getStringExtra(ProcessManager.EXTRA_ACTION);
        ProcessManager manager = ProcessManager.getInst();
        if (ProcessManager.ACTION_ON_APP_FOREGROUND.equals(action)) {
            manager.onAppForeground(false);
        } else if (ProcessManager.ACTION_ON_APP_BACKGROUND.equals(action)) {
            manager.onAppBackground(false);
        } else if (ProcessManager.ACTION_ON_MAIN_PROCESS_FOREGROUND_STARTUP_STARTED.equals(action)) {
            manager.onForegroundStartupStarted();
        } else if (ProcessManager.ACTION_ON_MAIN_PROCESS_FOREGROUND_STARTUP_FIRST_VIEW_SHOWN.equals(action)) {
            manager.onFirstViewShown();
        } else if (ProcessManager.ACTION_ON_MAIN_PROCESS_FOREGROUND_STARTUP_FINISHED.equals(action)) {
            manager.onForegroundStartupFinished();
        }
    }
}
