/*
 * Shows the coins earned from a random reward, halving the amount unless it came from an ad. When
 * ads are enabled, it also fetches an ad through a CommercialAdPresenter whose renderer is given
 * this dialog. The ad view fields are package-visible so that renderer code can reach them.
 * Closing records a stat event with the source and then dismisses.
 */
package com.daltedex.lottery.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.commercial.adbase.util.AdUtils;
import com.daltedex.dialer.commercial.strategy.presenters.CommercialAdPresenter;
import com.daltedex.lottery.R;
import com.daltedex.lottery.usage.LotteryStatRecorder;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.HashMap;

public class RandomRewardResultDialog extends CustomDialog implements View.OnClickListener {

    public static final String TAG = RandomRewardResultDialog.class.getSimpleName();

    private int mEventSource ;
    Context mContext;
    FrameLayout mAdClickWrapper;
    ImageView mAdIv;
    ViewGroup mAdContainer;
    ImageView mAdLogo;

    CommercialAdPresenter mCommercialAdPresenter;

    /**
     * result is the coin count as a decimal string. When is_ad is true the count is shown
     * unchanged; otherwise integer halving applies, so "25" shows 12. A null, empty or non-numeric
     * result leaves the layout's default text.
     */
    public RandomRewardResultDialog(Context context, boolean is_ad, String result, int source) {
        super(context, LayoutInflater.from(context).inflate(R.layout.dialog_random_reward_result, null), 360);
        mContext = context;
        this.mEventSource = source;
        // Back press and outside touch don't close the dialog, so closing goes through the close
        // button handler.
        setCancelable(false);

        TextView mTvCoins = (TextView) findViewById(R.id.tv_coins);
        if (!TextUtils.isEmpty(result)) {
            try {
                int coinNum = Integer.parseInt(result);
                coinNum = is_ad ? coinNum : coinNum/2;
                mTvCoins.setText(String.valueOf(coinNum));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        }

        findViewById(R.id.tv_close).setOnClickListener(this);

        mAdClickWrapper = (FrameLayout) findViewById(R.id.fl_click_wrapper);
        mAdIv =  (ImageView) findViewById(R.id.ad_content_iv);
        mAdContainer =  (ViewGroup) findViewById(R.id.ad_container);
        mAdLogo =  (ImageView) findViewById(R.id.ad_logo);

        if (AdUtils.isAdOpen()) {
            // The renderer receives this dialog so it can fill the ad views, which must therefore
            // be looked up before this line.
            mCommercialAdPresenter = new CommercialAdPresenter(getContext(), mContext.getResources().getInteger(R.integer.tu_random_result), new RandomRewardAdRenderer(this),1);
            mCommercialAdPresenter.fetchIfNeeded();
            TLog.d(TAG, StringDecoder.decode(""));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_close) {
            HashMap<String, Object> values = new HashMap<>();
            values.put(StringDecoder.decode(""), mEventSource);
            values.put(StringDecoder.decode(""), 72002);
            LotteryStatRecorder.recordEvent(StringDecoder.decode(""), StringDecoder.decode(""), values);
            dismiss();
        }
    }
}
