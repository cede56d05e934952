/*
 * Requests and releases transient audio focus on the music stream and turns the system's
 * focus-change callbacks into two events, gain or loss, on a caller-supplied listener. The
 * AudioManager and the callback are created lazily on the first request and then reused, so
 * releaseTheAudioFocus does something only after at least one request.
 */
package com.daltedex.module_callershow.ringtone.litePlayer;

import android.media.AudioManager;

import com.daltedex.module_callershow.CallerEntry;
import com.hunting.matrix_callershow.StringDecoder;

public class AudioFocusManager {

    private AudioManager mAudioManager;
    private AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener;

    public int requestTheAudioFocus(final OnAudioFocusListener audioListener) {
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) CallerEntry.getAppContext().getSystemService(StringDecoder.decode(""));
        }

        // The callback is built only once, so it keeps forwarding to the listener passed on the
        // first call and ignores listeners given later; the same instance must reach
        // abandonAudioFocus for the release to match the request.
        if (mAudioFocusChangeListener == null) {
            mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    switch (focusChange) {
                        case AudioManager.AUDIOFOCUS_GAIN:
                        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                            audioListener.onFocusGain();
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        case AudioManager.AUDIOFOCUS_LOSS:
                            audioListener.onFocusLoss();
                            break;
                    }
                }
            };
        }
        // Returns the AudioManager result code, granted or failed; focus changes arrive later
        // through the callback above.
        return mAudioManager.requestAudioFocus(this.mAudioFocusChangeListener,
            AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    public void releaseTheAudioFocus() {
        if (mAudioManager != null && mAudioFocusChangeListener != null) {
            mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
        }
    }

    public interface OnAudioFocusListener {

        void onFocusGain();

        void onFocusLoss();
    }
}
