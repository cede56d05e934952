/*
 * Renders a native ad into this frame, either as a hand-built panel or as one of several template
 * views, chosen by the configured type. setData checks that the ad image URL is http and stamps
 * elapsed time into the ad session before and after buildLayout. It then registers a pre-draw
 * listener, and any exception in that sequence becomes a RENDER_FAILED AdException. A mode value
 * read from the ad info decides which child views get click handling. As the template listener,
 * this view reports a click with the track URL on load and an event on failure, and it keeps a
 * finished flag set by markFinished.
 */
package com.daltedex.ads.naga.internal;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.ads.naga.core.view.widget.AdLabel;
import com.hunting.matrix_callershow.StringDecoder;

public class NativeAdView extends AdBaseView implements TemplateListener {
    public NativeAdView(@NonNull Context context) {
        super(context);
    }

    /**
     * Reads adData and adSession, so it must run after setData has stored them; it adds either the
     * panel or one template to this view.
     */
    public final void buildLayout() {
        // In the panel, mode 0 makes the whole root clickable for replay and mode 2 binds the
        // panel's click listener to the image, title, name, logo and description.
        int mode = this.adData.info.getValue(StringDecoder.decode(""));
        int type = this.adData.config.type;
        // types up to 0 use the panel built here, others use a template view
        if (type <= 0) {
            ExitPanel panel = new ExitPanel(this.context);
            panel.mode = mode;
            panel.listener = this;
            panel.adView = this.adData;
            RelativeLayout root = new RelativeLayout(panel.context);
            // -1 is MATCH_PARENT, so the root fills the panel.
            int size = -1;
            FrameLayout.LayoutParams rootSl = new FrameLayout.LayoutParams(size, size);
            rootSl.gravity = Gravity.CENTER;
            panel.addView(root, rootSl);
            panel.setBackgroundColor(Color.WHITE);
            if (panel.mode == 0) {
                root.setOnClickListener(new ReplayClickListener(panel));
            }

            // Despite the names, size1 (-2) is WRAP_CONTENT and margin1 (-1) is MATCH_PARENT; both
            // are used as layout sizes below.
            int size1 = -2;
            FrameLayout imageFl = new FrameLayout(panel.context);
            // The generated id lets the middle area anchor BELOW this frame.
            imageFl.setId(ViewUtils.generateViewId());
            int margin1 = -1;
            RelativeLayout.LayoutParams flSl = new RelativeLayout.LayoutParams(margin1, size1);
            root.addView(imageFl, flSl);
            ImageView image = new ImageView(panel.context);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoader imageLoader = new ImageLoader(panel.context);
            imageLoader.url = panel.adView.content.url;
            imageLoader.loadInto(image);
            int width = SystemInfo.getScreenWidth(panel.context);
            // Keeps the image at 16:9. On a 1080 px wide screen the height is 1080 * 9 / 16 = 607
            // px, with integer division dropping the fraction.
            int height = width * 9 / 16;
            RelativeLayout.LayoutParams sl = new RelativeLayout.LayoutParams(-1, height);
            sl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            imageFl.addView(image, sl);
            if (panel.mode == 2) {
                panel.bindClickListener(image);
            }

            int margin5 = SystemInfo.dpToPx(5, panel.context);
            AdLabel rewardHint = new AdLabel(panel.context);
            FrameLayout.LayoutParams rewardSl = new FrameLayout.LayoutParams(size1, size1);
            // Puts the label in the image's bottom-end corner, inset 5 dp on both edges.
            rewardSl.gravity = Gravity.END | Gravity.BOTTOM;
            rewardSl.setMargins(0, 0, margin5, margin5);
            imageFl.addView(rewardHint, rewardSl);

            LinearLayout buttonLayout = new LinearLayout(panel.context);
            // This id is needed because the middle area anchors ABOVE this column.
            buttonLayout.setId(ViewUtils.generateViewId());
            buttonLayout.setOrientation(LinearLayout.VERTICAL);
            RelativeLayout.LayoutParams alignBottomLayoutSl = new RelativeLayout.LayoutParams(margin1, size1);
            alignBottomLayoutSl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            alignBottomLayoutSl.bottomMargin = SystemInfo.dpToPx(25, panel.context);
            root.addView(buttonLayout, alignBottomLayoutSl);

            int margin50 = SystemInfo.dpToPx(50, panel.context);
            int margin25 = SystemInfo.dpToPx(25, panel.context);
            int height48 = SystemInfo.dpToPx(48, panel.context);
            int cornerRadius = SystemInfo.dpToPx(5, panel.context);

            TextView adTip = new TextView(panel.context);
            adTip.setTextColor(0xff2b2b2b);
            adTip.setTextSize(16);
            adTip.setText(panel.adView.content.title);
            adTip.setGravity(Gravity.CENTER);
            adTip.setMaxLines(1);
            adTip.setEllipsize(TextUtils.TruncateAt.END);
            LinearLayout.LayoutParams adTipTl = new LinearLayout.LayoutParams(size1, size1);
            adTipTl.gravity = Gravity.CENTER_HORIZONTAL;
            adTipTl.setMargins(margin50, 0, margin50, 0);
            buttonLayout.addView(adTip, adTipTl);
            if (panel.mode == 2) {
                panel.bindClickListener(adTip);
            }

            TextView tvPlay = new TextView(panel.context);
            tvPlay.setTextColor(Color.WHITE);
            tvPlay.setTextSize(19);
            tvPlay.setText(StringDecoder.decode(""));
            tvPlay.setGravity(Gravity.CENTER);
            tvPlay.setMaxLines(1);
            tvPlay.setEllipsize(TextUtils.TruncateAt.END);
            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius(cornerRadius);
            gd.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            // Left-to-right gradient between two blues on the play button.
            gd.setColors(new int[]{0xff44cbec, 0xff88baff});
            tvPlay.setBackground(gd);
            int margin12 = SystemInfo.dpToPx(12, panel.context);
            LinearLayout.LayoutParams tvPlayTl = new LinearLayout.LayoutParams(margin1, height48);
            tvPlayTl.gravity = Gravity.CENTER_HORIZONTAL;
            tvPlayTl.setMargins(margin25, margin12, margin25, 0);
            buttonLayout.addView(tvPlay, tvPlayTl);
            // The filled gradient button gets CloseClickListener, while the outlined button below
            // gets ActionClickListener.
            tvPlay.setOnClickListener(new CloseClickListener(panel));

            TextView tvClose = new TextView(panel.context);
            tvClose.setTextColor(0xff595959);
            tvClose.setTextSize(19);
            tvClose.setText(StringDecoder.decode(""));
            tvClose.setGravity(Gravity.CENTER);
            tvClose.setMaxLines(1);
            tvClose.setEllipsize(TextUtils.TruncateAt.END);
            GradientDrawable gd1 = new GradientDrawable();
            gd1.setCornerRadius(cornerRadius);
            gd1.setShape(GradientDrawable.RECTANGLE);
            // Adds a half-dp grey outline around a white fill.
            gd1.setStroke(SystemInfo.dpToPx(0.5f, panel.context), 0xff595959);
            gd1.setColor(Color.WHITE);
            tvClose.setBackground(gd1);
            int margin = SystemInfo.dpToPx(12, panel.context);
            LinearLayout.LayoutParams tvClosetSl = new LinearLayout.LayoutParams(margin1, height48);
            tvClosetSl.gravity = Gravity.CENTER_HORIZONTAL;
            tvClosetSl.setMargins(margin25, margin, margin25, 0);
            buttonLayout.addView(tvClose, tvClosetSl);
            tvClose.setOnClickListener(new ActionClickListener(panel));

            RelativeLayout replayLayout = new RelativeLayout(panel.context);
            RelativeLayout.LayoutParams replayLayoutSl = new RelativeLayout.LayoutParams(margin1, margin1);
            // Fills the space between the image and the buttons. Both anchors must have ids, which
            // is why they were given generated ids above.
            replayLayoutSl.addRule(RelativeLayout.BELOW, imageFl.getId());
            replayLayoutSl.addRule(RelativeLayout.ABOVE, buttonLayout.getId());
            root.addView(replayLayout, replayLayoutSl);

            int margin2 = SystemInfo.dpToPx(50, panel.context);
            ImageView logo = new ImageView(panel.context);
            logo.setId(ViewUtils.generateViewId());
            logo.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageLoader logoLoader = new ImageLoader(panel.context);
            logoLoader.url = panel.adView.content.logoUrl;
            logoLoader.loadInto(logo);
            int size64 = SystemInfo.dpToPx(64, panel.context);
            RelativeLayout.LayoutParams ivLogoTl = new RelativeLayout.LayoutParams(size64, size64);
            ivLogoTl.addRule(RelativeLayout.CENTER_IN_PARENT);
            replayLayout.addView(logo, ivLogoTl);

            TextView appName = new TextView(panel.context);
            appName.setTextColor(0xff2b2b2b);
            appName.setTextSize(19);
            appName.setText(panel.adView.content.appName);
            appName.setGravity(Gravity.CENTER);
            appName.setMaxLines(2);
            appName.setEllipsize(TextUtils.TruncateAt.END);
            RelativeLayout.LayoutParams tvNameTl = new RelativeLayout.LayoutParams(size1, margin1);
            tvNameTl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            // The name spans from the top down to the logo, and the description spans from the
            // logo to the bottom. This keeps the 64 dp logo centred in the middle area.
            tvNameTl.addRule(RelativeLayout.ABOVE, logo.getId());
            tvNameTl.addRule(RelativeLayout.CENTER_HORIZONTAL);
            tvNameTl.setMargins(margin2, 0, margin2, 0);
            replayLayout.addView(appName, tvNameTl);

            TextView tvDesc = new TextView(panel.context);
            tvDesc.setTextColor(0xff424242);
            tvDesc.setTextSize(15);
            tvDesc.setText(panel.adView.content.description);
            tvDesc.setGravity(Gravity.CENTER);
            tvDesc.setMaxLines(3);
            tvDesc.setEllipsize(TextUtils.TruncateAt.END);
            RelativeLayout.LayoutParams tvDescTl = new RelativeLayout.LayoutParams(size1, margin1);
            tvDescTl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            tvDescTl.addRule(RelativeLayout.BELOW, logo.getId());
            tvDescTl.addRule(RelativeLayout.CENTER_HORIZONTAL);
            tvDescTl.setMargins(margin2, 0, margin2, 0);
            replayLayout.addView(tvDesc, tvDescTl);
            if (panel.mode == 2) {
                panel.bindClickListener(appName);
                panel.bindClickListener(logo);
                panel.bindClickListener(tvDesc);
            }

            FrameLayout.LayoutParams srl = new FrameLayout.LayoutParams(margin1, margin1);
            srl.gravity = Gravity.CENTER;
            // Returning here keeps the template branch from also adding a view.
            addView(panel, srl);
            return;
        }

        AdTemplateBase templateBase;
        // Type 10 selects AdCardView, 20 selects AdTemplateBaseAlt, and any other positive type
        // gets the plain AdTemplateBase.
        if (type == 10) {
            templateBase = new AdCardView(this.context);
        } else if (type == 20) {
            templateBase = new AdTemplateBaseAlt(this.context);
        } else {
            templateBase = new AdTemplateBase(this.context);
        }
        templateBase.mode = mode;
        templateBase.listener = this;
        templateBase.session = this.adSession;
        templateBase.adData = this.adData;
        templateBase.render();
        // The template wraps its content and is centred, unlike the panel, which fills this view.
        FrameLayout.LayoutParams sl = new FrameLayout.LayoutParams(-2, -2);
        sl.gravity = Gravity.CENTER;
        addView(templateBase, sl);
    }

