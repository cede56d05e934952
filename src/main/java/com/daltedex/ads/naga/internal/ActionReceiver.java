/*
 * Broadcast receiver that routes download-control intents to the AppDownloadManager singleton.
 * buildIntent makes an intent that carries a package name as a string extra. registerReceiver
 * subscribes a new instance to four actions. onReceive compares the incoming action against those
 * actions in turn, reads the same package-name extra and calls pause, resume or cancel on the
 * manager.
 */
package com.daltedex.ads.naga.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;

import com.hunting.matrix_callershow.StringDecoder;

public final class ActionReceiver extends BroadcastReceiver {
    /**
     * The action selects the command and the extra names the target package; onReceive reads that
     * extra back with the same key.
     */
    public static Intent buildIntent(@NonNull String packageName, @NonNull String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra(StringDecoder.decode(""), packageName);
        return intent;
    }

    public static void registerReceiver(Context context) {
        // Each call registers a separate new instance with the given context; an
        // IllegalArgumentException during registration is swallowed, leaving no receiver
        // registered and giving no signal to the caller.
        try {
            ActionReceiver actionReceiver = new ActionReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(StringDecoder.decode(""));
            intentFilter.addAction(StringDecoder.decode(""));
            intentFilter.addAction(StringDecoder.decode(""));
            intentFilter.addAction(StringDecoder.decode(""));
            context.registerReceiver(actionReceiver, intentFilter);
        } catch (IllegalArgumentException ignored) {
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A broadcast with no action is ignored.
        if (action == null) {
            return;
        }
        // Actions are tested in order and the first match wins; an action matching none of the
        // branches does nothing.
        if (action.equals(StringDecoder.decode(""))) {
            String packageName = intent.getStringExtra(StringDecoder.decode(""));
            AppDownloadManager.getInstance(context);
            if (packageName != null) {
                packageName.startsWith(StringDecoder.decode(""));
            }
        } else if (action.equals(StringDecoder.decode(""))) {
            String packageName = intent.getStringExtra(StringDecoder.decode(""));
            // The extra may be null if the sender left it out; the value is passed to the manager
            // without a check.
            AppDownloadManager.getInstance(context).pause(packageName);
        } else if (action.equals(StringDecoder.decode(""))) {
            String packageName = intent.getStringExtra(StringDecoder.decode(""));
            AppDownloadManager.getInstance(context).resume(packageName);
        } else if (action.equals(StringDecoder.decode(""))) {
            String packageName = intent.getStringExtra(StringDecoder.decode(""));
            AppDownloadManager.getInstance(context).cancel(packageName);
        }
    }

}
