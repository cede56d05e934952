/*
 * Handles an incoming Intent that carries two byte-array extras. It accepts the intent only for
 * one of three actions, reads the byte arrays plus an optional string and an optional int, builds
 * a message object from the bytes and routes it. With no string extra, the message either starts
 * worker h at once or the intent is rescheduled after a computed delay. With a string extra, the
 * string picks one of two actions, and on one branch a JSON array from the message may be
 * broadcast to a package the message names. Exceptions are caught and logged, so none escapes the
 * public method.
 */
package com.huawei.hms.support.api.push.a;

import android.content.Context;
import android.content.Intent;

import com.huawei.hms.support.api.push.a.c.h;
import com.hunting.matrix_callershow.StringDecoder;

import org.json.JSONArray;

public class a_2 {
    public void a(Context context, Intent intent) {
        try {
            // A null context or intent is logged and ignored.
            if (context == null || intent == null) {
                com.huawei.hms.support.log.a_2.a(StringDecoder.decode(""), StringDecoder.decode(""));
                return;
            }
            String action = intent.getAction();
            // Any action other than the three fixed strings falls through with no log and no work.
            if (StringDecoder.decode("").equals(action) || StringDecoder.decode("").equals(action) || StringDecoder.decode("").equals(action)) {
                // Both extras must be present; if either is missing, control reaches the log after
                // this block.
                if (intent.hasExtra(StringDecoder.decode(""))) {
                    if (intent.hasExtra(StringDecoder.decode(""))) {
                        byte[] byteArrayExtra = intent.getByteArrayExtra(StringDecoder.decode(""));
                        byte[] byteArrayExtra2 = intent.getByteArrayExtra(StringDecoder.decode(""));
                        // hasExtra can be true while getByteArrayExtra still returns null, for
                        // example when the stored value is not a byte array, so both values are
                        // checked again.
                        if (byteArrayExtra == null || byteArrayExtra2 == null) {
                            com.huawei.hms.support.log.a_2.b(StringDecoder.decode(""), StringDecoder.decode(""));
                            return;
                        }
                        String stringExtra;
                        // The string stays null when its extra is absent, and null later selects
                        // the dispatch path that has no string.
                        String str = null;
                        int intExtra = 0;
                        if (intent.hasExtra(StringDecoder.decode(""))) {
                            stringExtra = intent.getStringExtra(StringDecoder.decode(""));
                        } else {
                            stringExtra = str;
                        }
                        if (intent.hasExtra(StringDecoder.decode(""))) {
                            // The int keeps 0 when its extra is absent or not an int.
                            intExtra = intent.getIntExtra(StringDecoder.decode(""), intExtra);
                            com.huawei.hms.support.log.a_2.b(StringDecoder.decode(""), StringDecoder.decode("") + intExtra);
                        }
                        a(context, intent, byteArrayExtra, byteArrayExtra2, stringExtra, intExtra);
                        return;
                    }
                }
                com.huawei.hms.support.log.a_2.b(StringDecoder.decode(""), StringDecoder.decode(""));
            }
        } catch (RuntimeException e) {
            com.huawei.hms.support.log.a_2.a(StringDecoder.decode(""), StringDecoder.decode(""));
        } catch (Exception e) {
            com.huawei.hms.support.log.a_2.a(StringDecoder.decode(""), StringDecoder.decode(""));
        }
    }

    private void a(Context context, Intent intent, byte[] data, byte[] extraData, String stringExtra, int intExtra) {
        com.huawei.hms.support.api.push.a.b.a_2 pushMessage = new com.huawei.hms.support.api.push.a.b.a_2(data, extraData);
        // Routing happens only when b() on the built message is true; otherwise the message is
        // logged and dropped.
        if (pushMessage.b()) {
            com.huawei.hms.support.log.a_2.b(StringDecoder.decode(""), StringDecoder.decode("") + pushMessage.a() + StringDecoder.decode("") + pushMessage.k() + StringDecoder.decode("") + stringExtra);
            // A null string extra sends the message to the immediate or delayed path; any non-null
            // value, even an empty one, goes to the string-keyed path.
            if (stringExtra == null) {
                a(context, intent, pushMessage);
            } else {
                a(context, intent, stringExtra, pushMessage, intExtra);
            }
        } else {
            com.huawei.hms.support.log.a_2.a(StringDecoder.decode(""), StringDecoder.decode(""));
        }
    }

    private void a(Context context, Intent intent, com.huawei.hms.support.api.push.a.b.a_2 pushMessage) {
        com.huawei.hms.support.log.a_2.b(StringDecoder.decode(""), StringDecoder.decode("") + pushMessage.k());
        // When this static check on k() fails, the message is dropped without a log.
        if (com.huawei.hms.support.api.push.a.a.a_2.a(pushMessage.k())) {
            long delay = com.huawei.hms.support.api.push.a.d.a_2.a(pushMessage.h());
            // A zero delay starts worker h right away, passing it one more string extra read from
            // the intent; any other value reschedules the intent instead.
            if (delay == 0) {
                new h(context, pushMessage, intent.getStringExtra(StringDecoder.decode(""))).start();
                return;
            }
            com.huawei.hms.support.log.a_2.a(StringDecoder.decode(""), StringDecoder.decode(""));
            // The intent is bound to this app's own package before it is rescheduled, so the
            // delayed delivery can only reach this app.
            intent.setPackage(context.getPackageName());
            com.huawei.hms.support.api.push.a.d.a_2.a(context, intent, delay);
        }
    }

    private void a(Context context, Intent intent, String stringExtra, com.huawei.hms.support.api.push.a.b.a_2 pushMessage, int intExtra) {
        com.huawei.hms.support.log.a_2.a(StringDecoder.decode(""), StringDecoder.decode(""));
        // The string extra is compared with one fixed value: if it differs, the intent is handed
        // on; if it matches, only the int extra is passed on.
        if (!StringDecoder.decode("").equals(stringExtra)) {
            com.huawei.hms.support.api.push.a.d.a_2.b(context, intent);
        } else {
            com.huawei.hms.support.api.push.a.d.a_2.a(context, intExtra);
        }
        // The same comparison is repeated, so only the matching case goes on to the handler and
        // the broadcast.
        if (StringDecoder.decode("").equals(stringExtra)) {
            new com.huawei.hms.support.api.push.a.a.a_2(context, pushMessage).a();
            // With no value from j(), the broadcast is skipped.
            if (pushMessage.j() != null) {
                try {
                    // Parsing and re-serializing the value means text that is not a valid JSON
                    // array throws and is logged below, with no broadcast.
                    JSONArray jSONArray = new JSONArray(pushMessage.j());
                    // setPackage limits the broadcast to the package named by i() on the message.
                    Intent flags = new Intent(StringDecoder.decode("")).putExtra(StringDecoder.decode(""), jSONArray.toString()).setPackage(pushMessage.i());
                    // Intent.FLAG_INCLUDE_STOPPED_PACKAGES
                    flags.setFlags(32);
                    context.sendBroadcast(flags);
                } catch (Exception e) {
                    com.huawei.hms.support.log.a_2.d(StringDecoder.decode(""), StringDecoder.decode("") + e.toString());
                }
            }
        }
    }
}
