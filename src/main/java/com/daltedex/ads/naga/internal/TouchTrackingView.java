/*
 * Web view whose touches can update its detector's owning view before normal handling by
 * BaseWebView; without a detector it behaves like its base class.
 */
package com.daltedex.ads.naga.internal;

import android.content.Context;
import android.view.MotionEvent;

public class TouchTrackingView extends BaseWebView {
    public OnClickDetector clickDetector;

    /**
     * Declares no methods; onTouchEvent casts any detector to WebAdView.ClickDetector, so another
     * implementation throws ClassCastException on touch-up.
     */
    public interface OnClickDetector {
    }

    public TouchTrackingView(Context context) {
        super(context);
    }

    public void setOnClickDetector(OnClickDetector detector) {
        this.clickDetector = detector;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // On touch-up, remember the time of the last click on the owning view
        if (ev.getAction() == 1 && this.clickDetector != null) {
            ((WebAdView.ClickDetector) this.clickDetector).owner.lastClickTime = System.currentTimeMillis();
        }
        // The event is always passed on, so recording the time never consumes the touch.
        return super.onTouchEvent(ev);
    }
}
