/*
 * Each startPlay with a url releases the old MediaPlayer and builds a new one, so at most one
 * exists. The new player prepares asynchronously and starts in onPrepared. pause, resume and
 * stopPlay act on that one player, and release frees it.
 */
package com.daltedex.module_callershow.ringtone.ring;

import android.media.MediaPlayer;

import com.daltedex.base.tplog.TLog;

/** Plays one ringtone url, once or in a loop, for AudioPlayerManager. */
public class AudioPlayer {
    private static final String TAG = "AudioPlayer";
    private MediaPlayer mMediaPlayer;

    public void startPlay(String url, boolean isLoop, final PreparedCallback preparedCallback) {
        release();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setLooping(isLoop);
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // prepareAsync returns before the player is ready, so starting waits for this
                // callback, which then tells preparedCallback.
                mp.start();
                if (preparedCallback != null) {
                    preparedCallback.onPrepared();
                }
            }
        });
        try {
            mMediaPlayer.setDataSource(url);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            // On failure only a log line is written; preparedCallback never fires, and the
            // unprepared player stays until the next release.
            TLog.e(TAG, "play failed: " + e.getMessage());
        }
    }

    /** Plays again what was paused or stopped by a call. */
    public void startPlay() {
        resume();
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    public void pause() {
        if (isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    public void resume() {
        // start is valid only after prepare, pause or completion. After stopPlay it throws
        // IllegalStateException, which is caught and logged.
        if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
            try {
                mMediaPlayer.start();
            } catch (IllegalStateException e) {
                TLog.printStackTrace(e);
            }
        }
    }

    public void stopPlay() {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.stop();
            } catch (IllegalStateException e) {
                TLog.printStackTrace(e);
            }
        }
    }

    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
