/*
 * Shows a fullscreen, transparent-backed success dialog that plays a Lottie animation.
 * onCreateView inflates the layout and keeps the animation view, then onViewCreated starts the
 * animation through LottieAnimUtils with its third argument set to true.
 */
package com.daltedex.module_callershow.mycallershow.diy;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.util.LottieAnimUtils;
import com.hunting.matrix_callershow.StringDecoder;

public class DIYSetSuccessDialog extends DialogFragment {

    private LottieAnimationView animateView;
    private View mRootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mRootView = inflater.inflate(R.layout.cs_dialog_diy_success, container, false);
        // Kept in a field because the animation starts later, in onViewCreated.
        animateView = mRootView.findViewById(R.id.lottie_animate);
        return mRootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Frameless fullscreen style, set in onCreate so that it applies when the dialog is built.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // animateView was found in onCreateView, which runs first, so it is set by this point.
        LottieAnimUtils.startLottieAnim(animateView, StringDecoder.decode(""), true);
    }

}
