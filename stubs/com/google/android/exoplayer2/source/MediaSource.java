// Stand-in for ExoPlayer's (not served) media source: what a player plays.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public interface MediaSource {
    /**
     * ExoPlayer's MediaSource has no getUri.
     */
    Uri getUri();
}
