/*
 * A WebView that reports whether its content sits at the very top whenever it overscrolls. Each
 * overscroll computes that state and pushes it into the listener's controller scroll layout. The
 * listener interface declares no methods, so the listener must actually be a VideoBrowserListener
 * for the cast to succeed.
 */
package com.daltedex.ads.naga.internal;

import android.content.Context;

public class OverScrollWebView extends AdWebView2 {
    public OnOverScrollListener overScrollListener;

    public OverScrollWebView(Context context, AdInfo4 adInfo) {
        super(context, adInfo);
    }

    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);

        if (overScrollListener != null) {
            // Only vertical position 0 together with a clamped vertical scroll counts as the top.
            // A pull past the top gives true, while resting at 0 without clamping gives false.
            boolean isTop = scrollY == 0 && clampedY;
            VideoBrowserListener bannerListener = (VideoBrowserListener) overScrollListener;
            bannerListener.controller.scrollLayout.setIsWebViewOnTop(isTop);
        }
    }

    /**
     * Set the over scroll listener to get the scrolledTop result.
     *
     * @param listener the listener on over scroll
     */
    public void setOnOverScrollListener(OnOverScrollListener listener) {
        this.overScrollListener = listener;
    }

    public interface OnOverScrollListener {

    }
}
