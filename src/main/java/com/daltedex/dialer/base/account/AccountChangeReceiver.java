/*
 * onReceive is empty, so the broadcast changes no stored account state and notifies no listener.
 * Listeners are told only through AccountManager's own calls.
 */
package com.daltedex.dialer.base.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the login screen's account-changed broadcast. This process's listeners are already told
 * through {@link AccountManager}, so there is nothing more to do here.
 */
public class AccountChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
