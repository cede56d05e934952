/*
 * Runnable that delivers the drawable captured at construction to the consumer on the owner's
 * holder at run time. Delivery is skipped when the holder, its consumer or the drawable is null;
 * unlike DrawableDelivery, the drawable sent is fixed when the task is made.
 */
package com.daltedex.ads.naga.internal;

import android.graphics.drawable.Drawable;

public class DrawableDeliveryTask implements Runnable {
    public final DrawableTaskHost owner;
    public final Drawable drawable;

    public DrawableDeliveryTask(DrawableTaskHost owner, Drawable drawable) {
        this.owner = owner;
        this.drawable = drawable;
    }

    @Override
    public void run() {
        if (owner.holder != null && owner.holder.consumer != null) {
            if (drawable != null) {
                owner.holder.consumer.accept(drawable);
            }
        }
    }

}
