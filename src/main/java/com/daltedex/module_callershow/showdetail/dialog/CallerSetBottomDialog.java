package com.daltedex.module_callershow.showdetail.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.showdetail.contactselect.model.ContactModel;

import java.util.ArrayList;

/**
 * The choice of how a show becomes the caller show: keep the ringtone or take the show's sound.
 * No contacts are picked here, so the show is set for every caller.
 */
public class CallerSetBottomDialog extends BaseSlideInDialog {

    private CallerSetDialogListener mListener;
    private boolean mGoneVideoRingtoneUI;

    public void setListener(CallerSetDialogListener listener) {
        mListener = listener;
    }

    public void setGoneVideoRingtoneUI(boolean gone) {
        mGoneVideoRingtoneUI = gone;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.cs_dialog_caller_set_bottom;
    }

    @Override
    public void bindView(View view) {
        View replaceSound = view.findViewById(R.id.replace_sound_btn);
        replaceSound.setVisibility(mGoneVideoRingtoneUI ? View.GONE : View.VISIBLE);
        replaceSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (mListener != null) {
                    mListener.onReplaceSoundClick(new ArrayList<ContactModel>());
                }
            }
        });
        view.findViewById(R.id.keep_origin_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (mListener != null) {
                    mListener.onKeepOriginClick(new ArrayList<ContactModel>());
                }
            }
        });
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (mListener != null) {
                    mListener.onClose();
                }
            }
        });
    }

    @Override
    public int getDialogStyle() {
        return R.style.CSBottomSlideDialog;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getWindowGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public float getDimAmount() {
        return 0.5f;
    }
}
