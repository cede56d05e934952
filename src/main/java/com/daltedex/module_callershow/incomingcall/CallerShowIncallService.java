/*
 * Registers a state callback on every call the system adds and forwards adds, removals and state
 * changes to DefaultCallManager. Mute and speaker requests arrive as started-service intents
 * through startService, since setMuted and setAudioRoute are methods of the in-call service.
 * Removing a call can also close the incoming-call window.
 */
package com.daltedex.module_callershow.incomingcall;

import android.content.Context;
import android.content.Intent;
import android.telecom.Call;
import android.telecom.CallAudioState;
import android.telecom.InCallService;
import android.text.TextUtils;

import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.call.DefaultCallManager;

/**
 * The in-call service the system binds while the app is the default dialer: it hands each call to
 * {@link DefaultCallManager}, and sets mute and speaker when started with one of its actions.
 */
public class CallerShowIncallService extends InCallService {
    public static final String ACTION_MUTE_ON = "callershow.action.MUTE_ON";
    public static final String ACTION_MUTE_OFF = "callershow.action.MUTE_OFF";
    public static final String ACTION_SPEAKER_ON = "callershow.action.SPEAKER_ON";
    public static final String ACTION_SPEAKER_OFF = "callershow.action.SPEAKER_OFF";

    private final Call.Callback mCallback = new Call.Callback() {
        @Override
        public void onStateChanged(Call call, int state) {
            DefaultCallManager.getInst().onCallStateChanged(call, state);
        }
    };

    public static void startService(String action) {
        Context context = CallerEntry.getAppContext();
        Intent intent = new Intent(context, CallerShowIncallService.class);
        intent.setAction(action);
        // Uses the application context, so it can be called without a live activity.
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getAction();
        // Both mute actions share one branch: MUTE_ON mutes and MUTE_OFF unmutes.
        if (TextUtils.equals(action, ACTION_MUTE_ON) || TextUtils.equals(action, ACTION_MUTE_OFF)) {
            setMuted(ACTION_MUTE_ON.equals(action));
        } else if (TextUtils.equals(action, ACTION_SPEAKER_ON)) {
            setAudioRoute(CallAudioState.ROUTE_SPEAKER);
        } else if (TextUtils.equals(action, ACTION_SPEAKER_OFF)) {
            // Speaker off routes audio to a plugged-in wired headset, otherwise to the earpiece.
            setAudioRoute(CallAudioState.ROUTE_WIRED_OR_EARPIECE);
        }
        // These are one-shot commands, so the service isn't restarted with them after being
        // killed.
        return START_NOT_STICKY;
    }

    @Override
    public void onCallAdded(Call call) {
        super.onCallAdded(call);
        call.registerCallback(mCallback);
        DefaultCallManager.getInst().addCall(call);
    }

    @Override
    public void onCallRemoved(Call call) {
        super.onCallRemoved(call);
        call.unregisterCallback(mCallback);
        DefaultCallManager.getInst().removeCall(call);
        // The window closes only when the manager's hasDefaultCall is false after this removal.
        if (!DefaultCallManager.getInst().hasDefaultCall()) {
            IncomingCallManager.getInst().onEndIncomingCall();
        }
    }
}
