/*
 * Base FrameLayout for express ad templates. bindLayout inflates the template into this view, lets
 * the subclass fill the main container, fills the title, description and CTA text from adInfo, and
 * wires click listeners according to clickArea. The CTA either starts the download flow through
 * CtaClickListener and DownloadTask2 or shares the generic click listener. Attaching shows, hides
 * or schedules the close button according to adInfo.info.delay, and detaching cancels that
 * schedule. adInfo must be set before bindLayout and before attachment, because both dereference
 * it.
 */
package com.daltedex.ads.naga.internal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.ads.naga.ExpressColorConfig;
import com.daltedex.ads.naga.R;

public abstract class ExpressTemplateView extends FrameLayout {
    public Context context;
    public ImageView closeButton;
    public TextView titleView;
    public TextView descView;
    public ImageView adIconView;
    public CtaButton ctaButton;
    public AdListenerBase listener;
    public AdData2 adInfo;
    public AdContainer adRenderer;
    public int clickArea;
    public int layoutType;
    public DownloadTask2 ctaAnimator;
    public boolean ctaClicked;
    /**
     * A single TemplateActionClickListener instance is shared by the root, title, description and
     * non-download CTA.
     */
    public View.OnClickListener clickListener = new TemplateActionClickListener(this);

    /**
     * Posted by onAttachedToWindow and removed in onDetachedFromWindow; the null check covers a
     * view attached without bindLayout.
     */
    public Runnable showCloseButtonTask = new Runnable() {
        @Override
        public void run() {
            if (closeButton != null) {
                closeButton.setVisibility(VISIBLE);
            }
        }
    };

    /**
     * Maps layoutType to a layout resource; every type, including 1, resolves to the same layout.
     */
    private int getLayout() {
        switch (layoutType) {
            case 1:
                return R.layout.__naga__ne_t0;
            default:
                return R.layout.__naga__ne_t0;
        }
    }

    /**
     * Called from bindLayout with the view found by the id mainContainerFl, after the root click
     * listener is set and before the text views are looked up.
     */
    public abstract void initMainContainer(@NonNull FrameLayout mainContainer);

    public ExpressTemplateView(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public ExpressTemplateView bindLayout(int type) {
        layoutType = type;
        int layoutId = getLayout();
        if (layoutId == 0) {
            return this;
        }

        // With this as the root, the layout is attached to this view and inflate returns this
        // view, so root is this.
        View root = LayoutInflater.from(context).inflate(layoutId, this);
        // clickArea 0 makes the whole template clickable.
        if (clickArea == 0) {
            root.setOnClickListener(clickListener);
        }

        FrameLayout mainContainer = root.findViewById(R.id.mainContainerFl);
        initMainContainer(mainContainer);

        descView = root.findViewById(R.id.descTv);
        descView.setText(adInfo.info.desc);
        // clickArea 2 also makes the description and title clickable; any other value, such as 1,
        // leaves only the CTA and close button with listeners.
        if (clickArea == 2) {
            descView.setOnClickListener(clickListener);
        }

        closeButton = root.findViewById(R.id.closeBtn);
        // The close button always gets the dislike listener, whatever clickArea is.
        closeButton.setOnClickListener(new DislikeClickListener(this));

        titleView = root.findViewById(R.id.titleTv);
        if (clickArea == 2) {
            titleView.setOnClickListener(clickListener);
        }
        titleView.setText(adInfo.info.title);

        adIconView = root.findViewById(R.id.adIcon);

        ctaButton = root.findViewById(R.id.cta);
        ctaButton.setText(adInfo.info.ctaText);
        // For example, type 2 with a non-empty landingUrl takes the download branch, while type 4
        // or an empty landingUrl uses the generic listener. onActionClicked applies the inverse of
        // this test.
        if (adInfo.info.type > 0 && adInfo.info.type <= 3 && !TextUtils.isEmpty(adInfo.info.landingUrl)) {
            ctaAnimator = new DownloadTask2(context, ctaButton, adRenderer);
            ctaButton.setOnClickListener(new CtaClickListener(this));
        } else {
            ctaButton.setOnClickListener(clickListener);
        }
        return this;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A negative delay hides the close button, zero shows it at once, and a positive value
        // posts the show task with that delay; closeButton must already exist, so bindLayout has
        // to run first.
        if (adInfo.info.delay < 0) {
            closeButton.setVisibility(GONE);
        } else if (adInfo.info.delay == 0) {
            closeButton.setVisibility(VISIBLE);
        } else {
            MainThreadPoster.postDelayed(showCloseButtonTask, adInfo.info.delay);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the pending task stops the close button from being shown after the view has
        // left the window.
        MainThreadPoster.remove(showCloseButtonTask);
        if (ctaAnimator != null) {
            ctaAnimator.resumeDownload();
        }
    }

    public void setColorConfig(ExpressColorConfig colorConfig) {
        if (ctaButton != null) {
            ctaButton.setGradientColors(colorConfig.ctaStart, colorConfig.ctaEnd);
            ctaButton.setTextColor(colorConfig.ctaText);
        }

        if (titleView != null) {
            titleView.setTextColor(colorConfig.title);
        }

        if (descView != null) {
            descView.setTextColor(colorConfig.desc);
        }

        if (closeButton != null) {
            Drawable drawable = closeButton.getDrawable();
            int tintColor =  colorConfig.close;
            // mutate gives this view its own drawable state, so tinting does not change other
            // views that share the same drawable resource.
            drawable = DrawableCompat.wrap(drawable.mutate());
            DrawableCompat.setTint(drawable, tintColor);
            closeButton.setImageDrawable(drawable);
        }

        if (adIconView != null) {
            Drawable drawable = adIconView.getDrawable();
            // The ad icon is tinted with the description colour, not a colour of its own.
            int tintColor =  colorConfig.desc;
            drawable = DrawableCompat.wrap(drawable.mutate());
            DrawableCompat.setTint(drawable, tintColor);
            adIconView.setImageDrawable(drawable);
        }

        setBackgroundColor(colorConfig.templateBackground);
    }

    /**
     * Non-download ads set ctaClicked here, and download ads set it in CtaClickListener instead.
     * Either way a click is then reported with the ad's openUrl and a null second argument.
     */
    public void onActionClicked() {
        if (adInfo.info.type <= 0 || adInfo.info.type > 3 || TextUtils.isEmpty(adInfo.info.landingUrl)) {
            ctaClicked = true;
        }
        if (listener != null) {
            ExpressAdImpl expressAd = ((ExpressAdTemplateListener) listener).this$0;
            expressAd.reportClick(ExpressAdImpl.getAdData(expressAd).info.openUrl, null);
        }
    }
}
