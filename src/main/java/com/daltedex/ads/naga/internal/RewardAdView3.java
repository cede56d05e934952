/*
 * Builds a full-screen rewarded-video layout on top of RewardAdView. setData stacks, in one
 * FrameLayout, a video player, a hidden end card, play and sound icons, a countdown badge, an ad
 * label, an optional bottom call-to-action bar and a skip button. Video callbacks update the
 * countdown, show the end card on completion and reveal the skip button on error. The view fields
 * and the settings adData, adSession, closeCountdown and skipCountdown are not declared here and
 * are shared with the parent class.
 */
package com.daltedex.ads.naga.internal;

import static com.daltedex.ads.naga.internal.NagaUtils.dpToPixels;
import static com.daltedex.ads.naga.internal.NagaUtils.dpToPx;
import static com.daltedex.ads.naga.internal.NagaUtils.dpToPxInt;
import static com.hunting.matrix_callershow.StringDecoder.decode;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.ads.naga.core.view.reward.EndCardView;
import com.daltedex.ads.naga.core.view.video.VideoView;
import com.daltedex.ads.naga.core.view.widget.AdLabel;
import com.daltedex.ads.naga.core.view.widget.NagaRoundLayout;
import com.daltedex.ads.naga.core.view.widget.ProgressButton;

public class RewardAdView3 extends RewardAdView {

    public RewardAdView3(@NonNull Context context) {
        super(context);
    }

    @Override
    public void markFinished() {
        super.markFinished();
    }

