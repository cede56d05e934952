/*
 * Shows the gift-rain reward popup with the cash amount, a close button, a reward button and an ad
 * area. The constructor inflates the layout and finds the views that AdRenderer later fills. It
 * then wires the close and reward listeners and creates a CommercialAdPresenter that sends its
 * results to AdRenderer. Ads are fetched only when AdUtils.isAdOpen allows it. The reward button
 * either dismisses the dialog or calls goVideoAd, which requests a video ad and forwards its
 * finish to the callback set by setListener.
 */
package com.daltedex.lottery.coins.giftrain;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.dialer.commercial.adbase.util.AdUtils;
import com.daltedex.dialer.commercial.strategy.presenters.CommercialAdPresenter;
import com.daltedex.lottery.R;
import com.daltedex.lottery.ad.videoad.VideoAdAdapter;
import com.daltedex.lottery.ad.videoad.VideoRequestCallback;
import com.daltedex.lottery.dialog.CustomDialog;
import com.daltedex.lottery.usage.LotteryStatRecorder;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.HashMap;
import java.util.Map;

public class GiftRainRewardDialog extends CustomDialog {

    String TAG = getClass().getSimpleName();
    /**
     * These package-visible views and the presenter are written here and read by AdRenderer and
     * the click listeners.
     */
    ViewGroup mAdContainer;
    CommercialAdPresenter mAdPresenter;
    ImageView mAdPlatform;
    ImageView mAdContent;
    private Context context;
    ViewGroup gdtAdContainer;
    ViewGroup mVideoAdContainer;
    private VideoAdAdapter videoAdAdapter;
    private VideoRequestCallback mCallback;
    int mEventSource;

    /**
     * The callback must be set before the video ad finishes; if none is set, the finish reaches no
     * caller.
     */
    public void setListener(VideoRequestCallback listener) {
        this.mCallback = listener;
    }

    public GiftRainRewardDialog(Context context, int cashAmount, int eventSource, final View.OnClickListener clickListener) {
        super(context, LayoutInflater.from(context).inflate(R.layout.dialog_gift_rain_reward_opt, null), 280);
        this.context = context;
        // Together with the empty onBackPressed, this keeps back presses and outside touches from
        // closing the dialog; it closes through dismiss calls such as those of its buttons and ad
        // click.
        setCancelable(false);
        mEventSource = eventSource;
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (clickListener != null) {
                    // The view is null because this fires on dismiss, not on a real click, so a
                    // listener passed here must accept a null view.
                    clickListener.onClick(null);
                }
            }
        });
        TextView cashAmountTv = findViewById(R.id.text_cash_amount);
        cashAmountTv.setText(StringDecoder.decode("") + cashAmount);

        ImageView close = (ImageView) findViewById(R.id.img_btn_close);
        close.setOnClickListener(new CloseClickListener(GiftRainRewardDialog.this));
        mAdContainer = (ViewGroup) findViewById(R.id.ad_container);
        gdtAdContainer = (ViewGroup) findViewById(R.id.gdt_ad_container);
        mAdContent = (ImageView) findViewById(R.id.ad_content_iv);
        mAdPlatform = (ImageView) findViewById(R.id.iv_ad_platform);
        mVideoAdContainer = (ViewGroup) findViewById(R.id.video_ad_container);
        LinearLayout layoutBtnReward = findViewById(R.id.btn_reward_ad);
        // cashAmount becomes the listener's packet: zero dismisses with a toast, and any other
        // value starts a video ad.
        layoutBtnReward.setOnClickListener(new RewardClickListener(GiftRainRewardDialog.this, cashAmount));

        // The presenter is created after the views are found because AdRenderer writes to them
        // when ads arrive; setSerialRequestModel returns the presenter that is stored.
        mAdPresenter = new CommercialAdPresenter(getContext(), context.getResources().getInteger(R.integer.tu_giftrain_info), new AdRenderer(GiftRainRewardDialog.this, context), 1).setSerialRequestModel();
        if (AdUtils.isAdOpen()) {
            mAdPresenter.fetchIfNeeded();
        }

    }

    final void goVideoAd() {
        int adId = context.getResources().getInteger(R.integer.tu_giftrain_reward);
        // The adapter is given the context as an Activity, so the dialog must be built with one;
        // each call replaces the previous adapter.
        Activity activity = (Activity) context;
        videoAdAdapter = new VideoAdAdapter(activity, adId);
        videoAdAdapter.requestAd(new VideoRequestCallback() {
            @Override
            public void onFinish() {
                super.onFinish();
                // The finish is forwarded only when setListener has supplied a callback.
                if (mCallback != null) {
                    mCallback.onFinish();
                }
            }

            @Override
            public void onAdError() {
                super.onAdError();
                // On error only a toast is shown; the caller's callback is not told.
                ToastUtil.showMessage(context, StringDecoder.decode(""));
            }
        });
    }


    @Override
    public void onBackPressed() {
    }


    @Override
    public void show() {
        // The show event is recorded after super.show, with the same event source and 72003 code
        // as the button events.
        super.show();
        Map<String, Object> params = new HashMap<>();
        params.put(StringDecoder.decode(""), mEventSource);
        params.put(StringDecoder.decode(""), 72003);
        LotteryStatRecorder.recordEvent(StringDecoder.decode(""), StringDecoder.decode(""), params);
    }
}
