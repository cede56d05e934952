/*
 * Guide dialog fragment that records a stat when its view is created, when the user closes it and
 * when the user taps the setting button. Each stat is tagged with the source passed to
 * setDismissCallback. The mIsPositiveClick flag links the click handler to onDismiss. A setting
 * tap calls onPositiveClick and raises the flag, so the dismissal that follows skips
 * onNegativeDismiss, while any other dismissal reports it. setDismissCallback must run before the
 * view is created, so mSource is set for the first stat.
 */
package com.daltedex.module_callershow.showdetail.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.util.DimentionUtil;
import com.hunting.matrix_callershow.StringDecoder;

public class SystemDailingGuideDialog extends DialogFragment {

    public interface DismissAction {
        void onPositiveClick();

        void onNegativeDismiss();
    }

    private DismissAction mCallback;
    /**
     * True only between a setting tap and the next onDismiss, which clears it.
     */
    private boolean mIsPositiveClick = false;
    private String mSource;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), mSource);
        return inflater.inflate(R.layout.cs_dialog_systemdialing_guide, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reset on each view creation, so a flag left from an earlier showing cannot suppress
        // onNegativeDismiss.
        mIsPositiveClick = false;
        if (view != null) {
            view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), mSource);
                    dismiss();
                }
            });
            view.findViewById(R.id.btn_setting).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), mSource);
                    // The flag is raised only when a callback exists. Without a callback,
                    // onDismiss has nothing to report anyway.
                    if (mCallback != null) {
                        mIsPositiveClick = true;
                        mCallback.onPositiveClick();
                    }
                    dismiss();
                }
            });
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Covers the close button and every other dismissal that did not come from the setting
        // button.
        if (mCallback != null && !mIsPositiveClick) {
            mCallback.onNegativeDismiss();
        }
        mIsPositiveClick = false;
        super.onDismiss(dialog);
    }

    public void setDismissCallback(DismissAction action, String source) {
        mCallback = action;
        mSource = source;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The width is fixed at 288dp and the background made transparent in onResume, when the
        // dialog's window already exists.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DimentionUtil.dp2px(288);
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
