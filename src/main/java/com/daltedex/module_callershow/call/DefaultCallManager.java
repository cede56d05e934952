/*
 * Tracks the active telecom Call objects under an id string and lets screens act on them by that
 * id. addCall and removeCall keep mCallList current, starting CallActivity and reporting calls
 * that are ringing when added to IncomingCallManager. onCallStateChanged passes each state change
 * to the listeners registered for that id in mCallStateList. answer, disconnect, hold and
 * playNumberTone look the call up first and return false for an unknown id. Mute and speaker
 * changes are sent as decoded commands to CallerShowIncallService, while the matching getters read
 * AudioManager directly.
 */
package com.daltedex.module_callershow.call;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.telecom.Call;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.text.TextUtils;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.incomingcall.CallerShowIncallService;
import com.daltedex.module_callershow.incomingcall.IncomingCallManager;
import com.daltedex.module_callershow.util.BuildInfoUtil;
import com.hunting.matrix_callershow.StringDecoder;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class DefaultCallManager {
    /**
     * Created by getInst, but the constructor is public too, and an instance built that way has
     * its own empty maps.
     */
    private static DefaultCallManager sInst = null;
    /**
     * Maps each call id to its Call; addCall leaves at most two entries.
     */
    private HashMap<String ,Call> mCallList ;
    /**
     * Maps each call id to its state listeners. An entry can exist before its call is tracked, and
     * it is dropped only when its last listener unregisters.
     */
    private HashMap<String ,Set<IDefaultCallInterface>> mCallStateList;
    private static final String TAG = StringDecoder.decode("");
    /**
     * Set only through setIncomingCallWindowShow; while it is true, addCall does not start
     * CallActivity.
     */
    private boolean mIncomingWindowShow;

    public static synchronized DefaultCallManager getInst() {
        if(sInst == null) {
            sInst = new DefaultCallManager();
        }
        return sInst;
    }

    public DefaultCallManager() {
        mCallList = new HashMap<>();
        mCallStateList = new HashMap<>();
    }

    public boolean hasDefaultCall() {
        return mCallList.size() > 0;
    }

    public int getCurrentCallSize(){
        return mCallList.size();
    }

    @TargetApi(Build.VERSION_CODES.M)
    public boolean isCurrentCallRinging() {
        for (Call call : mCallList.values()) {
            if (call.getState() == Call.STATE_RINGING) {
                return true;
            }
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void addCall(Call call) {
        String id = getCallId(call);
        // When two calls are already tracked, the map is emptied before the add. Example: with A
        // and B present, C arrives and the map becomes {C}, with nothing held. With only A
        // present, C is added, the loop below finds A, and A is put on hold. Re-adding A's own id
        // just replaces it.
        if(mCallList.size() > 1) mCallList.clear();
        mCallList.put(id, call);
        String holdId = null;
        // hold the other call when a second one arrives
        if (mCallList.size() > 1) {
            for (String tmpId : mCallList.keySet()) {
                if (!TextUtils.equals(tmpId, id)) {
                    hold(tmpId, true);
                    holdId = tmpId;
                    break;
                }
            }
        }
        // holdId is null unless another call was just held; it goes to CallActivity alongside the
        // new call's id.
        if (!mIncomingWindowShow)
            CallActivity.start(CallerEntry.getAppContext(), id, holdId);
        // Only a call that is ringing at the moment it is added is reported, with the number read
        // back from the map by its id.
        if (call.getState() == Call.STATE_RINGING) {
            TLog.e(StringDecoder.decode(""),StringDecoder.decode(""));
            IncomingCallManager.getInst().onIncomingCall(getNumberFromCallId(id));
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void removeCall(Call call) {
        mCallList.remove(getCallId(call));
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void onCallStateChanged(Call call, int state) {
        String id = getCallId(call);
        if (mCallStateList.containsKey(id)) {
            Set<IDefaultCallInterface> set = mCallStateList.get(id);
            Iterator<IDefaultCallInterface> iterator = set.iterator();
            // Listeners run in HashSet order, which is unspecified, and each one gets the raw
            // state constant.
            while (iterator.hasNext()) {
                IDefaultCallInterface callback = iterator.next();
                callback.onCallStateChaned(state);
            }
        }
        // Any state numbered above STATE_RINGING (2), such as STATE_HOLDING 3, STATE_ACTIVE 4 or
        // STATE_DISCONNECTED 7, ends the incoming-call phase. NEW 0, DIALING 1 and RINGING 2 do
        // not.
        if(state > Call.STATE_RINGING) {
            IncomingCallManager.getInst().onEndIncomingCall();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public String getCallId(Call call) {
        String id = null;
        Call.Details details = call.getDetails();
        // A class and a no-argument method, both named by decoded strings, are found by reflection
        // and invoked on the call's Details. A non-String result makes the cast throw, which also
        // leads to the fallback. If the fallback throws as well, null is returned.
        try {
            Class<?> c = Class.forName(StringDecoder.decode(""));
            Method method = c.getMethod(StringDecoder.decode(""));
            id = (String) method.invoke(details);
        } catch (Exception e) {
            TLog.printStackTrace(e);
            // fall back to the number of the call handle
            try {
                id = details.getHandle().getSchemeSpecificPart();
            } catch (Exception e1) {
            }
        }
        return id;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public String getNumberFromCallId(String id) {
        // Returns null for an unknown id, but an empty string when the call is known and its
        // handle can't be read.
        if (!mCallList.containsKey(id)) return null;
        String number = "";
        try {
            number = mCallList.get(id).getDetails().getHandle().getSchemeSpecificPart();
        }catch (Exception e) {}
        return number;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void registerCallStateListener(String id, IDefaultCallInterface callback) {
        Set<IDefaultCallInterface> set = null;
        if (mCallStateList.containsKey(id)) {
            set = mCallStateList.get(id);
        } else {
            set = new HashSet<IDefaultCallInterface>();
        }
        set.add(callback);
        mCallStateList.put(id, set);
        // A listener added for a tracked call gets the current state at once. For an id not yet
        // tracked, it only hears later changes.
        if (getCallFromId(id) != null) {
            callback.onCallStateChaned(getCallFromId(id).getState());
        }
    }

    public void unregisterCallStateListener(String id, IDefaultCallInterface callback) {
        if (!mCallStateList.containsKey(id)) return;
        Set<IDefaultCallInterface> set = mCallStateList.get(id);
        set.remove(callback);
        // The id's entry is removed once its set is empty, so onCallStateChanged skips ids that
        // have no listeners.
        if (set.size() == 0) {
            mCallStateList.remove(id);
        } else {
            mCallStateList.put(id, set);
        }
    }

    public Call getCallFromId(String id) {
        if (mCallList.containsKey(id)) {
            return mCallList.get(id);
        }
        return null;
    }

    public Call getFirstCall() {
        if (mCallList.size() == 0) return null;
        // HashMap iteration order is unspecified, so when two calls are tracked either one may be
        // returned.
        return mCallList.values().iterator().next();
    }

    @TargetApi(Build.VERSION_CODES.M)
    public boolean disconnect(String id) {
        boolean valid = mCallList.containsKey(id);
        if (valid) {
            mCallList.get(id).disconnect();
            StatRecorder.record(StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""));
            StatRecorder.record(StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""));
        }
        return valid;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public boolean answer(String id) {
        boolean valid = mCallList.containsKey(id);
        if (valid) {
            // Video state 0 is VideoProfile.STATE_AUDIO_ONLY, so the call is answered as voice
            // only.
            mCallList.get(id).answer(0);
            StatRecorder.record(StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""));
            StatRecorder.record(StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""));
        }
        return valid;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public boolean playNumberTone(String id, char number) {
        boolean valid = mCallList.containsKey(id);
        if (valid) {
            mCallList.get(id).playDtmfTone(number);
        }
        return valid;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public Drawable getSlotIcon(String id) {
        if (mCallList.containsKey(id)) {
            Call call = mCallList.get(id);
            // Resolves the call's PhoneAccount through TelecomManager, using a decoded service
            // name, and loads that account's icon with the application context.
            PhoneAccountHandle hangdle = call.getDetails().getAccountHandle();
            TelecomManager manager = (TelecomManager) CallerEntry.getAppContext().getSystemService(StringDecoder.decode(""));
            PhoneAccount account = manager.getPhoneAccount(hangdle);
            return account.getIcon().loadDrawable(CallerEntry.getAppContext());
        }
        return null;
    }

    @SuppressLint("MissingPermission")
    @TargetApi(Build.VERSION_CODES.M)
    public boolean hold(String id, boolean hold) {
        TLog.e(StringDecoder.decode(""),StringDecoder.decode(""),id,hold);
        if (mCallList.containsKey(id)) {
            // Hold is requested whatever the current state, but unhold happens only from
            // STATE_HOLDING. A true result means only that the id was tracked, not that the state
            // changed.
            if (hold) {
                mCallList.get(id).hold();
            } else {
                Call call = mCallList.get(id);
                if (call.getState() == Call.STATE_HOLDING)
                    call.unhold();
            }
            return true;
        }
        return false;
    }

    public boolean isMicrophoneMute() {
        AudioManager manager = (AudioManager) CallerEntry.getAppContext().
                getSystemService(StringDecoder.decode(""));
        return manager.isMicrophoneMute();
    }

    public void setMicrophoneMute(boolean mute) {
        // Mute is not set on AudioManager here: one of two decoded commands, chosen by the flag,
        // goes to CallerShowIncallService, while isMicrophoneMute reads AudioManager.
        CallerShowIncallService.startService(StringDecoder.decode(mute ? "" : ""));
    }

    public boolean isSpeakPhoneOn() {
        AudioManager manager = (AudioManager) CallerEntry.getAppContext().
                getSystemService(StringDecoder.decode(""));
        return manager.isSpeakerphoneOn();
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void setSpeakPhoneOn(boolean on) {
        TLog.i(TAG, StringDecoder.decode("") + on);
        // Like setMicrophoneMute, the change goes through CallerShowIncallService as one of two
        // decoded commands, while isSpeakPhoneOn reads AudioManager.
        CallerShowIncallService.startService(StringDecoder.decode(on ? "" : ""));
    }

    public void addOneMoreCall() {
        // The activity is started from the application context, which needs FLAG_ACTIVITY_NEW_TASK
        // because there is no caller task to join.
        Intent intent = new Intent(StringDecoder.decode(""));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CallerEntry.getAppContext().startActivity(intent);
    }

    /**
     * Returns the tracked id that differs from origin when two calls are present, and null
     * otherwise. Example: with {A, B}, origin A gives B; with only A tracked, the result is null
     * whatever origin is.
     */
    public String getSubCallId(String origin) {
        String subCallId = null;
        if(mCallList.size() > 1) {
            for (String callId : mCallList.keySet()){
                if(!TextUtils.equals(callId, origin)) subCallId = callId;
            }
        }
        return subCallId;
    }

    public void setIncomingCallWindowShow(boolean incomingWindowShow) {
        // Unless the BuildInfoUtil device check passes, this returns at once without even storing
        // the flag.
        if (!BuildInfoUtil.isXiaomiMix())
            return;
        TLog.i(TAG, StringDecoder.decode(""));
        mIncomingWindowShow = incomingWindowShow;
        // When the incoming window closes with exactly one call that is neither disconnected nor
        // disconnecting, CallActivity is started for it with an empty hold id. This covers the
        // start that addCall skipped while the window was up.
        if (!mIncomingWindowShow && mCallList.size() == 1) {
            for (String callId : mCallList.keySet()){
                Call call = mCallList.get(callId);
                if (call != null && call.getState() != Call.STATE_DISCONNECTED
                        && call.getState() != Call.STATE_DISCONNECTING) {
                    CallActivity.start(CallerEntry.getAppContext(), callId, "");
                }
            }
        }
    }
}
