/*
 * Holds a VideoAdView as the target for blur results and adds no methods of its own beyond
 * implementing BitmapBlurTask.BlurResultCallback.
 */
package com.daltedex.ads.naga.internal;

public class ListenerAdapter implements BitmapBlurTask.BlurResultCallback {

    public final VideoAdView target;

    public ListenerAdapter(VideoAdView target) {
        this.target = target;
    }
}
