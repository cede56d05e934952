/*
 * Shows a title-less scroll-guide overlay whose hint is a Lottie animation view, and closes when
 * that view is touched. onCreateView inflates the scroll-guide layout, onViewCreated attaches the
 * touch handler, and onStart clears the window background and sets a 0.8 dim behind the dialog.
 * onDismiss forwards every dismissal, whatever its cause, to the DialogDismissListener if one was
 * set, without logging. The listener is only kept in a field, so it must be set again after the
 * fragment is recreated.
 */
package com.daltedex.module_callershow.showdetail.dialog.guide;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.airbnb.lottie.LottieAnimationView;
import com.daltedex.module_callershow.R;

public class GuideScrollDialogFragment extends DialogFragment {

    private LottieAnimationView mScrollHintIv;
    private DialogDismissListener mDialogDismissListener;

    public void setDialogDismissListener(DialogDismissListener dialogDismissListener) {
        mDialogDismissListener = dialogDismissListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature has to be requested before the dialog's content is set; doing it later
        // throws.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.cs_dialog_scroll_guide_layout, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mScrollHintIv = (LottieAnimationView) view.findViewById(R.id.scroll_hint_iv);
        mScrollHintIv.setClickable(true);
        // The first touch event of any kind dismisses the dialog, and returning true consumes it
        // so no click handling follows.
        mScrollHintIv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return true;
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mDialogDismissListener != null) {
            mDialogDismissListener.onDialogDismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // The transparent drawable lets only the animation layout show, and a dim of 0.8 darkens
        // most of the screen behind it.
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        window.setDimAmount(0.8f);
        window.setAttributes(wlp);
    }
}
