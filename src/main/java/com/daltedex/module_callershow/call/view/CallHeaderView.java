/*
 * Fills the top of the call screen from a phone number and a telecom call state. bindPhoneNumber
 * looks the number up in contacts for a name and photo. refreshState switches between a state
 * label and a running duration. Call bindPhoneNumber when a call is attached, refreshState on
 * every state change, and unBind when the call goes away so the chronometer stops.
 */
package com.daltedex.module_callershow.call.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.telecom.Call;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.incomingcall.CallerShowUtil;
import com.daltedex.module_callershow.util.PhoneNumberUtil;

/** The caller's avatar, name, number and the call's state or duration at the top of the call screen. */
public class CallHeaderView extends LinearLayout {
    private ImageView mIcon;
    private TextView mName;
    private TextView mNumber;
    private TextView mState;
    private Chronometer mDuration;
    private String mCallId;

    public CallHeaderView(Context context) {
        this(context, null);
    }

    public CallHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The child views exist only after this inflate into the view itself, so the lookups below
        // must come after it.
        inflate(context, R.layout.cs_call_header_view, this);
        mIcon = (ImageView) findViewById(R.id.icon);
        mName = (TextView) findViewById(R.id.name);
        mNumber = (TextView) findViewById(R.id.phone_num);
        mState = (TextView) findViewById(R.id.call_state);
        mDuration = (Chronometer) findViewById(R.id.call_duration);
    }

    public void bindPhoneNumber(String number, String callId) {
        mCallId = callId;
        mNumber.setText(PhoneNumberUtil.getDisplayNumber(number));
        String name = CallerShowUtil.getContactNameByPhoneNumber(getContext(), number);
        mName.setText(name);
        // A number with no contact name hides the name row instead of leaving an empty line.
        mName.setVisibility(TextUtils.isEmpty(name) ? GONE : VISIBLE);
        Bitmap icon = CallerShowUtil.getContactIconByPhoneNumber(getContext(), number);
        // With no contact photo, the icon keeps whatever image it already had.
        if (icon != null) {
            mIcon.setImageBitmap(icon);
        }
    }

    public void unBind() {
        mCallId = null;
        mDuration.stop();
    }

    public void refreshState(int state) {
        boolean active = state == Call.STATE_ACTIVE;
        // An active call shows only the running duration; every other state shows only the label.
        mDuration.setVisibility(active ? VISIBLE : GONE);
        mState.setVisibility(active ? GONE : VISIBLE);
        if (active) {
            // The duration counts from the moment this state arrives, because the base is set to
            // now: it starts at 00:00 and ticks up.
            mDuration.setBase(SystemClock.elapsedRealtime());
            mDuration.start();
            return;
        }
        mDuration.stop();
        // Dialing and connecting share one label, as do disconnecting and disconnected. States not
        // listed, such as new, keep the earlier label, so holding followed by new still reads
        // holding.
        switch (state) {
            case Call.STATE_DIALING:
            case Call.STATE_CONNECTING:
                mState.setText(R.string.cs_call_state_dialing);
                break;
            case Call.STATE_RINGING:
                mState.setText(R.string.cs_call_state_ringing);
                break;
            case Call.STATE_HOLDING:
                mState.setText(R.string.cs_call_state_holding);
                break;
            case Call.STATE_DISCONNECTED:
            case Call.STATE_DISCONNECTING:
                mState.setText(R.string.cs_call_state_ended);
                break;
            default:
                break;
        }
    }
}
