/*
 * Builds a video ad card in code: a white header row with app icon, title, description and install
 * button sits above a black video area. That area holds the video, two sound toggle icons, a
 * hidden cover overlay and an ad label. build() sizes the card from the screen width, then creates
 * the video and calls addControls and addCoverView, which read the videoView field and adData set
 * up beforehand. templateType decides which views go to registerClickView: 0 makes the whole
 * content and the cover clickable, 2 makes icons and texts clickable, and the install button is
 * registered in every case. Any exception during the video part is swallowed, so the header still
 * shows.
 */
package com.daltedex.ads.naga.internal;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.ads.naga.core.view.video.VideoView;
import com.daltedex.ads.naga.core.view.widget.AdLabel;
import com.daltedex.ads.naga.core.view.widget.NagaRoundLayout;
import com.daltedex.ads.naga.core.view.widget.ProgressButton;

public class VideoAdView2 extends AdTemplateBase {

    /**
     * Created hidden in addCoverView, so it stays null if the video setup throws before that call.
     */
    public LinearLayout coverLayout;

    public VideoAdView2(@NonNull Context context) {
        super(context);
    }

    @Override
    public AdTemplateBase build() {
        // Video Container
        final int videoWidth = (int) (NagaUtils.getScreenWidth(context) * 0.7);
        // A 9:16 portrait video area plus a header strip a quarter of the width tall. For example,
        // a 1080 px screen gives width 756 and height 756*16/9 = 1344 plus 189, so 1533.
        final int videoHeight = videoWidth * 16 / 9 + videoWidth / 4;
        int bannerWidth = videoWidth;
        int bannerHeight = videoHeight;

        // Caps the card at screen height and shrinks the width by the same ratio. With a 1400 px
        // screen and height 1533 the scale is about 0.913, so the width becomes 690 after the int
        // truncation of the compound assignment.
        if (bannerHeight > NagaUtils.getScreenHeight(context)) {
            float scale = (float) NagaUtils.getScreenHeight(context) / bannerHeight;
            bannerHeight = NagaUtils.getScreenHeight(context);
            bannerWidth *= scale;
        }

        RelativeLayout content = new RelativeLayout(context);
        int cornerRadius = NagaUtils.dpToPxInt(5, context);

        GradientDrawable bgTopShape = new GradientDrawable();
        // Corner radii go in x/y pairs for top-left, top-right, bottom-right and bottom-left, so
        // only the top corners are rounded.
        bgTopShape.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0, 0, 0});
        content.setBackground(bgTopShape);

        if (templateType == 0) {
            registerClickView(content);
        }

        RelativeLayout info = new RelativeLayout(context);
        GradientDrawable bgInfoShape = new GradientDrawable();
        bgInfoShape.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0, 0, 0});
        bgInfoShape.setColor(Color.WHITE);
        info.setBackground(bgInfoShape);
        info.setId(ViewUtils.generateViewId());
        // The header is bannerWidth/4 tall, the same quarter-width strip that was added to
        // videoHeight.
        RelativeLayout.LayoutParams infoLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerWidth / 4);
        infoLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        content.addView(info, infoLp);

        NagaRoundLayout roundLayout = new NagaRoundLayout(context);
        roundLayout.setId(ViewUtils.generateViewId());
        roundLayout.setRadius(NagaUtils.dpToPixels(5, context));

        ImageView appIcon = new ImageView(context);
        appIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageLoader imageLoader = new ImageLoader(context);
        imageLoader.url = adData.creative.iconUrl;
        imageLoader.loadInto(appIcon);

        // The icon side is 66% of the header height, so a 189 px header gives a 124 px icon.
        int size = (int) ((bannerWidth / 4) * 0.66);
        roundLayout.addView(appIcon, new RelativeLayout.LayoutParams(size, size));

        RelativeLayout.LayoutParams appLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        appLp.leftMargin = NagaUtils.dpToPxInt(8, context);
        appLp.addRule(RelativeLayout.CENTER_VERTICAL);
        info.addView(roundLayout, appLp);

        ProgressButton install = new ProgressButton(context);
        install.setProgressColor(0xFF70B54A);
        install.setProgressTextColor(0xFF4C7324);

        install.backgroundDrawable.setStroke(NagaUtils.dpToPx(1, context), 0xFFF8A337);
        install.setCornerRadius(NagaUtils.dpToPxInt(5, context));

        // Ids are generated here and for roundLayout because centerLayout's RIGHT_OF and LEFT_OF
        // rules below refer to them.
        install.setId(ViewUtils.generateViewId());
        install.setClickable(false);
        install.setAllCaps(false);
        install.setTextColor(0xFFF8A337);
        install.setText(adData.creative.buttonText);
        install.setTextSize(13);
        install.setGravity(Gravity.CENTER);
        install.setPadding(NagaUtils.dpToPx(5, context), 0, NagaUtils.dpToPx(5, context), 0);
        install.setLines(1);
        install.setEllipsize(TextUtils.TruncateAt.END);

        // setBackground below replaces the view's background with this separate shape, which
        // carries the same orange stroke and corner radius.
        GradientDrawable bgInstallShape = new GradientDrawable();
        bgInstallShape.setCornerRadius(NagaUtils.dpToPx(5, context));
        bgInstallShape.setStroke(NagaUtils.dpToPx(1, context), 0xFFF8A337);
        bgInstallShape.setColor(Color.WHITE);
        install.setBackground(bgInstallShape);

        // The button height is 39% of the header and its width is that height divided by 0.32. A
        // 189 px header gives 73 by 228.
        int intWidth = (int) ((bannerWidth / 4) * 0.39);
        int progressWidth = (int) (intWidth / 0.32);
        RelativeLayout.LayoutParams progressLp = new RelativeLayout.LayoutParams(progressWidth, intWidth);
        progressLp.rightMargin = NagaUtils.dpToPxInt(8, context);
        progressLp.addRule(RelativeLayout.CENTER_VERTICAL);
        progressLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        info.addView(install, progressLp);

        // Registered for every templateType, unlike the other views.
        registerClickView(install);

        LinearLayout centerLayout = new LinearLayout(context);
        centerLayout.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout.LayoutParams centerLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        centerLp.leftMargin = NagaUtils.dpToPxInt(10, context);
        centerLp.rightMargin = NagaUtils.dpToPxInt(10, context);
        centerLp.addRule(RelativeLayout.CENTER_VERTICAL);
        // Places the title and description column between the icon and the button, so both must
        // already have ids.
        centerLp.addRule(RelativeLayout.RIGHT_OF, roundLayout.getId());
        centerLp.addRule(RelativeLayout.LEFT_OF, install.getId());
        info.addView(centerLayout, centerLp);

        TextView appTitle = new TextView(context);
        appTitle.setTextColor(0xFF393939);
        appTitle.setGravity(Gravity.CENTER_VERTICAL);
        appTitle.setText(adData.creative.title);
        appTitle.setLines(1);
        appTitle.setEllipsize(TextUtils.TruncateAt.END);
        appTitle.setTextSize(12);
        centerLayout.addView(appTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView appDesc = new TextView(context);
        appDesc.setTextColor(0xFF525252);
        appDesc.setGravity(Gravity.CENTER_VERTICAL);
        appDesc.setText(adData.creative.description);
        appDesc.setLines(1);
        appDesc.setEllipsize(TextUtils.TruncateAt.END);
        appDesc.setTextSize(10);

        LinearLayout.LayoutParams descLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        descLp.topMargin = NagaUtils.dpToPxInt(8, context);
        centerLayout.addView(appDesc, descLp);

        // Template 2 makes only the header's icon and texts clickable, not the whole card.
        if (templateType == 2) {
            registerClickView(appIcon);
            registerClickView(appTitle);
            registerClickView(appDesc);
        }

        FrameLayout videoLayout = new FrameLayout(context);
        RelativeLayout.LayoutParams videoLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The video frame fills whatever height of the card lies below the header.
        videoLp.addRule(RelativeLayout.BELOW, info.getId());
        content.addView(videoLayout, videoLp);

        videoLayout.setBackgroundColor(Color.BLACK);

        // A failure anywhere in this block stops the later steps, so the controls, cover or label
        // may be missing while the header still shows.
        try {
            VideoView videoView = new VideoView(context).setVideoListener(new VideoStateListener2(this));
            videoView.videoUrl = adData.creative.videoUrl;
            videoView.playMode = playMode;
            videoView.autoPlay = adData.setting.autoPlay;
            // The field must be set from prepare()'s result before addControls, which reads
            // videoView.getAutoPlay and sets a completion listener on it.
            this.videoView = videoView.prepare();
            FrameLayout.LayoutParams videoFrameLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            videoFrameLp.gravity = Gravity.CENTER;
            videoLayout.addView(this.videoView, videoFrameLp);

            addControls(videoLayout);
            addCoverView(videoLayout);

            AdLabel adLabel = new AdLabel(context);
            FrameLayout.LayoutParams adLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            adLp.gravity = Gravity.START | Gravity.TOP;
            adLp.setMargins(NagaUtils.dpToPx(5, context), NagaUtils.dpToPx(5, context), 0, 0);
            videoLayout.addView(adLabel, adLp);
        } catch (Exception e) {
            // the ad is still shown without the video part
        }

        // The whole card uses the possibly scaled banner size and is centered inside this
        // template.
        FrameLayout.LayoutParams bannerLp = new FrameLayout.LayoutParams(bannerWidth, bannerHeight);
        bannerLp.gravity = Gravity.CENTER;
        addView(content, bannerLp);

        return this;
    }

    /**
     * Call only after videoView is assigned. Both icons share one LayoutParams at the bottom-end
     * corner, so they overlap and exactly one is shown at a time. Each click listener receives
     * both icons.
     */
    public final void addControls(FrameLayout videoLayout) {
        ImageView soundOnIcon = new ImageView(context);
        ImageView soundOffIcon = new ImageView(context);

        soundOnIcon.setImageBitmap(IconBitmaps.SOUND_ON.getBitmap());
        soundOffIcon.setImageBitmap(IconBitmaps.SOUND_OFF.getBitmap());

        int iconWidth = NagaUtils.dpToPx(18, context);
        FrameLayout.LayoutParams controlLp = new FrameLayout.LayoutParams(iconWidth, iconWidth);
        controlLp.gravity = Gravity.END | Gravity.BOTTOM;
        controlLp.setMargins(0, 0, NagaUtils.dpToPx(10, context), NagaUtils.dpToPx(15, context));
        videoLayout.addView(soundOffIcon, controlLp);
        videoLayout.addView(soundOnIcon, controlLp);

        soundOnIcon.setOnClickListener(new MuteClickListener(this, soundOnIcon, soundOffIcon));
        soundOffIcon.setOnClickListener(new UnmuteClickListener(this, soundOnIcon, soundOffIcon));

        // An autoPlay value of 1 starts with the sound-off icon showing; any other value shows the
        // sound-on icon.
        if (videoView.getAutoPlay() == 1) {
            soundOnIcon.setVisibility(View.GONE);
            soundOffIcon.setVisibility(View.VISIBLE);
        } else {
            soundOnIcon.setVisibility(View.VISIBLE);
            soundOffIcon.setVisibility(View.GONE);
        }

        videoView.setOnVideoCompleteListener(new VideoCompleteListener() {
            @Override
            public void onVideoComplete() {
                // Once playback completes, both toggles are hidden, so no sound control remains.
                soundOnIcon.setVisibility(View.GONE);
                soundOffIcon.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The overlay is a translucent black layer (alpha 0xB3) that fills the video frame and starts
     * GONE. It holds a larger icon and a two-line description.
     */
    public final void addCoverView(FrameLayout videoLayout) {
        coverLayout = new LinearLayout(context);
        coverLayout.setBackgroundColor(0xB3000000);
        coverLayout.setVisibility(View.GONE);
        coverLayout.setOrientation(LinearLayout.VERTICAL);
        coverLayout.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams coverLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        coverLp.gravity = Gravity.CENTER;
        videoLayout.addView(coverLayout, coverLp);

        // Template 0 makes the whole overlay clickable, the same as the content view in build().
        if (templateType == 0) {
            registerClickView(coverLayout);
        }

        NagaRoundLayout roundLayout = new NagaRoundLayout(context);
        roundLayout.setRadius(NagaUtils.dpToPixels(5, context));

        ImageView appIcon = new ImageView(context);
        appIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageLoader imageLoader = new ImageLoader(context);
        imageLoader.url = adData.creative.iconUrl;
        imageLoader.loadInto(appIcon);

        // The icon side here follows screen width, not card size: 15% of 1080 px is 162 px.
        int iconWidth = (int) (NagaUtils.getScreenWidth(context) * 0.15);
        roundLayout.addView(appIcon, new RelativeLayout.LayoutParams(iconWidth, iconWidth));
        LinearLayout.LayoutParams roundLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        coverLayout.addView(roundLayout, roundLp);

        TextView appDesc = new TextView(context);
        appDesc.setText(adData.creative.description);
        appDesc.setTextSize(10);
        appDesc.setLines(2);
        appDesc.setEllipsize(TextUtils.TruncateAt.END);
        appDesc.setTextColor(Color.WHITE);
        appDesc.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams descLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        descLp.topMargin = NagaUtils.dpToPxInt(16, context);
        descLp.leftMargin = NagaUtils.dpToPxInt(35, context);
        descLp.rightMargin = NagaUtils.dpToPxInt(35, context);
        coverLayout.addView(appDesc, descLp);

        // Template 2 registers the overlay's icon and text instead of the whole overlay.
        if (templateType == 2) {
            registerClickView(appIcon);
            registerClickView(appDesc);
        }
    }
}
