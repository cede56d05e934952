/*
 * Call-to-action button that pairs a progress image with a text label inside a frame. Every
 * constructor leads to initView, which inflates the layout named by the layoutRes attribute, or a
 * default layout, and finds the two child views by id. The other methods delegate to those views.
 * setGradientColors replaces the progress drawable with a clipped gradient and keeps the current
 * level.
 */
package com.daltedex.ads.naga.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.IntRange;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daltedex.ads.naga.R;
import com.daltedex.ads.naga.core.view.widget.ProgressImageView;

public class ProgressTextView extends FrameLayout {

    public ProgressImageView progressImage;
    public TextView textView;
    public CharSequence text;

    public ProgressTextView(Context context) {
        this(context, null);
    }

    public final void initView(Context context, AttributeSet attrs, int defStyleAttr) {

        // Any layout given through the attribute must contain views with the ids neCtaProgressIg
        // and neCtaTv, because every later method uses them.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NagaProgressTextView, defStyleAttr, 0);
        int layout = ta.getResourceId(R.styleable.NagaProgressTextView_layoutRes, R.layout.__naga__ne_t0_cta);
        LayoutInflater.from(context).inflate(layout, this);

        progressImage = findViewById(R.id.neCtaProgressIg);
        textView = findViewById(R.id.neCtaTv);

        ta.recycle();
    }

    public int getProgress() {
        return progressImage.getProgress();
    }

    public void setProgress(@IntRange(from = 0, to = 100) int progress) {
        progressImage.setProgress(progress);
    }

    public void setProgressWitnAnim(@IntRange(from = 0, to = 100) int progress) {
        progressImage.setProgressWithAnim(progress);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
        // Only the first text set is remembered. A null first text is stored as an empty string,
        // so later calls still leave it unchanged.
        if (this.text == null) {
            this.text = text == null ? "" : text;
        }
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public ProgressTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    public void setGradientColors(int startColor, int endColor) {
        // Horizontal gradient clipped to the current progress level
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{startColor, endColor});
        gradient.setShape(GradientDrawable.RECTANGLE);
        gradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // The corner radius is 19.5 dp converted to pixels; at a display density of 2 that is 39
        // px.
        gradient.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 19.5F, progressImage.getContext().getResources().getDisplayMetrics()));
        ClipDrawable clip = new ClipDrawable(gradient, Gravity.START, ClipDrawable.HORIZONTAL);
        progressImage.setImageDrawable(clip);
        // Copying the old drawable's level keeps the visible progress. ClipDrawable levels run
        // from 0 to 10000, so level 5000 shows half the width from the start edge.
        clip.setLevel(progressImage.progressDrawable.getLevel());
        progressImage.progressDrawable = clip;
    }

    public final void setText(@StringRes int resId) {
        textView.setText(resId);
    }
}
