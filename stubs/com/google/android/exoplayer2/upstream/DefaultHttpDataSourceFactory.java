// Stand-in for ExoPlayer's (not served) HTTP data source factory; the platform MediaPlayer fetches the media.
package com.google.android.exoplayer2.upstream;

public class DefaultHttpDataSourceFactory {
    /**
     * userAgent is ignored, while ExoPlayer sends it.
     */
    public DefaultHttpDataSourceFactory(String userAgent) {
    }
}