    @Override
    public void setData(@NonNull final ReportEvent event) throws AdException {
        // The parent call comes first. Everything below reads adData.adInfo and adData.creative
        // without checks, so both must be set by the time it returns.
        super.setData(event);

        // Video player
        VideoView view = new VideoView(context)
                .setListener(new VideoCompleteListener() {
                    @Override
                    public void onProgress(int position) {
                        // onProgress gives only a position, so it is passed as the second argument
                        // with 0 first. That second slot is where onProgressUpdate passes the
                        // length.
                        updateCountdown(0, position);
                    }

                    @Override
                    public void onProgressUpdate(int position, int length) {
                        updateCountdown(position, length);
                    }

                    @Override
                    public void onVideoComplete() {
                        showEndCard(true);
                    }

                    @Override
                    public void onStart() {
                        // The progress bar is shown once playback starts. reportCompleted is
                        // called both here and in onPrepared.
                        videoView.getController().setProgressVisibility(true);
                        reportCompleted();
                    }

                    @Override
                    public void onError(int category, int detail) {
                        ((VideoPlayer) videoView.getPlayer()).pause();
                        // On error, playback is paused and the skip button is shown so the user
                        // can leave. onVideoError is called only when the holder returned by
                        // getAdHolder is a RewardAdHandler.
                        skipButton.setVisibility(VISIBLE);
                        if (getAdHolder(RewardAdView3.this) instanceof RewardAdHandler) {
                            ((RewardAdHandler) adStateListener).onVideoError();
                        }
                    }

                    @Override
                    public void onPrepared() {
                        reportCompleted();
                    }
                });
        // The URL, session and data type are set on the VideoView before create(). create()
        // returns the view that is stored and added below.
        view.videoUrl = adData.adInfo.videoUrl;
        view.adSession = adSession;
        view.dataType = adData.creative.dataType;
        videoView = view.create();

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(videoView, layoutParams);
        setBackgroundColor(Color.BLACK);

        // EndCard
        endCard = new EndCardView(context);
        endCard.bind(adSession, adData, new EndCardListener(this));
        // The end card is added full-size but starts hidden. onVideoComplete shows it through
        // showEndCard(true).
        endCard.setVisibility(GONE);
        FrameLayout.LayoutParams endCardLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        endCardLayoutParams.gravity = Gravity.CENTER;
        addView(endCard, endCardLayoutParams);

        // Image
        image = new ImageView(context);
        // SoundIcon
        soundIcon = new ImageView(context);

        image.setImageBitmap(IconBitmaps.imageBitmap.getBitmap());
        soundIcon.setImageBitmap(IconBitmaps.soundBitmap.getBitmap());

        final int iconSize = dpToPx(24f, context);
        FrameLayout.LayoutParams bitmapLayoutParams = new FrameLayout.LayoutParams(iconSize, iconSize);
        bitmapLayoutParams.setMargins(0,
                dpToPx(22f, context),
                dpToPx(15f, context),
                0);
        bitmapLayoutParams.gravity = Gravity.TOP | Gravity.END;

        // The play image and the sound icon share one LayoutParams, so both sit in the same 24dp
        // top-end slot, 22dp down and 15dp in from the edge. The autoplay check below decides
        // which one is visible.
        addView(image, bitmapLayoutParams);
        addView(soundIcon, bitmapLayoutParams);

        image.setOnClickListener(new ResumeClickListener(this));
        soundIcon.setOnClickListener(new ControllerPauseListener(this));

        // Autoplay value 1 shows soundIcon and hides image; any other value does the opposite, so
        // exactly one of the two icons is visible at the start.
        if (videoView.getAutoPlay() == 1) {
            image.setVisibility(GONE);
            soundIcon.setVisibility(VISIBLE);
        } else {
            image.setVisibility(VISIBLE);
            soundIcon.setVisibility(GONE);
        }

        // CountDown
        countdownText = new TextView(context);
        // The badge starts hidden. It is a semi-transparent grey oval 24dp square at top-start,
        // 13dp from the left and 22dp down, level with the icons on the opposite side.
        countdownText.setVisibility(GONE);
        final GradientDrawable countdownShapeDrawable = new GradientDrawable();
        countdownShapeDrawable.setShape(GradientDrawable.OVAL);
        countdownShapeDrawable.setColor(0x80707070);
        countdownText.setBackground(countdownShapeDrawable);
        countdownText.setGravity(Gravity.CENTER);
        countdownText.setTextColor(0x80FFFFFF);
        countdownText.setTextSize(13f);
        FrameLayout.LayoutParams countdownTextLayoutParams = new FrameLayout.LayoutParams(
                dpToPx(24f, context),
                dpToPx(24f, context));
        countdownTextLayoutParams.gravity = Gravity.TOP | Gravity.START;
        countdownTextLayoutParams.setMargins(dpToPx(13f, context),
                dpToPx(22f, context),
                0,
                0);
        addView(countdownText, countdownTextLayoutParams);

        // AdLabel
        final int margin = dpToPx(8f, context);
        adLabel = new AdLabel(context);
        FrameLayout.LayoutParams adLabelParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        adLabelParams.gravity = Gravity.BOTTOM | Gravity.END;
        adLabelParams.setMargins(0, 0, margin, margin);
        addView(adLabel, adLabelParams);

        // CTA layout
        final int margin12 = dpToPx(10f, context);
        ctaLayout = new RelativeLayout(context);

        // closeCountdown decides the bar. A negative value builds no bar at all, and 0 shows the
        // 80dp bar at once and adjusts the label. A positive value such as 5 adds the bar as GONE.
        if (closeCountdown >= 0) {
            ctaLayout.setBackgroundColor(0xD8FFFFFF);
            FrameLayout.LayoutParams rcLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, dpToPx(80f, context));
            rcLayoutParams.gravity = Gravity.BOTTOM;
            addView(ctaLayout, rcLayoutParams);
            if (closeCountdown > 0) {
                ctaLayout.setVisibility(GONE);
            } else {
                adjustLabelMargin(dpToPx(80f, context));
            }
            ctaLayout.setOnTouchListener(new CtaTouchListener(this));
            ctaLayout.setOnClickListener(new ClickListener(this));

            // Icon
            final NagaRoundLayout roundLayout = new NagaRoundLayout(context);
            // The generated ids let the text block be placed RIGHT_OF the icon and LEFT_OF the
            // button inside the RelativeLayout.
            roundLayout.setId(ViewUtils.generateViewId());
            roundLayout.setRadius(dpToPixels(5f, context));
            final ImageView icon = new ImageView(context);
            icon.setScaleType(ImageView.ScaleType.FIT_XY);
            // The 54dp icon is loaded from adInfo.iconUrl into a container with 5dp rounded
            // corners, which is centred vertically 10dp from the left.
            final ImageLoader imageLoader = new ImageLoader(context);
            imageLoader.url = adData.adInfo.iconUrl;
            imageLoader.load(icon);

            RelativeLayout.LayoutParams iconLayoutParams = new RelativeLayout.LayoutParams(dpToPx(54f, context), dpToPx(54f, context));
            roundLayout.addView(icon, iconLayoutParams);
            RelativeLayout.LayoutParams iconRelativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            iconRelativeLayoutParams.leftMargin = margin12;

            iconRelativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            ctaLayout.addView(roundLayout, iconRelativeLayoutParams);

            ProgressButton downloadButton = new ProgressButton(context);
            downloadButton.setProgressColor(0xFF70B54A);
            downloadButton.setProgressTextColor(0xFF4C7324);
            final int borderWidth = dpToPx(1f, context);
            downloadButton.strokeDrawable.setStroke(borderWidth, 0xFFF8A337);
            downloadButton.setCornerRadius(dpToPxInt(5f, context));
            downloadButton.setId(ViewUtils.generateViewId());
            downloadButton.setClickable(false);
            downloadButton.setAllCaps(false);
            downloadButton.setTextColor(0xFFF8A337);
            downloadButton.setText(adData.adInfo.buttonText);
            downloadButton.setTextSize(15);
            downloadButton.setGravity(Gravity.CENTER);
            downloadButton.setPadding(dpToPx(5f, context), 0,
                    dpToPx(5f, context), 0);
            downloadButton.setLines(1);

            downloadButton.setEllipsize(TextUtils.TruncateAt.END);

            final GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(dpToPx(5f, context));
            drawable.setStroke(dpToPx(1f, context), 0xFFF8A337);
            drawable.setColor(0xFFFFFFFF);
            downloadButton.setBackground(drawable);

            // The 108x36dp button is pinned to the right edge with a 10dp margin and centred
            // vertically. Its text is one line, ellipsized at the end, with 5dp side padding.
            RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(dpToPx(108f, context), dpToPx(36f, context));
            buttonLayoutParams.rightMargin = margin12;
            buttonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            ctaLayout.addView(downloadButton, buttonLayoutParams);
            downloadButton.setOnTouchListener(new ButtonTouchListener(this));
            // The download handler is bound to the button only once
            if (downloadHandler == null) {
                downloadButton.setOnClickListener(new DownloadClickListener(this, downloadButton));
                downloadHandler = new AppDownloadHandler(context, adSession, adData);
                downloadHandler.attach(downloadButton);
            }

            // middle layout
            LinearLayout middleLayout = new LinearLayout(context);
            middleLayout.setOrientation(LinearLayout.VERTICAL);
            RelativeLayout.LayoutParams middleLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            middleLayoutParams.leftMargin = margin12;
            middleLayoutParams.rightMargin = margin12;
            middleLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            middleLayoutParams.addRule(RelativeLayout.RIGHT_OF, roundLayout.getId());
            middleLayoutParams.addRule(RelativeLayout.LEFT_OF, downloadButton.getId());
            ctaLayout.addView(middleLayout, middleLayoutParams);

            TextView title = new TextView(context);
            title.setTextColor(0xFF414141);
            title.setGravity(Gravity.CENTER_VERTICAL);
            title.setText(adData.adInfo.title);
            title.setLines(1);
            title.setEllipsize(TextUtils.TruncateAt.END);
            title.setTextSize(16);
            LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            middleLayout.addView(title, titleLayoutParams);

            TextView description = new TextView(context);
            description.setTextColor(0xFF414141);
            description.setGravity(Gravity.CENTER_VERTICAL);
            description.setText(adData.adInfo.description);
            description.setLines(1);
            description.setEllipsize(TextUtils.TruncateAt.END);
            description.setTextSize(12);
            LinearLayout.LayoutParams descriptionLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            descriptionLayoutParams.topMargin = margin12;
            middleLayout.addView(description, descriptionLayoutParams);
        }

