/*
 * Reads an ad view's pixel size into a plain holder and computes its visible on-screen share as a
 * whole percentage.
 */
package com.daltedex.metis.oms;

import android.graphics.Rect;
import android.view.View;

/** The size of an ad view and how much of it shows on the screen. */
public class ViewMeasure {
    public int width;
    public int height;

    public static ViewMeasure create(View view) {
        ViewMeasure measure = new ViewMeasure();
        measure.width = view.getWidth();
        measure.height = view.getHeight();
        return measure;
    }

    /** The percentage (0-100) of the view's area that is visible on the screen. */
    public static int getViewPercentInDisplay(View view) {
        Rect visible = new Rect();
        long area = (long) view.getWidth() * view.getHeight();
        // A zero-sized, hidden or fully off-screen view gives 0.
        if (area == 0 || !view.isShown() || !view.getGlobalVisibleRect(visible)) {
            return 0;
        }
        // Long arithmetic keeps the product times 100 from overflowing an int, and the result
        // rounds down: a visible 100x50 part of a 100x100 view gives 50.
        return (int) ((long) visible.width() * visible.height() * 100 / area);
    }
}
