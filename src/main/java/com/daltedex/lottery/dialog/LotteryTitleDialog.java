package com.daltedex.lottery.dialog;

import android.content.Context;
import android.view.LayoutInflater;

import com.daltedex.lottery.R;

/**
 * The lottery's rules.
 */
public class LotteryTitleDialog extends CustomDialog {
    public LotteryTitleDialog(Context context) {
        super(context, LayoutInflater.from(context).inflate(R.layout.dialog_lottery_title, null), 300);
        findViewById(R.id.iv_close).setOnClickListener(new LotteryTitleDialog$1(this));
        findViewById(R.id.tv_ok).setOnClickListener(new LotteryTitleDialog$2(this));
    }
}
