// Stand-in for the naga ad SDK's (the maker's ad client, out of the build) media view: a plain, empty view.
package com.daltedex.ads.naga;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }

    public void setMedia(Media media) {
    }
}
