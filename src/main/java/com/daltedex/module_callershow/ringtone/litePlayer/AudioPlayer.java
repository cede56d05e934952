/*
 * Wraps one MediaPlayer so a caller can play a path, URL or content Uri and be told when it is
 * prepared, finished or done seeking. Each startPlay sets the source and prepares asynchronously.
 * Once preparation completes, it forwards to the caller's prepared listener and then starts
 * playback itself. The control methods do nothing once the player is gone and swallow the
 * exceptions MediaPlayer throws in the wrong state. release drops the player, so the next
 * startPlay builds a new one.
 */
package com.daltedex.module_callershow.ringtone.litePlayer;

import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import com.daltedex.module_callershow.CallerEntry;
import com.hunting.matrix_callershow.StringDecoder;

public class AudioPlayer {

    private MediaPlayer mMediaPlayer;

    AudioPlayer () {
        mMediaPlayer = new MediaPlayer();
    }

    /**
     * Returns null after release until the next startPlay.
     */
    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    /**
     * MediaPlayer accepts setDataSource only in its idle state, so a second startPlay on the same
     * instance without release ends in the catch block and only the listeners get replaced.
     */
    void startPlay(String dataSource, final android.media.MediaPlayer.OnPreparedListener preparedListener, final android.media.MediaPlayer.OnCompletionListener finishListener, final android.media.MediaPlayer.OnSeekCompleteListener seekListener) {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        }

        try {
            mMediaPlayer.setDataSource(dataSource);
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (preparedListener != null) {
                        preparedListener.onPrepared(mp);
                    }
                    // Playback begins here, after asynchronous preparation finishes, never
                    // directly inside startPlay.
                    mMediaPlayer.start();
                }
            });
        } catch (Exception e) {
            Log.e("", StringDecoder.decode(""));
        }

        // Set even when the source failed, so a later completion still reaches the caller; a null
        // finishListener is tolerated inside the wrapper.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (finishListener != null) {
                    finishListener.onCompletion(mp);
                }
            }
        });

        // Passed through unwrapped: a null seekListener clears any previously set listener.
        mMediaPlayer.setOnSeekCompleteListener(seekListener);
    }

    void startPlay(Uri uri, final android.media.MediaPlayer.OnPreparedListener preparedListener, final android.media.MediaPlayer.OnCompletionListener finishListener, final android.media.MediaPlayer.OnSeekCompleteListener seekListener) {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        }

        try {
            // Unlike the String overload, the Uri is resolved through the application context.
            mMediaPlayer.setDataSource(CallerEntry.getAppContext(), uri);
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (preparedListener != null) {
                        preparedListener.onPrepared(mp);
                    }
                    mMediaPlayer.start();
                }
            });
        } catch (Exception e) {
            Log.e("", StringDecoder.decode(""));
        }

        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (finishListener != null) {
                    finishListener.onCompletion(mp);
                }
            }
        });

        mMediaPlayer.setOnSeekCompleteListener(seekListener);
    }

    public boolean isPlaying() {
        return (mMediaPlayer != null) && mMediaPlayer.isPlaying();
    }

    public void pause() {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void resume() {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    void stopPlay() {
        if (null != mMediaPlayer) {
            try {
                mMediaPlayer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    void startPlay() {
        if (null != mMediaPlayer) {
            try {
                mMediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Nulling the field makes later pause, resume, stop and isPlaying calls do nothing and makes
     * the next startPlay allocate a fresh MediaPlayer; if release throws, the field stays set.
     */
    public void release() {
        if (null != mMediaPlayer) {
            try {
                mMediaPlayer.release();
                mMediaPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
