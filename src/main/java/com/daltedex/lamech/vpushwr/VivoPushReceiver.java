/*
 * Relays two push SDK callbacks, a notification click and a new registration id, to the app as
 * broadcasts limited to its own package. The click path copies every server parameter into the
 * intent extras first. It then adds the message id and a string form of the message only under
 * keys the parameters did not already fill, so server-supplied values win on a clash.
 */
package com.daltedex.lamech.vpushwr;

import android.content.Context;
import android.content.Intent;

import com.hunting.matrix_callershow.StringDecoder;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import java.util.Map;

public class VivoPushReceiver extends OpenClientPushMessageReceiver {

    /**
     * Broadcast actions that in-app receivers must match; clicks and registration ids use separate
     * actions.
     */
    public static final String ACTION_REGID = StringDecoder.decode("");
    public static final String ACTION_CLICK = StringDecoder.decode("");

    public static final String KEY_REGID = StringDecoder.decode("");
    public static final String KEY_MSG_LOG = StringDecoder.decode("");
    public static final String KEY_MSGID = StringDecoder.decode("");

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage upsNotificationMessage) {
        Intent intent = new Intent(ACTION_CLICK);
        // setPackage keeps the broadcast inside this app's package.
        intent.setPackage(context.getPackageName());

        for (Map.Entry<String, String> entry : upsNotificationMessage.getParams().entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }

        // Fallbacks run after the parameter copy, so they fill only keys the server left out.
        if (!intent.hasExtra(KEY_MSGID)) {
            intent.putExtra(KEY_MSGID, upsNotificationMessage.getMsgId());
        }
        if (!intent.hasExtra(KEY_MSG_LOG)) {
            intent.putExtra(KEY_MSG_LOG, upsNotificationMessage.toString());
        }

        context.sendBroadcast(intent);
    }

    @Override
    public void onReceiveRegId(Context context, String regId) {
        Intent intent = new Intent(ACTION_REGID);
        intent.setPackage(context.getPackageName());
        intent.putExtra(KEY_REGID, regId);
        context.sendBroadcast(intent);
    }
}
