/*
 * onReceive is empty, so install or removal broadcasts for a package reach it without changing
 * anything the skin code reads.
 */
package com.daltedex.dialer.base.attached;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears that an attached (skin) package was installed or removed. The app ships one skin, so no change
 * applies.
 */
public class AttachedPackageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
