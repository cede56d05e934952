/*
 * Shows a fullscreen prompt with a close control and an unlock control. Unlock notifies the
 * optional Callback and then dismisses, while close only dismisses. onStart stretches the window
 * to match its parent and sets no dim, a transparent background and zero decor padding, so the
 * layout fills the screen edge to edge.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.daltedex.dialer.base.ui.TouchPalTypeface;
import com.daltedex.module_callershow.R;

public class DIYWatchAdDialog extends DialogFragment {

    private TextView mCloseTv;
    private TextView mUnlockTv;
    /**
     * Optional; when null, unlock only dismisses the dialog.
     */
    private Callback mCallback;
    private View mRootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        mRootView = inflater.inflate(R.layout.cs_dialog_diy_unlock, container, false);
        return mRootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is non-null here because onStart runs after the dialog has been created.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        // A dim of zero leaves the content behind the dialog undarkened.
        params.dimAmount = 0.f;
        window.setAttributes(params);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Clearing the decor view's padding lets the MATCH_PARENT size reach the screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCloseTv = view.findViewById(R.id.close_itv);
        mCloseTv.setTypeface(TouchPalTypeface.ICON1_V6);
        mUnlockTv = view.findViewById(R.id.cs_diy_unlock);
        bindEvents();
    }

    /**
     * Not kept in the saved fragment state, so a recreated dialog needs this call again.
     */
    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    private void bindEvents() {
        mCloseTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DIYWatchAdDialog.this.dismissAllowingStateLoss();
            }
        });

        mUnlockTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before the dismissal, while this dialog is still attached.
                if (mCallback != null) {
                    mCallback.onUnlock();
                }
                DIYWatchAdDialog.this.dismissAllowingStateLoss();
            }
        });

    }

    /**
     * Implemented by the host to react when the unlock control is clicked.
     */
    public interface Callback {

        void onUnlock();
    }
}
