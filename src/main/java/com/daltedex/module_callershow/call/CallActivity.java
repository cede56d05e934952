/*
 * Shows the call that DefaultCallManager knows under the given id, plus a second call in
 * SubCallIdView when a hold id is given. bindCalls checks both ids on each start or new intent,
 * checkToFinish swaps or closes the screen as calls end, and onCallSwitch exchanges the two. A
 * floating bar leads back to the call while the screen is left and is cleared on return.
 */
package com.daltedex.module_callershow.call;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telecom.Call;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.daltedex.dialer.base.activity.BaseAppCompatActivity;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.call.view.CallView;
import com.daltedex.module_callershow.call.view.SubCallIdView;

/** The in-call screen of the app as the default dialer: the current call and, when one is held, the other. */
public class CallActivity extends BaseAppCompatActivity implements ICallViewInterface, ICallSwitchInterface {
    private static final String EXTRA_CALL_ID = "call_id";
    private static final String EXTRA_HOLD_ID = "hold_id";

    private CallView mCallView;
    private SubCallIdView mSubCallIdView;
    private String mCallId;

    public static void start(Context context, String callId, String holdId) {
        Intent intent = new Intent(context, CallActivity.class);
        intent.putExtra(EXTRA_CALL_ID, callId);
        intent.putExtra(EXTRA_HOLD_ID, holdId);
        // NEW_TASK lets non-activity contexts start this screen, and SINGLE_TOP sends a repeated
        // start to onNewIntent instead of stacking a second call screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These flags go on before the content is set, so the call window can appear over the
        // keyguard, wake the screen and keep it on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cs_activity_call);
        mCallView = (CallView) findViewById(R.id.call_view);
        mCallView.onCreate(this);
        mCallView.setCallViewListener(this);
        mSubCallIdView = (SubCallIdView) findViewById(R.id.sub_call_id_view);
        mSubCallIdView.setCallViewListener(this);
        mSubCallIdView.setSwitchListener(this);
        bindCalls(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the call now shown.
        setIntent(intent);
        bindCalls(intent);
    }

    private void bindCalls(Intent intent) {
        String callId = intent.getStringExtra(EXTRA_CALL_ID);
        // A call id the manager no longer knows closes the screen at once.
        if (DefaultCallManager.getInst().getCallFromId(callId) == null) {
            finish();
            return;
        }
        mCallId = callId;
        mCallView.setCallId(callId);
        String holdId = intent.getStringExtra(EXTRA_HOLD_ID);
        // An empty or unknown hold id hides the second-call view.
        if (TextUtils.isEmpty(holdId) || DefaultCallManager.getInst().getCallFromId(holdId) == null) {
            mSubCallIdView.setVisibility(View.GONE);
        } else {
            mSubCallIdView.setVisibility(View.VISIBLE);
            mSubCallIdView.setCallId(holdId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        CallingFloatHintManager.getInstance().clear();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // the call goes on behind another screen: the bar brings the call screen back
        if (!isFinishing() && isCallGoingOn(mCallId) && !mCallView.isRequestingPermission()) {
            // Captured so the bar reopens the call shown when the screen was left, even if mCallId
            // changes later.
            final String callId = mCallId;
            CallingFloatHintManager.getInstance().show(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CallingFloatHintManager.getInstance().clear();
                    // The hold id is looked up at click time, so the reopened screen shows
                    // whichever call is paired with this one then.
                    start(getApplicationContext(), callId, DefaultCallManager.getInst().getSubCallId(callId));
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        mCallView.onDestroy();
        mSubCallIdView.destroy();
        super.onDestroy();
    }

    private static boolean isCallGoingOn(String callId) {
        Call call = DefaultCallManager.getInst().getCallFromId(callId);
        // An unknown id counts as ended; every other state, including held and ringing, counts as
        // going on.
        return call != null && call.getState() != Call.STATE_DISCONNECTED
                && call.getState() != Call.STATE_DISCONNECTING;
    }

    @Override
    public void checkToFinish() {
        String other = DefaultCallManager.getInst().getSubCallId(mCallId);
        // There are three cases. If the current call is still going on, the screen stays and the
        // second view hides once its partner has ended. If the current call has ended but the
        // partner is going on, the partner becomes the main call. If both have ended, the bar is
        // cleared and the screen closes.
        if (isCallGoingOn(mCallId)) {
            if (!isCallGoingOn(other)) {
                mSubCallIdView.setVisibility(View.GONE);
            }
            return;
        }
        if (isCallGoingOn(other)) {
            mSubCallIdView.setVisibility(View.GONE);
            mCallId = other;
            mCallView.setCallId(other);
        } else {
            CallingFloatHintManager.getInstance().clear();
            finish();
        }
    }

    @Override
    public void onCallSwitch(String callId) {
        String current = mCallId;
        // The shown call is put on hold first; the chosen call then takes the main view and the
        // held one moves to the second view, so the two ids swap places.
        DefaultCallManager.getInst().hold(current, true);
        mCallId = callId;
        mCallView.setCallId(callId);
        mSubCallIdView.setCallId(current);
    }
}
