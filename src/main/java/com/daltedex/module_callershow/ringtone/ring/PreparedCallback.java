/*
 * AudioPlayer calls onPrepared right after MediaPlayer.start, once preparation completes.
 */
package com.daltedex.module_callershow.ringtone.ring;

/** Told when a ringtone is ready and starts to play. */
public interface PreparedCallback {
    void onPrepared();
}
