// Stand-in for Xiaomi push (push SDK, not served, needs the vendor's service): the network-change receiver; there is no push connection to restore.
package com.xiaomi.push.service.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkStatusReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
