// Stand-in for ExoPlayer's (not served) track selector; the platform MediaPlayer picks the tracks.
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector {
}
