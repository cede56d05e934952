/*
 * Shows a simple dialog with a coin amount and two controls, and gives the caller no callback.
 * Each show is logged. The close view and the tomorrow button both dismiss first and then log
 * either a close or a confirm with coefficient 1.
 */
package com.daltedex.module_callershow.showdetail.dialog.coin;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.ringtone.widget.CustomDialog;
import com.daltedex.module_callershow.util.ModuleUsageUtil;
import com.hunting.matrix_callershow.StringDecoder;

public class DialogStageSuccess extends CustomDialog {

    private View mTomorrowBtn;
    private View mBackIv;
    private TextView mCoinNumber;

    public DialogStageSuccess(Context context, View view, int coinNumber) {
        super(context, view, 270, 217);
        mTomorrowBtn = view.findViewById(R.id.stage_dialog_tomorrow_btn);
        mBackIv = view.findViewById(R.id.stage_dialog_close);
        mCoinNumber = view.findViewById(R.id.stage_dialog_coin_number);

        initData(coinNumber);
        bindEvents();
    }

    @Override
    public void show() {
        super.show();
        ModuleUsageUtil.Coin.showDialog(StringDecoder.decode(""));
    }

    private void initData(int coinNumber) {
        // Concatenating with an empty string turns the number into text. A bare int passed to
        // setText would be treated as a string resource id.
        mCoinNumber.setText("" + coinNumber);
    }

    private void bindEvents() {
        mBackIv.setOnClickListener((V) -> {
            dismiss();
            ModuleUsageUtil.Coin.closeDialog(StringDecoder.decode(""));
        });
        mTomorrowBtn.setOnClickListener((V) -> {
            dismiss();
            ModuleUsageUtil.Coin.confirmDialog(StringDecoder.decode(""), 1);
        });
    }
}
