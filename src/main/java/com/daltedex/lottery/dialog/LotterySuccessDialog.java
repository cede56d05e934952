/*
 * Shows a prize result after a lottery draw. The title, prize text and image come from the award
 * info, progress comes from the prize list, and an ad area sits below. The constructor does all
 * setup in order: it inflates the layout, binds the views, then creates a CommercialAdPresenter
 * whose AdRenderer writes into the ad view fields, so those fields must be assigned before any
 * fetch starts. The OK button and the close icon both end in dismiss, and the caller's click
 * listener runs from the dismiss listener.
 */
package com.daltedex.lottery.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.dialer.commercial.adbase.util.AdUtils;
import com.daltedex.dialer.commercial.strategy.presenters.CommercialAdPresenter;
import com.daltedex.lottery.LotteryEntry;
import com.daltedex.lottery.R;
import com.daltedex.lottery.ad.videoad.VideoAdAdapter;
import com.daltedex.lottery.ad.videoad.VideoRequestCallback;
import com.daltedex.lottery.manager.LotteryChanceManager;
import com.daltedex.lottery.model.bean.LotteryInfoBean;
import com.daltedex.lottery.usage.LotteryStatRecorder;
import com.daltedex.lottery.utils.ProgressConfig;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.ArrayList;

public class LotterySuccessDialog extends CustomDialog {

    String TAG = getClass().getSimpleName();
    private Context context;
    private IRunLottery iRunLottery;
    CommercialAdPresenter mCommercialAdPresenter;
    ViewGroup mAdContainer;
    ImageView mAdContent;
    ImageView mAdPlatform;
    FrameLayout mAdClickWrapper;
    private int mLotteryChance;
    private VideoAdAdapter videoAdAdapter;
    ViewGroup mVideoAdContainer;

    /**
     * awardInfo and prizeName may be null or empty, in which case the layout's own title, text and
     * image stay; clickListener may be null.
     */
    public LotterySuccessDialog(Context context, String prizeName,
                                LotteryInfoBean.AwardInfo awardInfo,
                                View.OnClickListener clickListener,
                                IRunLottery iRunLottery,
                                ArrayList<LotteryInfoBean.PrizeInfo> prizeInfoList) {
        super(context, LayoutInflater.from(context).inflate(R.layout.lottery_frag_reward_dialog_v2, null), 360);

        this.iRunLottery = iRunLottery;

        this.context = context;

        // Not cancelable, so the back key and outside taps do not close it; the shown paths that
        // do are the buttons and the video callback.
        setCancelable(false);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (clickListener != null) {
                    // The caller's listener always receives null as the view, so it must not
                    // depend on the argument.
                    clickListener.onClick(null);
                }
            }
        });

        if (awardInfo != null && !TextUtils.isEmpty(awardInfo.getAward_name())) {
            TextView tv = findViewById(R.id.tv_title);
            tv.setText(awardInfo.getAward_name());
        }

        if (!TextUtils.isEmpty(prizeName)) {
            TextView tv = findViewById(R.id.tv_content);
            tv.setText(prizeName);
        }

        final ImageView cancel = findViewById(R.id.iv_close);
        // INVISIBLE keeps the icon's layout space but ignores taps until the delayed task below
        // shows it.
        cancel.setVisibility(View.INVISIBLE);
        cancel.setOnClickListener(new CloseClickListener(this));

        ImageView iv = findViewById(R.id.iv_reward);
        if (awardInfo != null && !TextUtils.isEmpty(awardInfo.getImg())) {
            Glide.with(iv.getContext()).load(awardInfo.getImg()).into(iv);
        }

        new ProgressConfig(this, context).setInfo(awardInfo).updateProgress(prizeInfoList);


        mLotteryChance = LotteryChanceManager.getInst().getLotteryChance();

        TextView okBtn = findViewById(R.id.ok);
        okBtn.setOnClickListener(new OkClickListener(this));

        mAdContainer = findViewById(R.id.ad_container);
        mAdContent = findViewById(R.id.ad_content_iv);
        mAdPlatform = findViewById(R.id.iv_ad_platform);
        mVideoAdContainer = findViewById(R.id.video_ad_container);
        mAdClickWrapper = findViewById(R.id.fl_click_wrapper);
        // Posted on the view itself, so it runs on the UI thread 2000 ms after construction and
        // only then makes closing by the icon possible.
        cancel
                .postDelayed(new Runnable() {
                    public void run() {
                        cancel.setVisibility(View.VISIBLE);
                    }
                }, 2000L);
        // Created only after every ad view field is bound, because AdRenderer dereferences those
        // fields when ads arrive; AdRenderer gets the constructor's context, which it later casts
        // to Activity.
        mCommercialAdPresenter = new CommercialAdPresenter(getContext(), LotteryEntry.getTuDrawResult(),
                new AdRenderer(this, context), 1).setSerialRequestModel();
        // With ads switched off, no fetch is started here.
        if (AdUtils.isAdOpen()) {
            mCommercialAdPresenter.fetchIfNeeded();
        }
        LotteryStatRecorder.record(StringDecoder.decode(""), 1);

    }

    /**
     * Requests a video ad from the constructor's context cast to Activity, and closes this dialog
     * when the request callback reports finish.
     */
    private void goVideoAd() {
        //广告位
        new VideoAdAdapter((Activity) context, 401005).requestAd(new VideoRequestCallback() {
            @Override
            public void onFinish() {
                super.onFinish();
                LotterySuccessDialog.this.dismiss();
            }
        });
    }

    /**
     * Supplied by the caller to start another draw; the constructor stores it.
     */
    public interface IRunLottery {
        void runLottery();
    }
}
