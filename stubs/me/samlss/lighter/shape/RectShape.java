// Stand-in for the Lighter library (not served): a rounded rectangle around a highlighted view.
package me.samlss.lighter.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class RectShape extends LighterShape {
    private final float xRadius;
    private final float yRadius;

    /** blurRadius: the overlay draws a sharp edge. */
    public RectShape(float xRadius, float yRadius, float blurRadius) {
        this.xRadius = xRadius;
        this.yRadius = yRadius;
    }

    @Override
    public void draw(Canvas canvas, RectF rect, Paint paint) {
        canvas.drawRoundRect(rect, xRadius, yRadius, paint);
    }
}
