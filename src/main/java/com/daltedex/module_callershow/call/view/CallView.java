/*
 * Builds the call screen from a header, the CallSubView controls, a number pad and hang-up and
 * accept images. onCreate must run before setCallId, because it inflates the layout and finds the
 * children that setCallId uses. setCallId binds every child to one call and registers a
 * CallStateListener with DefaultCallManager for that id. Each state change goes to the header and
 * the sub view first, then adjusts the buttons here, and state 7 asks ICallViewInterface to check
 * whether to finish. The dial-pad button in CallSubView opens the number pad, and tapping
 * dial_view closes it.
 */
package com.daltedex.module_callershow.call.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.call.DefaultCallManager;
import com.daltedex.module_callershow.call.ICallViewInterface;
import com.daltedex.module_callershow.call.IDefaultCallInterface;
import com.daltedex.module_callershow.call.RecorderManager;
import com.daltedex.module_callershow.call.animation.AnimationController;
import com.hunting.matrix_callershow.StringDecoder;

public class CallView extends RelativeLayout implements View.OnClickListener{

    private CallHeaderView mCallHeaderView;
    private CallSubView mCallSubView;
    private CallSubNumView mCallSubNumView;
    private ImageView mHandUpImage;
    private ImageView mAcceptImage;
    private RelativeLayout mDialView;

    private String mCallId;
    private String mNumber;
    private RecorderManager mRecordManager;

    private ICallViewInterface mCallViewListener;

    private Activity mActivity;

    private CallStateListener mCallStateListener;

    public CallView(Context context) {
        super(context);
    }

    public CallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * mActivity is set before init because init passes it on to CallSubView for starting
     * recordings.
     */
    public void onCreate(Activity activity) {
        mActivity = activity;
        init();
    }

    /**
     * The callback reads mCallHeaderView, which is found later in this method. That works because
     * the callback runs only on a later click.
     */
    private void init() {
        inflate(getContext(), R.layout.cs_call_view_v2, this);
        mCallSubView = (CallSubView)findViewById(R.id.call_sub_view);
        mCallSubNumView = (CallSubNumView)findViewById(R.id.call_sub_num_view);
        mHandUpImage = (ImageView)findViewById(R.id.hangup_image);
        mHandUpImage.setOnClickListener(this);

        mDialView = (RelativeLayout) findViewById(R.id.dial_view);
        mDialView.setOnClickListener(this);

        mCallSubView.init(mActivity);
        mCallSubView.setCallback(new CallSubView.Callback() {
            @Override
            public void boHao(boolean select) {
                // Opening the number pad shows dial_view, whose tap closes the pad again, and
                // hides the header.
                AnimationController.open(mCallSubView,mCallSubNumView);
                mDialView.setVisibility(VISIBLE);
                mCallHeaderView.setVisibility(GONE);
            }
        });

        mCallHeaderView = (CallHeaderView)findViewById(R.id.call_head_view);

        mAcceptImage = (ImageView)findViewById(R.id.accept_image);
        mAcceptImage.setOnClickListener(this);
    }

    /**
     * Pushes the current id and number to all three children. CallSubView also stops any recording
     * left from the previous call.
     */
    private void initView() {
        mCallSubView.bindCallInfo(mCallId, mNumber);
        mCallHeaderView.bindPhoneNumber(mNumber, mCallId);
        mCallSubNumView.setCallId(mCallId);
    }

    public void setCallId(String callId) {
        // Rebinding the same id returns early, so no duplicate listener is registered and the
        // recorder is not replaced.
        if(TextUtils.equals(callId, mCallId)) {
            return;
        }
        // The old listener is removed under the old mCallId before that field changes, since
        // registrations are keyed by call id.
        if(mCallStateListener != null) {
            DefaultCallManager.getInst().unregisterCallStateListener(mCallId, mCallStateListener);
        }
        mCallHeaderView.unBind();
        mCallId = callId;
        mNumber = DefaultCallManager.getInst().getNumberFromCallId(mCallId);
        initView();
        // A fresh listener is made for each call and kept so that setCallId or onDestroy can
        // unregister it.
        mCallStateListener = new CallStateListener();
        DefaultCallManager.getInst().registerCallStateListener(mCallId, mCallStateListener);

        // 确保当前通话不处于保持状态
        DefaultCallManager.getInst().hold(callId, false);
    }

    public void setCallViewListener(ICallViewInterface callViewListener) {
        mCallViewListener = callViewListener;
    }

    public void onDestroy() {
        mCallHeaderView.unBind();
        DefaultCallManager.getInst().unregisterCallStateListener(mCallId, mCallStateListener);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Hang-up and accept both act on whichever call id was last bound.
        if(id == R.id.hangup_image) {
            DefaultCallManager.getInst().disconnect(mCallId);
        }
        else if(id == R.id.dial_view) {
            // Reverses the boHao callback by closing the pad, restoring the header and hiding
            // dial_view.
            AnimationController.close(mCallSubView,mCallSubNumView);
            mCallHeaderView.setVisibility(VISIBLE);
            mDialView.setVisibility(GONE);
        }
        else if(id == R.id.accept_image) {
            DefaultCallManager.getInst().answer(mCallId);
        }
    }

    /**
     * Children refresh before the local changes, so case 2 hiding mCallSubView overrides the
     * VISIBLE that CallSubView.refreshState just set. The hang-up image is made visible on every
     * state and only case 10 hides it, with INVISIBLE so its space stays in the layout.
     */
    private class CallStateListener implements IDefaultCallInterface {
        @Override
        public void onCallStateChaned(int state) {
            mCallHeaderView.refreshState(state);
            mCallSubView.refreshState(state);
            mHandUpImage.setVisibility(VISIBLE);
            switch (state) {
                case 1:
                    mAcceptImage.setVisibility(GONE);
                    StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));
                    break;

                case 2:
                    mAcceptImage.setVisibility(VISIBLE);
                    mCallSubView.setVisibility(GONE);
                    StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));
               break;

                case 4:
                    mAcceptImage.setVisibility(GONE);
                    mCallSubView.setVisibility(VISIBLE);
                    break;

                case 7:
                    if(mCallViewListener != null) {
                        mCallViewListener.checkToFinish();
                    }
                    break;

                case 10:
                    mHandUpImage.setVisibility(INVISIBLE);
                    break;
            }
        }
    }

    /**
     * Passes through the sub view's flag, so the host can tell while a recording permission
     * request is still open.
     */
    public boolean isRequestingPermission() {
        return mCallSubView.isRequestingPermission();
    }

}