    @Override
    public void setData(@NonNull AdData2 adData) throws AdException {
        super.setData(adData);
        // A non-http image URL is rejected before any session stamp or layout work happens.
        if (!UrlHelper.isHttpUrl(this.adData.content.url)) {
            throw new AdException(AdError2.IMAGE_URL_INVALID);
        }
        try {
            // This stamp and the one after registration bracket the build with elapsedRealtime
            // values, so their difference is the build time in milliseconds.
            this.adSession.put(StringDecoder.decode(""), String.valueOf(SystemClock.elapsedRealtime()));
            buildLayout();
            // A view tree observer that is no longer alive throws IllegalStateException when a
            // listener is added, hence the check.
            if (getViewTreeObserver().isAlive()) {
                getViewTreeObserver().addOnPreDrawListener(new NativeAdPreDrawListener(this));
            }
            this.adSession.put(StringDecoder.decode(""), String.valueOf(SystemClock.elapsedRealtime()));
        } catch (Exception e) {
            throw new AdException(AdError2.RENDER_FAILED);
        }
    }

    @Override
    public void refreshContent() {
        PlayState state = this.adStateListener;
        // Only a PlayingState is refreshed; any other state, or null, leaves the content as it is.
        if (state instanceof PlayingState) {
            ((PlayingState) state).refresh();
        }
    }

    @Override
    public void onLoaded() {
        reportClick(adData.content.trackUrl, null);
    }

    @Override
    public void onFailed() {
        reportEvent((String) null);
    }

    /**
     * Returns the finished flag, which is true only after markFinished has run.
     */
    public static boolean isActive(NativeAdView adView) {
        return adView.finished;
    }

    @Override
    public void markFinished() {
        this.finished = true;
    }

}
