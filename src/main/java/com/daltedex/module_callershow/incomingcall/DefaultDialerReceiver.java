/*
 * Compares the package named in the default-dialer-changed broadcast with this app's package, then
 * calls changeToApp or changeToSystem. getIntentFilter gives the filter to register the receiver
 * with.
 */
package com.daltedex.module_callershow.incomingcall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telecom.TelecomManager;
import android.text.TextUtils;

/** Tells its callback whether the default dialer changed to this app or back to another one. */
public class DefaultDialerReceiver extends BroadcastReceiver {
    private final DialogChangedCallback mCallback;

    public interface DialogChangedCallback {
        void changeToApp();

        void changeToSystem();
    }

    public DefaultDialerReceiver(DialogChangedCallback callback) {
        mCallback = callback;
    }

    public IntentFilter getIntentFilter() {
        return new IntentFilter(TelecomManager.ACTION_DEFAULT_DIALER_CHANGED);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String dialer = intent.getStringExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME);
        // Any other package, or a broadcast without the extra, counts as a change to the system
        // dialer.
        if (TextUtils.equals(dialer, context.getPackageName())) {
            mCallback.changeToApp();
        } else {
            mCallback.changeToSystem();
        }
    }
}
