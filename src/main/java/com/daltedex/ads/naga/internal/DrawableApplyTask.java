package com.daltedex.ads.naga.internal;

import android.graphics.drawable.Drawable;

/**
 * A task that hands the drawable of the host's {@link DrawableHolder} to that holder's {@link DrawableConsumer}.
 */
public class DrawableApplyTask implements Runnable {

    public final DrawableTaskHost host;

    /**
     * Initiate this task by holding the reference to the {@link DrawableTaskHost}.
     */
    public DrawableApplyTask(DrawableTaskHost host) {
        this.host = host;
    }


    @Override
    public void run() {
        DrawableHolder holder = host.holder;
        if (holder != null) {
            DrawableConsumer consumer = holder.consumer;
            if (consumer != null) {
                Drawable drawable = holder.drawable;
                if (drawable != null) {
                    consumer.applyDrawable(drawable);
                }
            }
        }
    }
}
