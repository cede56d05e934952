/*
 * Wraps the platform AudioManager to request and release transient audio focus, and passes focus
 * changes on to one caller-supplied FocusChangeListener. The constructor fetches the AudioManager
 * and builds one platform listener that both API paths share. requestFocus and abandonFocus use
 * the AudioFocusRequest path on API 26 and above, and the older stream-based calls below it.
 * setListener may be called before or after requesting focus, but focus changes that arrive while
 * no listener is set are dropped.
 */
package com.calralin.audiofocus;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

import com.hunting.matrix_callershow.StringDecoder;

/**
 * AudioFocusManager : 音频焦点控制
 */
public class AudioFocusManager {

    /***************音频焦点相关变量******************/
    private AudioManager audioManager;
    /**
     * Created once in the constructor, so the same listener object reaches both the request and
     * the abandon call on every API level.
     */
    private AudioManager.OnAudioFocusChangeListener focusChangeListener;
    private FocusChangeListener listener;

    public AudioFocusManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(StringDecoder.decode(""));
        focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int type) {
                if (listener == null) {
                    return;
                }
                // The platform loss codes (AUDIOFOCUS_LOSS, LOSS_TRANSIENT,
                // LOSS_TRANSIENT_CAN_DUCK) are negative and the gain codes are positive, so a duck
                // request of -3 is reported here as a full loss.
                if (type < 0) {
                    //焦点丢失
                    listener.onFocusLost();
                } else {
                    //焦点恢复
                    listener.onFocusGained();
                }
            }
        };
    }

    @TargetApi(26)
    private AudioFocusRequest buildFocusRequest() {
        final AudioAttributes attrs = new AudioAttributes.Builder()
                .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();
        // Asks for transient gain and refuses delayed gain, so the system either grants focus at
        // once or the call reports failure.
        AudioFocusRequest request = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                .setAudioAttributes(attrs)
                .setAcceptsDelayedFocusGain(false)
                .setOnAudioFocusChangeListener(focusChangeListener)
                .build();
        return request;
    }

    public void setListener(FocusChangeListener listener) {
        this.listener = listener;
    }

    public boolean requestFocus() {
        boolean ret = false;
        if (focusChangeListener == null) {
            return ret;
        }
        if (audioManager == null) {
            return ret;
        }
        // Both branches return true only for AUDIOFOCUS_REQUEST_GRANTED; any other result code
        // gives false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int requestResult = audioManager.requestAudioFocus(buildFocusRequest());
            ret = AudioManager.AUDIOFOCUS_REQUEST_GRANTED == requestResult;
        } else {
            int requestResult = audioManager.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            ret = AudioManager.AUDIOFOCUS_REQUEST_GRANTED == requestResult;
        }
        return ret;
    }

    public boolean abandonFocus() {
        boolean ret = false;
        if (focusChangeListener == null) {
            return ret;
        }
        if (audioManager == null) {
            return ret;
        }
        // Mirrors requestFocus: a request built the same way on API 26 and above, and the shared
        // listener below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int requestResult = audioManager.abandonAudioFocusRequest(buildFocusRequest());
            ret = AudioManager.AUDIOFOCUS_REQUEST_GRANTED == requestResult;
        } else {
            int requestResult = audioManager.abandonAudioFocus(focusChangeListener);
            ret = AudioManager.AUDIOFOCUS_REQUEST_GRANTED == requestResult;
        }
        return ret;
    }

    // 焦点监听
    public interface FocusChangeListener {
        /**
         * Called for every negative focus-change code.
         */
        void onFocusLost();

        /**
         * Called for every non-negative focus-change code.
         */
        void onFocusGained();
    }

}
