/*
 * Creates its AudioPlayer when first needed and keeps it until releasePlayer. Each startPlay asks
 * mFocusManager for the focus, with a listener that forwards gains and losses to the caller's
 * focusListener. The focus events touch neither the player nor mState here. mState records the
 * last command, not what the player is really doing; isPlaying asks the player instead.
 */
package com.daltedex.module_callershow.ringtone.litePlayer;

import android.media.MediaPlayer;

/**
 * Plays one url while it holds the audio focus: losing the focus pauses it and gaining it back plays it
 * again, through the listener given to {@link #startPlay}.
 */
public class OnAudioFocusPlayerManager {
    public static final int STATE_PAUSE = 2;
    public static final int STATE_STOP = 3;
    public static final int STATE_PLAY = 4;

    private final AudioFocusManager mFocusManager = new AudioFocusManager();
    private AudioPlayer mAudioPlayer;
    /**
     * 0 before any call, which matches none of the constants.
     */
    private int mState;

    public interface OnPlayStateChangedOnFocusListener {
        void playWhenGainFocus();

        void pauseWhenLossFocus();
    }

    public void startPlay(String url, MediaPlayer.OnPreparedListener preparedListener,
                          MediaPlayer.OnCompletionListener completionListener,
                          MediaPlayer.OnSeekCompleteListener seekListener,
                          final OnPlayStateChangedOnFocusListener focusListener) {
        if (mAudioPlayer == null) {
            mAudioPlayer = new AudioPlayer();
        }
        // A null focusListener makes both focus events do nothing.
        mFocusManager.requestTheAudioFocus(new AudioFocusManager.OnAudioFocusListener() {
            @Override
            public void onFocusGain() {
                if (focusListener != null) {
                    focusListener.playWhenGainFocus();
                }
            }

            @Override
            public void onFocusLoss() {
                if (focusListener != null) {
                    focusListener.pauseWhenLossFocus();
                }
            }
        });
        // Recorded before the player is asked to start, whatever the outcome.
        mState = STATE_PLAY;
        mAudioPlayer.startPlay(url, preparedListener, completionListener, seekListener);
    }

    public boolean isPlaying() {
        return mAudioPlayer != null && mAudioPlayer.isPlaying();
    }

    public void resumePlay() {
        // With no player, resume, pause and stop do nothing and leave mState unchanged.
        if (mAudioPlayer != null) {
            mState = STATE_PLAY;
            mAudioPlayer.resume();
        }
    }

    public void pausePlayer() {
        if (mAudioPlayer != null) {
            mState = STATE_PAUSE;
            mAudioPlayer.pause();
        }
    }

    public void stopPlayer() {
        if (mAudioPlayer != null) {
            mState = STATE_STOP;
            mAudioPlayer.stopPlay();
        }
    }

    public void releasePlayer() {
        if (mAudioPlayer != null) {
            mState = STATE_STOP;
            mAudioPlayer.release();
            mAudioPlayer = null;
        }
        // The focus is given up even when no player exists.
        mFocusManager.releaseTheAudioFocus();
    }

    public int getMediaState() {
        return mState;
    }
}
