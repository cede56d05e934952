/*
 * Shows a fullscreen prompt with close, don't-save and save controls; views are looked up in
 * onViewCreated and wired by bindEvents. Each control dismisses the dialog first. Save then posts
 * EventSaveCustomized on CsBus and calls Callback.onSave, and don't-save calls Callback.onUnsave.
 * The callback is optional and must be set through setCallback before a click to be notified.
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
import android.widget.TextView;

import com.daltedex.dialer.base.ui.TouchPalTypeface;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.util.RxBus.CsBus;
import com.daltedex.module_callershow.util.RxBus.events.EventSaveCustomized;

public class DIYSetFailDialog extends DialogFragment {

    private TextView mCloseTv;
    private TextView mUnsaveTv;
    private TextView mSaveTv;
    /**
     * May stay null; clicks then only dismiss, though save still posts the bus event.
     */
    private Callback mCallback;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View rootView = inflater.inflate(R.layout.cs_dialog_diy_unsave, container, false);
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Frameless fullscreen style, applied before the dialog is built so that the layout covers
        // the screen.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCloseTv = view.findViewById(R.id.close_itv);
        mCloseTv.setTypeface(TouchPalTypeface.ICON1_V6);
        mSaveTv = view.findViewById(R.id.cs_diy_save);
        mUnsaveTv = view.findViewById(R.id.cs_diy_unsave);
        // Runs after all three views are found, because every listener needs its view.
        bindEvents();
    }

    /**
     * Not kept in the saved fragment state, so a recreated dialog has no callback until this is
     * called again.
     */
    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    private void bindEvents() {
        mCloseTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DIYSetFailDialog.this.dismissAllowingStateLoss();
            }
        });

        mUnsaveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DIYSetFailDialog.this.dismissAllowingStateLoss();
                if (mCallback != null) {
                    mCallback.onUnsave();
                }
            }
        });

        mSaveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DIYSetFailDialog.this.dismissAllowingStateLoss();
                // The bus event is posted whether or not a callback is set, and before onSave
                // runs.
                CsBus.getIns().post(new EventSaveCustomized());
                if (mCallback != null) {
                    mCallback.onSave();
                }
            }
        });

    }

    public interface Callback {
        // 不保存
        void onUnsave();

        // 保存
        void onSave();
    }
}
