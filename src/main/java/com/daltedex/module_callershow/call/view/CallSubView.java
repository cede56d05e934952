/*
 * Shows a row of in-call controls. The buttons toggle microphone mute, speaker, hold and recording
 * through the DefaultCallManager singleton, add another call, and report taps on the dial-pad
 * button to a Callback. init supplies the Activity used to start recording. bindCallInfo must run
 * before any click or refreshState, because it creates the RecorderManager that the record button
 * and state 7 use without a null check. refreshState maps numeric call states onto the hold
 * selection, which buttons are enabled, and this view's visibility. Recording first passes a
 * permission check, and mIsRequestingPermission stays true from the tap until the request
 * completes or the guide dialog is declined.
 */
package com.daltedex.module_callershow.call.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.lottery.dialog.PermissionGuideDialog;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.call.DefaultCallManager;
import com.daltedex.module_callershow.call.RecorderManager;
import com.daltedex.module_callershow.constants.NewStatRecorder;
import com.daltedex.permission.checker.PermissionListener;
import com.daltedex.permission.checker.PermissionUtil;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.ArrayList;
import java.util.List;

public class CallSubView extends LinearLayout implements View.OnClickListener{

    private Callback mCallback;

    private LinearLayout mJingYinView;
    private LinearLayout mBoHaoView;
    private LinearLayout mMianTiView;
    private LinearLayout mAddCallView;
    private LinearLayout mBaoChiView;
    private LinearLayout mLuYinView;

    /**
     * Flips on each tap of mBoHaoView and is passed to Callback.boHao. Nothing in this class
     * resets it, so it keeps alternating across calls.
     */
    private boolean mBoHaoViewSelect;
    /**
     * Local record of the hold state. The hold button sets it, and refreshState sets it for states
     * 3 and 4. The next hold tap sends the opposite value, so it must track the real state.
     */
    private boolean mHoldPhone;

    private Activity mActivity;
    private RecorderManager mRecordManager;
    private String mCallId;

    /**
     * True from the moment a recording start is attempted until the permission request finishes or
     * the guide dialog is declined. It is read through isRequestingPermission.
     */
    private boolean mIsRequestingPermission = false;

    public CallSubView(Context context) {
        super(context);
        initView();
    }

    public CallSubView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CallSubView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Called from every constructor, so each construction path yields a view whose six buttons are
     * already found and routed to onClick.
     */
    private void initView() {
        inflate(getContext(), R.layout.cs_activity_call_sub_v2, this);
        mJingYinView = (LinearLayout)findViewById(R.id.jingyin_view);
        mBoHaoView = (LinearLayout)findViewById(R.id.bohao_view);
        mMianTiView = (LinearLayout)findViewById(R.id.mianti_view);
        mAddCallView = (LinearLayout)findViewById(R.id.add_tonghua_view);
        mBaoChiView = (LinearLayout)findViewById(R.id.baochi_view);
        mLuYinView = (LinearLayout)findViewById(R.id.luyin_view);

        mJingYinView.setOnClickListener(this);
        mBoHaoView.setOnClickListener(this);
        mMianTiView.setOnClickListener(this);
        mAddCallView.setOnClickListener(this);
        mBaoChiView.setOnClickListener(this);
        mLuYinView.setOnClickListener(this);

    }

    public void init(Activity activity) {
        mActivity = activity;
    }

    /**
     * Stops a recording still running for the previous call before its RecorderManager is
     * replaced, because the old manager is no longer reachable after this assignment. It then
     * syncs the button selection with the new manager and the call manager.
     */
    public void bindCallInfo(String callId, String number) {
        if(mRecordManager != null && mRecordManager.isRecording()) {
            mRecordManager.stopRecord();
        }
        mCallId = callId;
        mRecordManager = new RecorderManager(number);
        initState();
    }

    /**
     * Mute and speaker selection come from DefaultCallManager, so state changed elsewhere shows up
     * on rebind. Hold selection is not touched here and stays as refreshState or the hold button
     * last left it.
     */
    private void initState() {
        mJingYinView.setSelected(DefaultCallManager.getInst().isMicrophoneMute());
        mMianTiView.setSelected(DefaultCallManager.getInst().isSpeakPhoneOn());
        mLuYinView.setSelected(mRecordManager.isRecording());
    }

