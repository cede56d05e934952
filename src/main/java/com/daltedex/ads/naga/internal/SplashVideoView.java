/*
 * Splash ad view that plays the ad as a full-screen video. setData checks the landing page and
 * stamps requestParams with elapsedRealtime. It then builds a VideoView that calls finishAd on
 * start or error and sends taps to the click URL, and adds the skip control and two mute-toggle
 * icons. The completion listener added in addControlButtons hides the play button and skip view
 * and reports a dismiss to a ListenerPlayState's listener. markFinished also stops playback.
 */
package com.daltedex.ads.naga.internal;

import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.daltedex.ads.naga.SplashAd;
import com.daltedex.ads.naga.core.view.video.VideoView;
import com.hunting.matrix_callershow.StringDecoder;

public class SplashVideoView extends SplashAdView {
    public VideoView videoView;

    public SplashVideoView(@NonNull Context context) {
        super(context);
    }

    /**
     * Static accessor the anonymous click listener uses to reach adData.
     */
    public static ReportEvent getAdData(SplashVideoView view) {
        return view.adData;
    }

    @Override
    public void setData(@NonNull ReportEvent adData) throws AdException {
        // this.adData is read right after this call, so it is expected to be set by super.setData.
        super.setData(adData);
        AdLandingInfo landing = this.adData.info.landingInfo;
        // Missing landing info or a non-HTTP URL fails with INVALID_LANDING before anything is
        // built.
        if (landing == null || !RequestBuilder.isHttpUrl(landing.url)) {
            throw new AdException(AdErrorCode.INVALID_LANDING);
        }

        // Any exception while building or laying out the video is rethrown as RENDER_FAILED,
        // without its cause.
        try {
            this.requestParams.put(StringDecoder.decode(""),
                String.valueOf(SystemClock.elapsedRealtime()));
            VideoView view = new VideoView(context)
                .addListener(new VideoCompleteListener() {
                    @Override
                    public void onVideoStart() {
                        finishAd();
                    }

                    @Override
                    public void onVideoError() {
                        finishAd();
                    }

                    @Override
                    public void onVideoClick() {
                        handleClick(getAdData(SplashVideoView.this).info.clickUrl, null);
                    }
                });
            view.landingInfo = this.adData.info.landingInfo;
            view.requestParams = this.requestParams;
            view.config = this.adData.request.config;
            // addControlButtons dereferences videoView, so the build has to happen before it.
            videoView = view.build();

            // -1 is MATCH_PARENT in both dimensions, so the video fills the view and is centred.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
            params.gravity = Gravity.CENTER;
            addView(videoView, params);
            setBackgroundColor(0xff000000);
            // The skip layout comes before the icons, so the icons are later children and draw
            // above it in this FrameLayout.
            buildSkipLayout();
            addControlButtons();
        } catch (Exception e) {
            throw new AdException(AdErrorCode.RENDER_FAILED);
        }
    }

    @Override
    public void markFinished() {
        super.markFinished();
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    /**
     * Both icons are 24dp squares sharing one top-start slot with 15dp and 24dp margins; the
     * visibility settings below leave only one of them showing.
     */
    public final void addControlButtons() {
        ImageView soundOnView = new ImageView(context);
        ImageView soundOffView = new ImageView(context);

        soundOnView.setImageBitmap(IconBitmaps.soundOn.get());
        soundOffView.setImageBitmap(IconBitmaps.soundOff.get());

        int size = AdUtils.dpToPx(24.0F, context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        params.gravity = Gravity.TOP | Gravity.START;
        params.setMargins(AdUtils.dpToPx(15.0F, context), AdUtils.dpToPx(24.0F, context), 0, 0);

        addView(soundOffView, params);
        // soundOn is added after soundOff, so it draws on top of it.
        addView(soundOnView, params);

        // Tapping sound-on mutes and swaps to sound-off, and tapping sound-off unmutes and swaps
        // back.
        soundOnView.setOnClickListener(new PlayClickListener(this, soundOnView, soundOffView));
        soundOffView.setOnClickListener(new PauseClickListener(this, soundOnView, soundOffView));

        // An autoplay value of 1 starts with the sound-off icon visible; any other value starts
        // with the sound-on icon visible.
        if (videoView.getAutoPlay() == 1) {
            soundOnView.setVisibility(View.GONE);
            soundOffView.setVisibility(View.VISIBLE);
        } else {
            soundOnView.setVisibility(View.VISIBLE);
            soundOffView.setVisibility(View.GONE);
        }

        // handle video complete
        videoView.addListener(new VideoCompleteListener() {
            @Override
            public void onVideoComplete() {
                videoView.getController().setPlayButtonVisibility(false);
                hideSkipView();
                // Only a ListenerPlayState carries an AdListener, so other play states get no
                // dismiss callback.
                if (playState instanceof ListenerPlayState) {
                    SplashAd.AdListener adListener = ((ListenerPlayState) playState).listener;
                    if (adListener != null) {
                        adListener.onAdDismiss();
                    }
                }
            }
        });
    }
}
