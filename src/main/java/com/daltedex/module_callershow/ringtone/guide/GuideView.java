/*
 * Draws the whole view in black at the given alpha, then erases the light rectangle with a CLEAR
 * paint so that part shows what lies beneath.
 */
package com.daltedex.module_callershow.ringtone.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.widget.FrameLayout;

/** A dimmed layer over the screen with a lit hole where the guided view is. */
public class GuideView extends FrameLayout {
    private final Paint mDim = new Paint();
    private final Paint mClear = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mLight;
    private final LightType mType;

    public interface OnDismissListener {
        void onDismiss();
    }

    GuideView(Context context, RectF light, LightType type, int alpha) {
        super(context);
        mLight = light;
        mType = type;
        mDim.setColor(Color.BLACK);
        mDim.setAlpha(alpha);
        mClear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // A software layer gives the view its own buffer, so CLEAR erases only the dimming drawn
        // here.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // A FrameLayout skips onDraw unless this is turned off.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), mDim);
        // FILLET corners get a 10 dp radius, e.g. 30 px at density 3; RECTANGLE keeps them square.
        float radius = mType == LightType.FILLET ? 10 * getResources().getDisplayMetrics().density : 0;
        canvas.drawRoundRect(mLight, radius, radius, mClear);
    }
}