    public void setCallback(Callback call) {
        mCallback = call;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.jingyin_view) {
            setMicrophoneState();
            NewStatRecorder.recordCallPageEvent(StringDecoder.decode(""));
        }
        else if(id == R.id.bohao_view) {
            // The dial-pad button is disabled on every tap, and this class never enables it again.
            mBoHaoView.setEnabled(false);
            mBoHaoViewSelect = !mBoHaoViewSelect;
            if(mCallback != null) {
                mCallback.boHao(mBoHaoViewSelect);
            }
        }
        else if(id == R.id.mianti_view) {
            setSpeakerState();
            NewStatRecorder.recordCallPageEvent(StringDecoder.decode(""));
        }
        else if(id == R.id.add_tonghua_view) {
            DefaultCallManager.getInst().addOneMoreCall();
            NewStatRecorder.recordCallPageEvent(StringDecoder.decode(""));
        }
        else if(id == R.id.baochi_view) {
            // The toggle is decided by mHoldPhone, not by asking the manager. For example, after
            // refreshState(3) sets it true, a tap calls hold(mCallId, false) and clears the
            // selection.
            if(mHoldPhone) {
                DefaultCallManager.getInst().hold(mCallId, false);
                mBaoChiView.setSelected(false);
                mHoldPhone = false;
            }
            else{
                DefaultCallManager.getInst().hold(mCallId, true);
                mHoldPhone = true;
                mBaoChiView.setSelected(true);
            }
            NewStatRecorder.recordCallPageEvent(StringDecoder.decode(""));
        }
        else if(id == R.id.luyin_view) {
            setRecorderState();
            NewStatRecorder.recordCallPageEvent(StringDecoder.decode(""));
        }
    }

    /**
     * Reads the current mute state and writes its opposite to both the button and the manager. For
     * example, when muted is false, the button becomes selected and the microphone is muted.
     */
    private void setMicrophoneState() {
        boolean muted = DefaultCallManager.getInst().isMicrophoneMute();
        mJingYinView.setSelected(!muted);
        DefaultCallManager.getInst().setMicrophoneMute(!muted);
    }

    /**
     * Same pattern as the mute toggle. The speaker state is read twice, once for the selection and
     * once for the new value, and both reads happen before setSpeakPhoneOn, so they agree.
     */
    private void setSpeakerState() {
        mMianTiView.setSelected(!DefaultCallManager.getInst().isSpeakPhoneOn());
        DefaultCallManager.getInst().setSpeakPhoneOn(
                !DefaultCallManager.getInst().isSpeakPhoneOn());
    }

    /**
     * Starting a recording goes through permissions. Stopping one deselects the button and stops
     * at once, with no permission step and without touching mIsRequestingPermission.
     */
    private void setRecorderState() {
        if (!mRecordManager.isRecording()) {
            mIsRequestingPermission = true;
            // When the check passes, the flow goes straight to requestPermission. Otherwise a
            // guide dialog appears first, and only its positive button continues to the request.
            // The negative button clears the in-progress flag and shows a toast.
            if (PermissionUtil.isPermissionGranted(StringDecoder.decode(""))) {
                requestAudioPermission();
            } else {
                List<String> permissions = new ArrayList<>();
                permissions.add(StringDecoder.decode(""));
                new PermissionGuideDialog(getContext(), permissions,
                        StringDecoder.decode("")) {
                    @Override
                    public void onPositiveClick() {
                        requestAudioPermission();
                    }

                    @Override
                    public void onNegativeClick() {
                        mIsRequestingPermission = false;
                        ToastUtil.showMessage(getContext(), StringDecoder.decode(""));
                    }
                }.show();
            }
        } else {
            mLuYinView.setSelected(false);
            mRecordManager.stopRecord();
        }
    }

    /**
     * The record button is selected only when startRecord, given the Activity from init, returns
     * true. onRequestComplete clears the in-progress flag whether the permission was granted or
     * denied.
     */
    private void requestAudioPermission() {
        PermissionUtil.requestPermission(new String[]{
                        StringDecoder.decode("")},
                new PermissionListener() {
                    @Override
                    public void onPermissionGranted(String permission) {
                        if (mRecordManager.startRecord(mActivity)) {
                            mLuYinView.setSelected(true);
                        }
                    }

                    @Override
                    public void onPermissionDenied(String permission) {
                        ToastUtil.showMessage(getContext(), StringDecoder.decode(""));
                    }

                    @Override
                    public void onRequestComplete(List<String> strings, List<String> strings1) {
                        mIsRequestingPermission = false;
                    }
                });
    }

    /**
     * Shrinks the view from full size to nothing around its centre over 150 ms. The animation does
     * not change visibility itself; the caller's listener gets the end callback to do that.
     */
    public void closeAnimation(Animation.AnimationListener listener) {
        AnimationSet animatorSet = new AnimationSet(true);
        ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setDuration(150);
        animatorSet.addAnimation(scaleAnim);
        animatorSet.setAnimationListener(listener);
        startAnimation(animatorSet);
    }

    /**
     * Mirror of closeAnimation: grows from zero to full size around the centre over 150 ms.
     */
    public void openAnimation(Animation.AnimationListener listener) {
        AnimationSet animatorSet = new AnimationSet(true);
        ScaleAnimation scaleAnim = new ScaleAnimation(0f, 1.0f, 0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setDuration(150);
        animatorSet.addAnimation(scaleAnim);
        animatorSet.setAnimationListener(listener);
        startAnimation(animatorSet);
    }


    public boolean isRequestingPermission() {
        return mIsRequestingPermission;
    }

    /**
     * Visibility is set to VISIBLE before the switch, so only state 10 ends with the view hidden.
     * In state 4, the add-call and hold buttons are each re-enabled only when their preference
     * returns true, and a missing key counts as true. Unlisted states change nothing but
     * visibility.
     */
    public void refreshState(int state) {
        setVisibility(View.VISIBLE);
        switch (state) {
            case 3:
                mHoldPhone = true;
                mBaoChiView.setSelected(true);
                break;

            case 4:
                mHoldPhone = false;
                mBaoChiView.setSelected(false);
                if(PrefUtil.getKeyBoolean(StringDecoder.decode(""), true)) {
                    mAddCallView.setEnabled(true);
                }
                if(PrefUtil.getKeyBoolean(StringDecoder.decode(""), true)) {
                    mBaoChiView.setEnabled(true);
                }
                break;
            case 1:
            case 2:
                mBaoChiView.setEnabled(false);
                mAddCallView.setEnabled(false);
                break;

            case 7:
                // Stops an active recording when state 7 arrives, so a recording does not outlive
                // that state.
                if(mRecordManager.isRecording()) {
                    mRecordManager.stopRecord();
                }
                break;

            case 10:
                setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Receives the new value of mBoHaoViewSelect after each tap.
     */
    public interface Callback {
        void boHao(boolean select);
    }
}
