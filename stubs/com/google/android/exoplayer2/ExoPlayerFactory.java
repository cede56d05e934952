// Stand-in for ExoPlayer's (not served) player factory.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

public final class ExoPlayerFactory {
    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(DefaultRenderersFactory renderersFactory,
                                                    DefaultTrackSelector trackSelector, DefaultLoadControl loadControl) {
        // Ignores trackSelector and loadControl, which ExoPlayer's factory uses.
        return new SimpleExoPlayer(renderersFactory.context);
    }
}
