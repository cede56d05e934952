/*
 * A reward video ad view that runs two countdowns off playback progress: one reveals the skip
 * button and the other slides in the CTA layout. setData takes both counts from the ad data.
 * updateCountdown acts only when the computed second changes downward, and showEndCard swaps the
 * layout over to the end card and notifies the listener. The child views used in updateCountdown
 * and showEndCard must be assigned before those run, as they are used without null checks.
 */
package com.daltedex.ads.naga.internal;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.ads.naga.core.view.reward.EndCardView;
import com.daltedex.ads.naga.core.view.video.VideoView;
import com.daltedex.ads.naga.core.view.widget.AdLabel;
import com.hunting.matrix_callershow.StringDecoder;

public class RewardAdView extends AdBaseView {
    public RelativeLayout ctaLayout;
    /**
     * Starts at Integer.MAX_VALUE so the first update always applies.
     */
    public int lastSecond = Integer.MAX_VALUE;
    public TextView skipButton;
    public TextView countdownText;
    public boolean skippable = true;
    public boolean endCardShown;
    public EndCardView endCard;
    public ImageView image;
    public AdLabel adLabel;
    public VideoView videoView;
    public ImageView soundIcon;
    public AppDownloadController rewardListener;
    /**
     * Updates left before the skip button shows; decremented once per applied update.
     */
    public int skipCountdown;
    /**
     * Updates left before the CTA layout slides in.
     */
    public int closeCountdown;

    public RewardAdView(@NonNull Context context) {
        super(context);
    }

    @Override // com.daltedex.ads.naga.internal.AdBaseView
    public void setData(@NonNull ReportEvent adData) throws AdException {
        super.setData(adData);
        this.skipCountdown = adData.info.skipOption.delaySeconds;
        // A delay of -1 means the skip button never appears through the countdown.
        this.skippable = this.skipCountdown != -1;
        // Integer division, so a config value of 5500 gives 5.
        this.closeCountdown = adData.config.getInt(StringDecoder.decode("")) / 1000;
    }

    @Override // com.daltedex.ads.naga.internal.AdBaseView
    public void markFinished() {
        this.finished = true;
        if (this.videoView != null) {
            this.videoView.stopPlayback();
        }
        if (this.endCard != null) {
            this.endCard.release();
        }
    }

    public void updateCountdown(int duration, int position) {
        // With duration 30000 and position 12500 this is ceil(-17.5) = -17.
        int currentSecond = (int) Math.ceil((position - duration) / 1000.0d);
        // Updates that do not lower the value are ignored, so repeated calls with the same value
        // change nothing.
        if (currentSecond < this.lastSecond) {
            this.lastSecond = currentSecond;
            this.countdownText.setText(String.valueOf(currentSecond));
            this.countdownText.setVisibility(0);
            if (this.skippable) {
                int i = this.skipCountdown;
                this.skipCountdown = i - 1;
                // The test uses the value before the decrement, so a skipCountdown of 3 shows the
                // button on the fourth applied update.
                if (i <= 0 && this.skipButton.getVisibility() != 0) {
                    this.skipButton.setVisibility(0);
                }
            }
            int i2 = this.closeCountdown;
            this.closeCountdown = i2 - 1;
            if (i2 <= 0 && this.ctaLayout.getVisibility() != 0) {
                this.ctaLayout.setVisibility(0);
                // Slides the layout up from one full height of itself below to its place, over 500
                // ms.
                TranslateAnimation anim = new TranslateAnimation(1, 0.0f, 1, 0.0f, 1, 1.0f, 1, 0.0f);
                anim.setDuration(500L);
                this.ctaLayout.setAnimation(anim);
                // Raises the label by 80dp plus its usual 8dp margin.
                adjustLabelMargin(NagaUtils.dpToPx(80.0f, this.context));
            }
        }
    }

    public final void adjustLabelMargin(int bottomMargin) {
        if (this.adLabel != null) {
            int offset = NagaUtils.dpToPx(8.0f, this.context);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
            // 8388693 is Gravity.BOTTOM | Gravity.END; -2 above is WRAP_CONTENT.
            params.gravity = 8388693;
            params.setMargins(0, 0, offset, bottomMargin + offset);
            this.adLabel.setLayoutParams(params);
        }
    }

    /**
     * success is passed on only when the listener is a PausedState.
     */
    public void showEndCard(boolean success) {
        this.endCardShown = true;
        this.image.setVisibility(8);
        this.soundIcon.setVisibility(8);
        FrameLayout.LayoutParams skipLayoutParams = new FrameLayout.LayoutParams(NagaUtils.dpToPx(52.0f, this.context), NagaUtils.dpToPx(24.0f, this.context));
        // 8388661 is Gravity.TOP | Gravity.END, which moves the skip button to the top corner.
        skipLayoutParams.gravity = 8388661;
        skipLayoutParams.setMargins(0, NagaUtils.dpToPx(22.0f, this.context), NagaUtils.dpToPx(15.0f, this.context), 0);
        this.skipButton.setLayoutParams(skipLayoutParams);
        // Slides the CTA layout down by one full height of itself over 500 ms while it is hidden.
        TranslateAnimation animation = new TranslateAnimation(1, 0.0f, 1, 0.0f, 1, 0.0f, 1, 1.0f);
        animation.setDuration(500L);
        this.ctaLayout.setAnimation(animation);
        this.ctaLayout.setVisibility(8);
        // Puts the label back to the bottom with only its 8dp margin.
        adjustLabelMargin(0);
        if (this.adStateListener instanceof PausedState) {
            ((PausedState) this.adStateListener).onComplete(success);
        }
        if (this.rewardListener != null) {
            this.rewardListener.unbindListener();
        }
        this.countdownText.setVisibility(8);
        this.skipButton.setVisibility(0);
        this.endCard.setVisibility(0);
        this.videoView.setPlaceHolderVisibility(true);
        this.videoView.getController().setProgressVisibility(false);
        this.videoView.getController().setPlayButtonVisibility(false);
    }
}