        // Skip Button
        skipButton = new TextView(context);
        // The skip button is visible from the start only when skipCountdown is 0. Any other value,
        // negative included, hides it until something such as onError shows it.
        if (skipCountdown != 0) {
            skipButton.setVisibility(GONE);
        }
        final GradientDrawable shapeDrawable = new GradientDrawable();
        shapeDrawable.setCornerRadius(dpToPx(5f, context));
        shapeDrawable.setColor(0x80707070);
        skipButton.setBackground(shapeDrawable);
        skipButton.setGravity(Gravity.CENTER);
        skipButton.setTextColor(0x80FFFFFF);
        skipButton.setTextSize(15f);

        skipButton.setText(decode(""));
        FrameLayout.LayoutParams skipButtonLayoutParams = new FrameLayout.LayoutParams(
                dpToPx(52f, context),
                dpToPx(24f, context));
        skipButtonLayoutParams.gravity = Gravity.TOP | Gravity.END;
        // The 46dp end margin places the button left of the 24dp icon, which spans 15dp to 39dp
        // from the edge. That leaves a 7dp gap between them.
        skipButtonLayoutParams.setMargins(0,
                dpToPx(22f, context),
                dpToPx(46f, context),
                0);
        addView(skipButton, skipButtonLayoutParams);

        skipButton.setOnClickListener(new ToggleClickListener(this));
    }

    /**
     * Static accessor for the adStateListener field, used by the video listener's error check to
     * decide whether to call onVideoError.
     */
    public static PlayState getAdHolder(RewardAdView3 o) {
        return o.adStateListener;
    }
}
