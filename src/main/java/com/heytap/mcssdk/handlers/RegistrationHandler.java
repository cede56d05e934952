/*
 * Turns an intent with command code 4103 into a RegistrationResult built from decoded string
 * extras. It reports the result to PushCore and returns it for IntentDispatcher.dispatch to
 * collect; other codes give null.
 */
package com.heytap.mcssdk.handlers;

import android.content.Context;
import android.content.Intent;

import com.heytap.mcssdk.PushCore;
import com.heytap.mcssdk.model.CommandResult;
import com.heytap.mcssdk.model.RegistrationResult;
import com.heytap.mcssdk.utils.IntentExtras;
import com.heytap.mcssdk.utils.Logger2;
import com.hunting.matrix_callershow.StringDecoder;

public final class RegistrationHandler extends IntentDispatcher {
    @Override
    public final CommandResult handle(Context context, int code, Intent intent) {
        if (4103 == code) {
            CommandResult commandResult = parseRegistration(intent);
            // Runs even when parsing failed, so the report may receive null.
            PushCore.reportRegistrationResult(context, (RegistrationResult) commandResult, StringDecoder.decode(""));
            return commandResult;
        }
        return null;
    }

    public final CommandResult parseRegistration(Intent intent) {
        try {
            RegistrationResult registrationResult = new RegistrationResult();
            // Only the message ID is numeric here; a non-numeric value makes parseInt throw, and
            // the catch discards the whole result.
            registrationResult.setMessageId(Integer.parseInt(IntentExtras.decode(intent.getStringExtra(StringDecoder.decode("")))));
            registrationResult.setTaskId(IntentExtras.decode(intent.getStringExtra(StringDecoder.decode(""))));
            registrationResult.setAppPackage(IntentExtras.decode(intent.getStringExtra(StringDecoder.decode(""))));
            registrationResult.setTitle(IntentExtras.decode(intent.getStringExtra(StringDecoder.decode(""))));
            registrationResult.setDescription(IntentExtras.decode(intent.getStringExtra(StringDecoder.decode(""))));
            registrationResult.setExtra(IntentExtras.decode(intent.getStringExtra(StringDecoder.decode(""))));
            registrationResult.setContent(IntentExtras.decode(intent.getStringExtra(StringDecoder.decode(""))));
            return registrationResult;
        } catch (Exception e) {
            Logger2.debug(StringDecoder.decode("") + e.getMessage());
            return null;
        }
    }
}
