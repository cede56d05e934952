/*
 * An ImageView clipped to an oval through its outline.
 */
package com.daltedex.smartdialer.utils.photo;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

/** A contact's photo cut to a circle. */
public class CircularPhotoView extends ImageView {
    public CircularPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The oval is recomputed from the view's current size each time the outline is
                // asked for, so a square view gives a circle.
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        });
        // Without clipping to the outline, the image would still draw as a full rectangle.
        setClipToOutline(true);
    }
}
