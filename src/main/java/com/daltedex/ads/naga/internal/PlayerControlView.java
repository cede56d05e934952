/*
 * Builds a video player overlay entirely in code: the constructor calls initViews, which creates
 * each child, gives it a bitmap and a size in dp, and attaches it. Three stacked 42dp action icons
 * and a 30dp spinner sit in the center. Along the bottom run a 1dp red progress line and a padded
 * info bar: title on the left, subtitle and a 20dp two-icon slot on the right, and a seek bar
 * stretched between title and subtitle. The info bar, the action icons and the progress line start
 * GONE. Callers toggle them later through the public fields, setShowingReplay and hideMiddleIcons,
 * and the last two also tell the listener.
 */
package com.daltedex.ads.naga.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.lang.reflect.Field;

import com.hunting.matrix_callershow.StringDecoder;

public class PlayerControlView extends RelativeLayout {

    /**
     * Bar at the bottom holding the title, subtitle, end icons and the seek bar.
     */
    public RelativeLayout infoBar;

    public ImageView closeIcon;

    public ImageView pauseIcon;

    public ImageView replayIcon;

    /**
     * Two overlapping icons in the information bar; only one of them is visible at a time.
     */
    public ImageView endIconFront, endIconBack;

    /**
     * The title part of the information bar.
     */
    public TextView titleView;

    /**
     * The subtitle part of the information bar.
     */
    public TextView subtitleView;

    public ImageView muteIcon;

    public ImageView fullscreenIcon;

    /**
     * Thin progress bar along the bottom edge of the player control.
     */
    public ProgressBar topProgressBar;

    /**
     * SeekBar located in the information bar at the bottom.
     */
    public SeekBar seekBar;

    /**
     * The context used to create the child views.
     */
    public Context context;

    /**
     * A 30dp spinner centered over the same spot as the action icons; it is the only direct child
     * visible right after construction.
     */
    public ProgressBar loadingBar;

    /**
     * Optional; setShowingReplay and hideMiddleIcons check it for null, so it can be set at any
     * time after construction.
     */
    public PlayerControlListener listener;

    /**
     * Every child exists once the constructor returns, so the public fields are non-null for any
     * caller holding the view.
     */
    public PlayerControlView(Context context) {
        super(context);
        initViews(context);
    }

    public void initViews(Context context) {
        this.context = context;

        infoBar = new RelativeLayout(context);
        infoBar.setVisibility(View.GONE);
        closeIcon = new ImageView(this.context);
        pauseIcon = new ImageView(this.context);
        replayIcon = new ImageView(this.context);
        closeIcon.setVisibility(View.GONE);
        pauseIcon.setVisibility(View.GONE);
        replayIcon.setVisibility(View.GONE);
        endIconFront = new ImageView(this.context);
        endIconBack = new ImageView(this.context);
        endIconFront.setScaleType(ImageView.ScaleType.FIT_XY);
        endIconBack.setScaleType(ImageView.ScaleType.FIT_XY);

        titleView = new TextView(this.context);
        subtitleView = new TextView(this.context);
        muteIcon = new ImageView(this.context);
        fullscreenIcon = new ImageView(this.context);



        // The horizontal style makes this a flat bar rather than a spinner, and with max 100 its
        // progress reads as a percentage.
        topProgressBar = new ProgressBar(this.context, null, android.R.attr.progressBarStyleHorizontal);
        topProgressBar.setMax(100);
        topProgressBar.setProgress(0);
        topProgressBar.setBackgroundColor(Color.GRAY);
        // ClipDrawable shows a slice of the red fill sized by its level, and ProgressBar sets that
        // level from progress/max on a 0 to 10000 scale. For progress 25 of 100 the level is 2500,
        // so a quarter of the width is red over the gray background.
        ClipDrawable progressDrawable = new ClipDrawable(new ColorDrawable(Color.RED), Gravity.START, ClipDrawable.HORIZONTAL);
        topProgressBar.setProgressDrawable(progressDrawable);
        topProgressBar.setVisibility(GONE);

        loadingBar = new ProgressBar(this.context);
        loadingBar.setVisibility(View.VISIBLE);

        closeIcon.setImageBitmap(IconBitmaps.CLOSE.getBitmap());
        pauseIcon.setImageBitmap(IconBitmaps.PAUSE.getBitmap());
        replayIcon.setImageBitmap(IconBitmaps.REPLAY.getBitmap());

        endIconBack.setImageBitmap(IconBitmaps.END_BACK.getBitmap());
        endIconFront.setImageBitmap(IconBitmaps.END_FRONT.getBitmap());

        int commonIconSize = NagaUtils.dpToPx(42.0F, this.context);
        // One params object serves all three icons, so they overlap exactly at the center and
        // visibility decides which one shows.
        LayoutParams params = new LayoutParams(commonIconSize, commonIconSize);
        params.addRule(CENTER_IN_PARENT);
        addView(closeIcon, params);
        addView(pauseIcon, params);
        addView(replayIcon, params);

        // Full width and 1dp tall at the bottom edge. It is added before infoBar, so the info bar
        // draws on top of it when both show.
        params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, NagaUtils.dpToPx(1.0F, this.context));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(topProgressBar, params);

