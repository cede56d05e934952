/*
 * Builds a bottom-anchored dialog whose three check boxes start from a RingInfo and, on confirm,
 * hand a new RingInfo back through OnChoiceAction. The dialog only reads and returns the choice;
 * applying it is left to the caller. The static helpers open the system ringtone picker, or start
 * a background thread that applies a sound file as the notification or alarm sound and reports
 * through a RingtoneSetCallback.
 */
package com.daltedex.module_callershow.ringtone.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.daltedex.module_callershow.R;
import com.iflytek.lib.localringset.callback.RingtoneSetCallback;
import com.iflytek.lib.localringset.callback.RingtoneSetTask;

/**
 * The bottom dialog that asks what a ringtone is set as (calls, messages, alarm, ring-back tone), and the
 * setting of messages and alarm sounds.
 */
public class RingtoneSetting extends Dialog {
    /**
     * Numbers passed to RingtoneSetTask to select which sound is set: setSms passes 2 and setAlarm
     * passes 3.
     */
    private static final int TYPE_NOTIFICATION = 2;
    private static final int TYPE_ALARM = 3;

    public interface OnChoiceAction {
        void onSelect(RingInfo info);
    }

    /** One ringtone and what it is set as. */
    public static class RingInfo {
        /**
         * All fields are final, so a changed choice is always a new instance that carries the same
         * id.
         */
        private final String id;
        private final boolean call;
        private final boolean sms;
        private final boolean alarm;
        private final boolean tone;

        public RingInfo(String id, boolean call, boolean sms, boolean alarm, boolean tone) {
            this.id = id;
            this.call = call;
            this.sms = sms;
            this.alarm = alarm;
            this.tone = tone;
        }

        public boolean isCallStatus() {
            return call;
        }

        public boolean isSmsStatus() {
            return sms;
        }

        public boolean isAlarmStatus() {
            return alarm;
        }

        public boolean isToneStatus() {
            return tone;
        }

        /** Set as anything at all. */
        public boolean isInUse() {
            return call || sms || alarm || tone;
        }

        @Override
        public String toString() {
            return "RingInfo{" + id + " call=" + call + " sms=" + sms + " alarm=" + alarm + " tone=" + tone + "}";
        }
    }

    public RingtoneSetting(Context context, final RingInfo current, final OnChoiceAction action,
                           DialogInterface.OnDismissListener dismissListener, CharSequence title) {
        super(context, R.style.BottomDialog);
        setContentView(R.layout.cs_dialog_ringtone_setting);
        // Called after setContentView, so the window spans the full width, is as tall as its
        // content and sits at the bottom of the screen.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A null title keeps whatever text the layout defines.
        if (title != null) {
            ((TextView) findViewById(R.id.cs_ring_setting_title)).setText(title);
        }
        final CheckBox call = (CheckBox) findViewById(R.id.cs_ring_setting_call);
        final CheckBox sms = (CheckBox) findViewById(R.id.cs_ring_setting_sms);
        final CheckBox alarm = (CheckBox) findViewById(R.id.cs_ring_setting_alarm);
        // Only three boxes exist; the tone flag of current is never shown here.
        call.setChecked(current.isCallStatus());
        sms.setChecked(current.isSmsStatus());
        alarm.setChecked(current.isAlarmStatus());
        findViewById(R.id.cs_ring_setting_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The result keeps the id, takes the boxes as they are at click time and always
                // sets tone to false. Example: current is call=true, sms=false, alarm=false; the
                // user ticks sms, so onSelect gets RingInfo(id, true, true, false, false).
                action.onSelect(new RingInfo(current.id, call.isChecked(), sms.isChecked(), alarm.isChecked(), false));
            }
        });
        // The dismiss listener runs on every dismissal, both from the OK button and from closing
        // the dialog without confirming.
        setOnDismissListener(dismissListener);
    }

    /** Opens the system's sound picker, whose answer comes back to the activity under the request code. */
    public static void gotoToneSetting(Context context, RingInfo info, int requestCode) {
        // The context must be an Activity, or the cast below throws ClassCastException. The picker
        // is limited to ringtones through TYPE_RINGTONE.
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    public static void setSms(Context context, String filePath, String name, RingtoneSetCallback callback) {
        // Each call starts a new thread, so the caller returns at once and the result arrives only
        // through the callback. Two quick calls run side by side, with no order between them.
        new Thread(new RingtoneSetTask(TYPE_NOTIFICATION, context, filePath, name, true, callback)).start();
    }

    public static void setAlarm(Context context, String filePath, String name, RingtoneSetCallback callback) {
        new Thread(new RingtoneSetTask(TYPE_ALARM, context, filePath, name, true, callback)).start();
    }
}
