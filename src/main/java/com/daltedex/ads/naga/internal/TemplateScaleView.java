/*
 * Scales a fixed-size template to fit the space its parent offers, applying the change through
 * ViewUtils.scaleView before normal measuring. Subclasses report a template size and an absolute
 * size, and an absolute width of -1 turns scaling off. The scale field holds the factor already
 * applied, so each pass scales only by the ratio between the new rate and that factor.
 */
package com.daltedex.ads.naga.internal;

import android.content.Context;
import android.support.annotation.NonNull;

import com.hunting.matrix_callershow.StringDecoder;

public abstract class TemplateScaleView extends AdBaseView {
    public float scale = 1f;

    public TemplateScaleView(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An absolute width of -1 measures normally with no scaling at all.
        if (getTemplateAbsoluteWidth() == -1) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // A spec of 0 is UNSPECIFIED with size 0. It is replaced with an AT_MOST bound of the
        // screen width or height, so the ratios below do not come out as zero.
        if (widthMeasureSpec == 0) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(getContext().getResources().getDisplayMetrics().widthPixels, MeasureSpec.AT_MOST);
        }
        if (heightMeasureSpec == 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(getContext().getResources().getDisplayMetrics().heightPixels, MeasureSpec.AT_MOST);
        }
        float rate;
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // With both sides AT_MOST, the template only shrinks when it does not fit. For example,
        // template 360x640, absolute width 720 and 300x800 available give min(0.833, 1.25) * 0.5 =
        // 0.417; if both sides fit, the rate is just 360 / 720.
        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            float scaleForWidth = widthSize / (float) getTemplateWidth();
            float scaleForHeight = heightSize / (float) getTemplateHeight();
            if (scaleForWidth < 1 || scaleForHeight < 1) {
                rate = Math.min(scaleForWidth, scaleForHeight) * ((float) getTemplateWidth() / getTemplateAbsoluteWidth());
            } else {
                rate = (float) getTemplateWidth() / getTemplateAbsoluteWidth();
            }
        } else {
            // With any other mode, the absolute size is fitted to the given size, taking the
            // tighter of the two ratios.
            float scaleForWidth = widthSize / (float) getTemplateAbsoluteWidth();
            float scaleForHeight = heightSize / (float) getTemplateAbsoluteHeight();
            rate = Math.min(scaleForWidth, scaleForHeight);
        }
        // built but never used
        new StringBuilder().append(StringDecoder.decode("")).append(StringDecoder.decode(widthMode == MeasureSpec.AT_MOST ? "" : widthMode == MeasureSpec.EXACTLY ? "" : "")).append(" ").append(widthSize).
                append(StringDecoder.decode("")).append(StringDecoder.decode(heightMode == MeasureSpec.AT_MOST ? "" : heightMode == MeasureSpec.EXACTLY ? "" : "")).append(" ").append(heightSize).
                append(StringDecoder.decode("")).append(rate).
                toString();
        // A rate of 0 or less, or exactly 1, applies no scaling. The factor is relative: with
        // scale at 0.5 and rate 0.25, the view is scaled by 0.5 and scale becomes 0.25.
        if (rate > 0 && rate != 1) {
            float factor = rate / scale;
            ViewUtils.scaleView(this, factor);
            scale *= factor;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public abstract int getTemplateWidth();

    public abstract int getTemplateHeight();

    public abstract int getTemplateAbsoluteWidth();

    public abstract int getTemplateAbsoluteHeight();
}
