/*
 * onReceive is empty: skin broadcasts arrive, but no view, colour or drawable changes, since
 * SkinManager reads fixed resources.
 */
package com.daltedex.dialer.base.attached;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears that skins were added or changed. The app ships one skin, so no change applies.
 */
public class SkinStatusReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
