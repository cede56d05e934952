/*
 * Turns an intent with command code 4105 into a StatusResult built from decoded string extras and
 * returns it to IntentDispatcher.dispatch. Unlike the other handlers, it does not report the
 * result to PushCore itself.
 */
package com.heytap.mcssdk.handlers;

import android.content.Context;
import android.content.Intent;

import com.heytap.mcssdk.model.CommandResult;
import com.heytap.mcssdk.model.StatusResult;
import com.heytap.mcssdk.utils.IntentExtras;
import com.heytap.mcssdk.utils.Logger2;
import com.hunting.matrix_callershow.StringDecoder;

public final class StatusHandler extends IntentDispatcher {
    @Override
    public final CommandResult handle(Context context, int code, Intent intent) {
        if (4105 == code) {
            return parseStatus(intent);
        }
        return null;
    }

    public final CommandResult parseStatus(Intent intent) {
        try {
            StatusResult statusResult = new StatusResult();
            // The command and response code are parsed as ints; if either fails, the catch logs
            // and returns null, so nothing is collected for this intent.
            statusResult.setCommand(Integer.parseInt(IntentExtras.decode(intent.getStringExtra(StringDecoder.decode("")))));
            statusResult.setResponseCode(Integer.parseInt(IntentExtras.decode(intent.getStringExtra(StringDecoder.decode("")))));
            statusResult.setParams(IntentExtras.decode(intent.getStringExtra(StringDecoder.decode(""))));
            statusResult.setContent(IntentExtras.decode(intent.getStringExtra(StringDecoder.decode(""))));
            statusResult.setDescription(IntentExtras.decode(intent.getStringExtra(StringDecoder.decode(""))));
            statusResult.setAppPackage(IntentExtras.decode(intent.getStringExtra(StringDecoder.decode(""))));
            Logger2.debug(StringDecoder.decode("") + statusResult.toString());
            return statusResult;
        } catch (Exception e) {
            Logger2.debug(StringDecoder.decode("") + e.getMessage());
            return null;
        }
    }
}
