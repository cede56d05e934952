/*
 * Draws a faint full circle as a track, then a stroked amber arc over it whose sweep grows with
 * the progress. setProgress clamps the value and calls invalidate, and onDraw then redraws from
 * the clamped value.
 */
package com.daltedex.module_callershow.ringtone.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring that fills clockwise from the top as the progress goes from 0 to {@link #MAX} (300 ticks). */
public class SimpleRoundProgress extends View {
    private static final int MAX = 300;
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mProgress;

    public SimpleRoundProgress(Context context) {
        this(context, null);
    }

    public SimpleRoundProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 3dp stroke turned into pixels, e.g. 9px at density 3.
        float stroke = 3 * getResources().getDisplayMetrics().density;
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(stroke);
        mTrackPaint.setColor(0x33FFFFFF);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(stroke);
        mProgressPaint.setColor(0xFFFFC107);
    }

    public void setProgress(int progress) {
        // Values outside 0..300 are clamped, e.g. -5 gives 0 and 450 gives 300.
        mProgress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by half the stroke keeps the whole stroke inside the view; otherwise its outer
        // half would be cut off at the edges.
        float inset = mTrackPaint.getStrokeWidth() / 2;
        mOval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(mOval, 0, 360, false, mTrackPaint);
        // The arc starts at -90°, the top of the circle. Example: progress 75 gives 360*75/300 =
        // 90°, a quarter ring. The float factor comes first, so the division doesn't truncate.
        canvas.drawArc(mOval, -90, 360f * mProgress / MAX, false, mProgressPaint);
    }
}
