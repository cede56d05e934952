// Stand-in for ExoPlayer's (not served) player: hands on to the platform MediaPlayer.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;

public class SimpleExoPlayer {
    private final Context context;
    private final MediaPlayer player = new MediaPlayer();
    private boolean playWhenReady;
    private boolean prepared;
    private boolean released;
    private int windowIndex;
    private long positionMs;

    SimpleExoPlayer(Context context) {
        this.context = context;
        player.setOnPreparedListener(mp -> {
            prepared = true;
            if (positionMs > 0) {
                mp.seekTo((int) positionMs);
            }
            if (playWhenReady) {
                mp.start();
            }
        });
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (prepared) {
            if (playWhenReady) {
                player.start();
            } else if (player.isPlaying()) {
                player.pause();
            }
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    /**
     * The window index is only stored and reported back, and playback stays on the one source,
     * unlike ExoPlayer, which seeks into that window.
     */
    public void seekTo(int windowIndex, long positionMs) {
        this.windowIndex = windowIndex;
        this.positionMs = positionMs;
        if (prepared) {
            player.seekTo((int) positionMs);
        }
    }

    /**
     * resetState is ignored in this stub, unlike ExoPlayer.
     */
    public void prepare(MediaSource source, boolean resetPosition, boolean resetState) {
        if (resetPosition) {
            windowIndex = 0;
            positionMs = 0;
        }
        prepared = false;
        player.reset();
        try {
            player.setDataSource(context, source.getUri());
            player.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException e) {
            // A source the platform player can't open is a player error, as the library reports it.
            Log.w("SimpleExoPlayer", "can't play " + source.getUri(), e);
        }
    }

    public long getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : positionMs;
    }

    public int getCurrentWindowIndex() {
        return windowIndex;
    }

    public void setVideoSurfaceHolder(SurfaceHolder holder) {
        if (!released) {
            player.setDisplay(holder);
        }
    }

    public void release() {
        released = true;
        player.release();
    }
}
