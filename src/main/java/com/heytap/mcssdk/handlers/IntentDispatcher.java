/*
 * Routes one incoming intent to every handler registered with PushCore. dispatch reads the command
 * code from a decoded string extra and passes it, with the intent, to each non-null handler. It
 * keeps the non-null results in order, and subclasses choose by code which intents they answer.
 */
package com.heytap.mcssdk.handlers;

import android.content.Context;
import android.content.Intent;

import com.heytap.mcssdk.PushCore;
import com.heytap.mcssdk.model.CommandResult;
import com.heytap.mcssdk.utils.IntentExtras;
import com.heytap.mcssdk.utils.Logger2;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.ArrayList;
import java.util.List;

public abstract class IntentDispatcher implements IntentHandler {
    public static List<CommandResult> dispatch(Context context, Intent intent) {
        if (intent == null) {
            // A null intent yields null, not an empty list.
            return null;
        }
        // This default stays when reading or parsing the extra throws, so handlers still run with
        // code 4096.
        int commandId = 4096;
        try {
            commandId = Integer.parseInt(IntentExtras.decode(intent.getStringExtra(StringDecoder.decode(""))));
        } catch (Exception e) {
            Logger2.error(StringDecoder.decode("") + e.getMessage());
        }
        Logger2.debug(StringDecoder.decode("") + commandId);
        List<CommandResult> data = new ArrayList<>();
        for (IntentHandler handler : PushCore.getInstance().getHandlers()) {
            if (handler != null) {
                CommandResult result = handler.handle(context, commandId, intent);
                if (result != null) {
                    data.add(result);
                }
            }
        }
        return data;
    }
}
