// Stand-in for the Google VR SDK's panorama renderer (not served; a renderer, not rebuilt): takes the image and draws a plain frame.
package com.google.vr.sdk.widgets.pano;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.vr.sdk.widgets.common.VrWidgetRenderer;

public class VrPanoramaRenderer extends VrWidgetRenderer {

    public VrPanoramaRenderer(Context context, GLThreadScheduler scheduler, float xMetersPerPixel,
                              float yMetersPerPixel, int screenRotation) {
    }

    /**
     * Ignores all three arguments, so the listener is never called back as the SDK would call it.
     */
    public void loadImageFromBitmap(Bitmap bitmap, VrPanoramaView.Options options, VrPanoramaEventListener listener) {
    }
}
