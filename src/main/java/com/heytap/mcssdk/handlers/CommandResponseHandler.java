/*
 * Turns an intent carrying command code 4098 into a CommandResponse. Each field is read as a
 * string extra, passed through IntentExtras.decode and, for numeric fields, parsed as int or long.
 * The result is reported to PushCore and returned so that IntentDispatcher.dispatch can collect
 * it; other codes yield null.
 */
package com.heytap.mcssdk.handlers;

import android.content.Context;
import android.content.Intent;

import com.heytap.mcssdk.PushCore;
import com.heytap.mcssdk.model.CommandResponse;
import com.heytap.mcssdk.model.CommandResult;
import com.heytap.mcssdk.utils.IntentExtras;
import com.heytap.mcssdk.utils.Logger2;
import com.hunting.matrix_callershow.StringDecoder;

public final class CommandResponseHandler extends IntentDispatcher {
    @Override
    public final CommandResult handle(Context context, int code, Intent intent) {
        if (4098 == code) {
            CommandResult commandResult = parseCommandResponse(intent);
            // If parsing failed, null is still reported and returned, and dispatch then leaves it
            // out of its list.
            PushCore.reportCommandResponse(context, (CommandResponse) commandResult, StringDecoder.decode(""));
            return commandResult;
        }
        return null;
    }

    public final CommandResult parseCommandResponse(Intent intent) {
        // All fields are set in one try block, so a non-numeric value for any numeric field
        // discards the whole response and yields null after logging.
        try {
            CommandResponse commandResponse = new CommandResponse();
            commandResponse.setMessageId(Integer.parseInt(IntentExtras.decode(intent.getStringExtra(StringDecoder.decode("")))));
            commandResponse.setTaskId(IntentExtras.decode(intent.getStringExtra(StringDecoder.decode(""))));
            commandResponse.setAppPackage(IntentExtras.decode(intent.getStringExtra(StringDecoder.decode(""))));
            commandResponse.setContent(IntentExtras.decode(intent.getStringExtra(StringDecoder.decode(""))));
            commandResponse.setShowMode(Integer.parseInt(IntentExtras.decode(intent.getStringExtra(StringDecoder.decode("")))));
            commandResponse.setStartTime(Long.parseLong(IntentExtras.decode(intent.getStringExtra(StringDecoder.decode("")))));
            commandResponse.setEndTime(Long.parseLong(IntentExtras.decode(intent.getStringExtra(StringDecoder.decode("")))));
            commandResponse.setTitle(IntentExtras.decode(intent.getStringExtra(StringDecoder.decode(""))));
            commandResponse.setDescription(IntentExtras.decode(intent.getStringExtra(StringDecoder.decode(""))));
            commandResponse.setExtra(IntentExtras.decode(intent.getStringExtra(StringDecoder.decode(""))));
            commandResponse.setPriority(Integer.parseInt(IntentExtras.decode(intent.getStringExtra(StringDecoder.decode("")))));
            commandResponse.setNotifyId(Integer.parseInt(IntentExtras.decode(intent.getStringExtra(StringDecoder.decode("")))));
            Logger2.debug(StringDecoder.decode("") + commandResponse.toString());
            return commandResponse;
        } catch (Exception e) {
            Logger2.debug(StringDecoder.decode("") + e.getMessage());
            return null;
        }
    }
}
