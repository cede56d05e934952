// Stand-in for the Google VR SDK's panorama view (not served): a plain view, and the image options the app passes.
package com.google.vr.sdk.widgets.pano;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class VrPanoramaView extends FrameLayout {

    public VrPanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static class Options {
        public static final int TYPE_MONO = 1;

        public int inputType = TYPE_MONO;
    }
}
