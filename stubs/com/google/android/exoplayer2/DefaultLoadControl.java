// Stand-in for ExoPlayer's (not served) load control; the platform MediaPlayer buffers by itself.
package com.google.android.exoplayer2;

public class DefaultLoadControl {
}
