// Stand-in for the Lighter library (not served): the shape cut out of the overlay around a highlighted view.
package me.samlss.lighter.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public abstract class LighterShape {
    public abstract void draw(Canvas canvas, RectF rect, Paint paint);
}
