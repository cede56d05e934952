/*
 * VolumeManager calls these from its own worker thread, not the caller's.
 */
package com.daltedex.module_callershow.ringtone.audio;

/** Told when a louder copy of a ringtone is written, or why it could not be. */
public interface OnVolumeListener {
    void finish(String oringinFile, String volFile);

    void onError(String msg);
}
