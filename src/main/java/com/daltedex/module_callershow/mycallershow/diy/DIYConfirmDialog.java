/*
 * Shows a fullscreen prompt with a transparent background that offers a rewarded video ad. The
 * button checks the network, builds a VideoAdPresenter on first use and starts the reward ad; the
 * close control shows a toast, records a stat and dismisses. When the ad closes, or a REQUEST_AD
 * result with RESULT_OK arrives, the dialog adds a VIPSetDoneAdDialog, clears a preference flag
 * chosen by mType, records a stat, dismisses itself and posts EventSaveCustomized on CsBus.
 * Dismissal destroys the presenter, and it also finishes the host activity when
 * needCloseActivity(true) was called beforehand.
 */
package com.daltedex.module_callershow.mycallershow.diy;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.dialer.commercial.adbase.util.NetworkUtil;
import com.daltedex.dialer.commercial.strategy.presenters.VideoAdListener;
import com.daltedex.dialer.commercial.strategy.presenters.VideoAdPresenter;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.commercial.AdModuleConstant;
import com.daltedex.module_callershow.showdetail.dialog.ad.VIPSetDoneAdDialog;
import com.daltedex.module_callershow.util.RxBus.CsBus;
import com.daltedex.module_callershow.util.RxBus.events.EventSaveCustomized;
import com.hunting.matrix_callershow.StringDecoder;

/**
 * 奖励视频广告触发弹框
 */

public class DIYConfirmDialog extends DialogFragment {

    /**
     * Request code checked in onActivityResult; only a result carrying this code together with
     * RESULT_OK runs the reward steps.
     */
    private static final int REQUEST_AD = 0x3E9;
    /**
     * Created by showAD on first use, then released and set to null in onDismiss, so a later
     * showAD builds a new one.
     */
    private VideoAdPresenter videoAdPresenter;
    private TextView mVipBtn;
    /**
     * 弹框关闭时是否同时关闭所在页面
     */
    private boolean mCloseActivity = false;

    /**
     * Read from the fragment arguments in onCreateView; 0 and 1 each pick the preference flag to
     * clear after the reward, and any other value clears none.
     */
    private int mType;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // getArguments() returns null when no Bundle was set, so the caller must set arguments
        // before showing; a missing key yields 0.
        mType = getArguments().getInt(StringDecoder.decode(""));
        View rootView = inflater.inflate(R.layout.cs_dialog_diy_confirm_exp, container, false);
        TextView closeTv = rootView.findViewById(R.id.tv_close);
        closeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label passed here becomes the last value of the stat recorded in
                // onCloseClick.
                onCloseClick(StringDecoder.decode(""));
            }
        });
        mVipBtn = rootView.findViewById(R.id.vip_btn);
        // Needs mVipBtn, so it must run after the lookup above.
        bindEvents();
        return rootView;
    }

    private void initAD() {
        // Only onAdClosed acts; every other callback of this listener is empty.
        videoAdPresenter = new VideoAdPresenter(getActivity(), AdModuleConstant.checkVideoChange(102135),
                new VideoAdListener() {
                    @Override
                    public void adDisabled() {
                    }

                    @Override
                    public void onAdShowFull() {
                    }

                    @Override
                    public void onAdShow() {
                    }

                    @Override
                    public void onAdClick() {
                    }

                    @Override
                    public void onAdClosed() {
                        // The callback can arrive after the fragment has been detached; with no
                        // host activity, nothing is shown, saved or recorded.
                        if (getActivity() != null) {
                            VIPSetDoneAdDialog dialog = new VIPSetDoneAdDialog();
                            Bundle bundle = new Bundle();
                            bundle.putInt(StringDecoder.decode(""), 2);
                            dialog.setArguments(bundle);
                            // commitAllowingStateLoss lets the follow-up dialog be added even
                            // after the host has saved its state.
                            getActivity().getSupportFragmentManager().beginTransaction().add(dialog,
                                    StringDecoder.decode("")).commitAllowingStateLoss();
                            // Types 0 and 1 each clear their own preference key; other types skip
                            // this step.
                            switch (mType) {
                                case 0:
                                    PrefUtil.setKey(StringDecoder.decode(""), false);
                                    break;
                                case 1:
                                    PrefUtil.setKey(StringDecoder.decode(""), false);
                                    break;
                            }
                            StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));
                            dismissAllowingStateLoss();
                            // Posted last, after the dismiss request, so subscribers get the save
                            // event once the reward steps are done.
                            CsBus.getIns().post(new EventSaveCustomized());
                        }
                    }

                    @Override
                    public void onAdSkipped() {
                    }

                    @Override
                    public void onGetNoAd() {
                    }

                    @Override
                    public void onAdError() {
                    }

                    @Override
                    public void onAdComplete() {
                    }
                });
    }

    /**
     * Does nothing while detached; otherwise it builds the presenter on the first call and starts
     * a reward ad on every call.
     */
    private void showAD() {
        if (getActivity() != null) {
            if (videoAdPresenter == null) {
                initAD();
            }
            videoAdPresenter.startRewardAD();
        }
    }

    /**
     * The toast is skipped when detached, but the stat and the dismissal always run.
     */
    private void onCloseClick(String str) {
        if (getActivity() != null) {
            ToastUtil.showMessageInCenter(getActivity(), StringDecoder.decode(""));
        }
        StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), str);
        dismissAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void bindEvents() {
        mVipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline, only a toast appears: no ad is requested and no stat is recorded.
                if (!NetworkUtil.isNetworkAvailable()) {
                    ToastUtil.showMessageInCenter(getActivity(), StringDecoder.decode(""));
                    return;
                }
                DIYConfirmDialog.this.showAD();
                StatRecorder.record(StringDecoder.decode(""),
                        StringDecoder.decode(""), StringDecoder.decode(""));
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The flag is read at dismissal, so needCloseActivity must be called before the dialog
        // closes.
        if (mCloseActivity && getActivity() != null) {
            getActivity().finish();
        }
        // Releasing the presenter here means the same fragment instance gets a new one from showAD
        // if shown again.
        if (videoAdPresenter != null) {
            videoAdPresenter.onDestroy();
            videoAdPresenter = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or any other request code is ignored.
        if (resultCode == Activity.RESULT_OK && (requestCode == REQUEST_AD)) {
            VIPSetDoneAdDialog dialog = new VIPSetDoneAdDialog();
            Bundle bundle = new Bundle();
            bundle.putInt(StringDecoder.decode(""), 2);
            dialog.setArguments(bundle);
            getActivity().getSupportFragmentManager().beginTransaction().add(dialog, StringDecoder.decode("")).commitAllowingStateLoss();
            switch (mType) {
                case 0:
                    PrefUtil.setKey(StringDecoder.decode(""), false);
                    break;
                case 1:
                    PrefUtil.setKey(StringDecoder.decode(""), false);
                    break;
            }
            StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));
            dismissAllowingStateLoss();
            CsBus.getIns().post(new EventSaveCustomized());
        }
    }

    /**
     * Takes effect only if called before dismissal, because onDismiss reads the flag then.
     */
    public void needCloseActivity(boolean mCloseActivity) {
        this.mCloseActivity = mCloseActivity;
    }


}