        int topLoadingSize = NagaUtils.dpToPx(30.0F, this.context);
        params = new LayoutParams(topLoadingSize, topLoadingSize);
        params.addRule(CENTER_IN_PARENT);
        addView(loadingBar, params);

        // 15dp padding surrounds the info bar's content; the bar spans the full width and wraps
        // its content's height.
        int paddingSize = NagaUtils.dpToPx(15.0F, context);
        params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        infoBar.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        addView(infoBar, params);

        // title
        titleView.setId(ViewUtils.generateViewId());
        // The id is required because the seek bar's RIGHT_OF rule refers to it. The title stays on
        // one line and is trimmed at the end.
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(12);
        titleView.setLines(1);
        titleView.setText(StringDecoder.decode(""));
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_LEFT);
        params.addRule(CENTER_VERTICAL);
        infoBar.addView(titleView, params);

        // subtitle
        subtitleView.setId(ViewUtils.generateViewId());
        subtitleView.setGravity(Gravity.CENTER);
        subtitleView.setTextColor(Color.WHITE);
        subtitleView.setTextSize(12);
        subtitleView.setText(StringDecoder.decode(""));
        params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_RIGHT);
        params.addRule(CENTER_VERTICAL);
        // The subtitle and the end icon slot both align to the parent's right edge. The 30dp
        // margin keeps the subtitle clear of the 20dp icon slot with a 10dp gap.
        params.rightMargin = NagaUtils.dpToPx(30.0F, context);
        infoBar.addView(subtitleView, params);

        FrameLayout endIconWrapper = new FrameLayout(this.context);
        endIconWrapper.setId(ViewUtils.generateViewId());

        int endIconSize = NagaUtils.dpToPx(20.0F, context);
        FrameLayout.LayoutParams innerParams = new FrameLayout.LayoutParams(endIconSize, endIconSize);
        innerParams.gravity = Gravity.CENTER;
        // Both icons use the same centered 20dp params and overlap. endIconBack is added last, so
        // it draws on top until setShowingReplay hides one of them.
        endIconWrapper.addView(endIconFront, innerParams);
        endIconWrapper.addView(endIconBack, innerParams);

        // end icons
        params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_RIGHT);
        params.addRule(CENTER_VERTICAL);
        infoBar.addView(endIconWrapper, params);

        seekBar = new SeekBar(this.context);
        seekBar.setProgress(0);
        seekBar.setMax(100);

        LayerDrawable progressDrawable2 = null;
        try {
            // Both sizes are 1dp, so each GradientDrawable is 1dp by 1dp intrinsically; the
            // visible strip height comes from the 2dp layer height set below.
            int backgroundRadius = NagaUtils.dpToPx(1.0F, this.context);
            int backgroundDiameter = NagaUtils.dpToPx(1.0F, this.context);

            GradientDrawable background = new GradientDrawable();
            background.setShape(GradientDrawable.RECTANGLE);
            // Alpha 0x80 is 128 of 255, which makes the track roughly half-transparent white.
            background.setColor(0x80FFFFFF);
            background.setSize(backgroundRadius, backgroundDiameter);
            background.setCornerRadius(backgroundRadius);

            GradientDrawable progress = new GradientDrawable();
            progress.setShape(GradientDrawable.RECTANGLE);
            progress.setColor(0xFF0091FF);
            progress.setSize(backgroundRadius, backgroundDiameter);
            progress.setCornerRadius(backgroundRadius);
            ClipDrawable clipProgress = new ClipDrawable(progress, Gravity.START, ClipDrawable.HORIZONTAL);

            GradientDrawable secondProgress = new GradientDrawable();
            secondProgress.setShape(GradientDrawable.RECTANGLE);
            secondProgress.setColor(0xFF0091FF);
            secondProgress.setSize(backgroundRadius, backgroundDiameter);
            secondProgress.setCornerRadius(backgroundRadius);
            ClipDrawable clipSecondaryProgress = new ClipDrawable(secondProgress, Gravity.START, ClipDrawable.HORIZONTAL);

            Drawable[] progressDrawables = new Drawable[]{background, clipProgress, clipSecondaryProgress};
            progressDrawable2 = new LayerDrawable(progressDrawables);
            // Later layers draw over earlier ones. Index 2 is tagged as the main progress, so the
            // seek bar's progress paints above the secondary progress at index 1, and both use the
            // same blue.
            progressDrawable2.setId(0, android.R.id.background);
            progressDrawable2.setId(1, android.R.id.secondaryProgress);
            progressDrawable2.setId(2, android.R.id.progress);
            int height = NagaUtils.dpToPx(2.0F, this.context);
            // setLayerHeight and setLayerGravity exist from API 23 on. They center a 2dp strip in
            // each layer instead of stretching it to the seek bar's full height.
            if (Build.VERSION.SDK_INT >= 23) {
                progressDrawable2.setLayerHeight(0, height);
                progressDrawable2.setLayerHeight(1, height);
                progressDrawable2.setLayerHeight(2, height);
                progressDrawable2.setLayerGravity(0, Gravity.CENTER_VERTICAL);
                progressDrawable2.setLayerGravity(1, Gravity.CENTER_VERTICAL);
                progressDrawable2.setLayerGravity(2, Gravity.CENTER_VERTICAL);
            } else {
                // Older platforms: set the height fields of the ProgressBar base class via reflection
                Class clazz = this.seekBar.getClass().getSuperclass();
                // getClass is exactly SeekBar here, so two getSuperclass steps lead through
                // AbsSeekBar to ProgressBar; each null check stops the walk if the chain is
                // shorter.
                if (clazz != null) {
                    clazz = clazz.getSuperclass();
                    if (clazz != null) {
                        // Both looked-up fields get the same 2dp pixel height. A missing or
                        // inaccessible field throws, and the throw is caught below.
                        Field field = clazz.getDeclaredField(StringDecoder.decode(""));
                        field.setAccessible(true);
                        field.set(this.seekBar, height);
                        field = clazz.getDeclaredField(StringDecoder.decode(""));
                        field.setAccessible(true);
                        field.set(this.seekBar, height);
                    }
                }
            }
        } catch (Throwable e) {
        }

        // If anything throws before progressDrawable2 is assigned, it stays null and the seek bar
        // keeps its platform drawable and thumb. A throw in the reflection branch comes after the
        // assignment, so the custom drawable and thumb are still applied.
        if (progressDrawable2 != null) {
            final Bitmap thumbBitmap = IconBitmaps.SEEK_THUMB.getBitmap();
            BitmapDrawable thumb = new BitmapDrawable(this.context.getResources(), thumbBitmap);
            this.seekBar.setProgressDrawable(progressDrawable2);
            this.seekBar.setThumb(thumb);
        }

        // seekbar: left neighbor must be titleView
        // seekbar: right neighbor must be subtitleView
        params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // These rules depend on the ids set on titleView and subtitleView above. With MATCH_PARENT
        // width, the seek bar fills the gap between them.
        params.addRule(RIGHT_OF, titleView.getId());
        params.addRule(LEFT_OF, subtitleView.getId());
        params.addRule(CENTER_VERTICAL);
        infoBar.addView(seekBar, params);
    }

    /**
     * true shows endIconBack and hides endIconFront, and false does the reverse. The listener
     * hears the new flag only after the views have changed.
     */
    public void setShowingReplay(boolean isShowing) {
        endIconBack.setVisibility(isShowing ? VISIBLE : GONE);
        endIconFront.setVisibility(isShowing ? GONE : VISIBLE);

        if (listener != null) {
            listener.onReplayShowingChanged(isShowing);
        }
    }

    /**
     * Hides the close icon, replay icon and pause icon together and passes the flag on to the listener.
     */
    public void hideMiddleIcons(boolean hidden) {
        closeIcon.setVisibility(GONE);
        replayIcon.setVisibility(GONE);
        pauseIcon.setVisibility(GONE);

        if (listener != null) {
            listener.onMiddleIconsHidden(hidden);
        }
    }
}
