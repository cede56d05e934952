/*
 * Fills the progress area of a prize dialog: setInfo keeps the won award, then updateProgress
 * finds the prize with the same id and shows its count against the exchange minimum, or hides the
 * area.
 */
package com.daltedex.lottery.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daltedex.lottery.R;
import com.daltedex.lottery.model.bean.LotteryInfoBean;

import java.util.List;

/**
 * Shows in a prize dialog how far the won award brings the user towards its prize.
 */
public class ProgressConfig {
    private final Dialog mDialog;
    private final Context mContext;
    /**
     * Null until setInfo is called; with no award, the progress area is always hidden.
     */
    private LotteryInfoBean.AwardInfo mInfo;

    public ProgressConfig(Dialog dialog, Context context) {
        mDialog = dialog;
        mContext = context;
    }

    public ProgressConfig setInfo(LotteryInfoBean.AwardInfo info) {
        mInfo = info;
        return this;
    }

    /** The prize whose id the award carries gets its count shown; without one the progress hides. */
    public void updateProgress(List<LotteryInfoBean.PrizeInfo> prizes) {
        View layout = mDialog.findViewById(R.id.ll_progress);
        LotteryInfoBean.PrizeInfo prize = null;
        if (mInfo != null && prizes != null) {
            for (LotteryInfoBean.PrizeInfo item : prizes) {
                // TextUtils.equals also treats two null ids as equal, and because the loop has no
                // break, the last matching prize in the list wins.
                if (item != null && TextUtils.equals(item.getPrize_id(), mInfo.getAward_id())) {
                    prize = item;
                }
            }
        }
        if (prize == null) {
            layout.setVisibility(View.GONE);
            return;
        }
        layout.setVisibility(View.VISIBLE);
        ProgressBar bar = mDialog.findViewById(R.id.pb_progress);
        // A count of 3 with a minimum of 10 fills the bar to 3 of 10 and formats the text with 3,
        // then 10; the int cast drops any fraction of the count.
        bar.setMax(prize.getExchange_min_num());
        bar.setProgress((int) prize.getPrize_count());
        TextView text = mDialog.findViewById(R.id.tv_progress);
        text.setText(mContext.getString(R.string.lottery_progress, (int) prize.getPrize_count(), prize.getExchange_min_num()));
    }
}
