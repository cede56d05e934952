/*
 * Shows a two-button dialog that logs each show and stores the current time in preferences every
 * time it appears. The close view and the tomorrow button both notify the ICallback, then log a
 * close or a confirm with coefficient 1, and then dismiss. A back press also notifies the
 * callback, after the base handling.
 */
package com.daltedex.module_callershow.showdetail.dialog.coin;

import android.content.Context;
import android.view.View;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.ringtone.widget.CustomDialog;
import com.daltedex.module_callershow.util.ModuleUsageUtil;
import com.hunting.matrix_callershow.StringDecoder;

public class DialogGameLimited extends CustomDialog {

    private View mTomorrowBtn;
    private View mBackIv;
    private ICallback mCallback;

    public DialogGameLimited(Context context, View view, ICallback mCallback) {
        super(context, view, 270, 160);
        mTomorrowBtn = view.findViewById(R.id.limited_dialog_tomorrow_btn);
        mBackIv = view.findViewById(R.id.limited_dialog_close);

        this.mCallback = mCallback;

        bindEvents();
    }

    @Override
    public void show() {
        super.show();
        ModuleUsageUtil.Coin.showDialog(StringDecoder.decode(""));
        // System.currentTimeMillis gives epoch milliseconds, and each show overwrites the
        // previously stored value with the time of the latest display.
        PrefUtil.setKey(StringDecoder.decode(""), System.currentTimeMillis());
    }

    private void bindEvents() {
        // On both buttons the callback fires before dismiss, so the caller is notified while the
        // dialog is still up.
        mBackIv.setOnClickListener((v) -> {
            if(mCallback != null){
                mCallback.onDissmiss();
            }
            ModuleUsageUtil.Coin.closeDialog(StringDecoder.decode(""));
            dismiss();
        });
        mTomorrowBtn.setOnClickListener((v) -> {
            if(mCallback != null){
                mCallback.onDissmiss();
            }
            ModuleUsageUtil.Coin.confirmDialog(StringDecoder.decode(""), 1);
            dismiss();
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(mCallback != null){
            mCallback.onDissmiss();
        }
    }

    public interface ICallback{
        void onDissmiss();
    }
}
