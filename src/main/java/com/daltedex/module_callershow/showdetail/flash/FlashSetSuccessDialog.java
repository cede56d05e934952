/*
 * A dialog fragment that shows a done layout over a transparent window and closes itself when its
 * confirm area is tapped. onCreateView inflates the layout and finds the confirm view, and
 * onViewCreated, which runs after it, attaches the click handler to that view.
 */
package com.daltedex.module_callershow.showdetail.flash;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.module_callershow.R;

public class FlashSetSuccessDialog extends DialogFragment {

    private View mRootView;
    private View mConfirmView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Color 0 is fully transparent, so only the layout's own drawing shows, not the default
        // dialog frame. getDialog() is used here, so the fragment must be shown as a dialog.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        mRootView = inflater.inflate(R.layout.cs_dialog_flash_set_done, container, false);
        mConfirmView = mRootView.findViewById(R.id.btn_confirm_wrapper);
        return mRootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mConfirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike dismiss, this does not throw if the tap lands after the host has saved
                // its state.
                dismissAllowingStateLoss();
            }
        });
    }
}
