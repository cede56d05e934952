/*
 * Runnable that hands the drawable currently stored in the owner's holder to that holder's
 * consumer. It does nothing if the holder, the consumer or the drawable is null, and it reads the
 * holder when it runs, not when it is constructed.
 */
package com.daltedex.ads.naga.internal;

import android.graphics.drawable.Drawable;

public class DrawableDelivery implements Runnable {

    public final DrawableTaskHost owner;

    public DrawableDelivery(DrawableTaskHost drawableTaskHost) {
        this.owner = drawableTaskHost;
    }

    @Override
    public void run() {
        if (owner.holder != null && owner.holder.consumer != null) {
            Drawable drawable = owner.holder.drawable;
            if (drawable != null) {
                owner.holder.consumer.accept(drawable);
            }
        }
    }
}
