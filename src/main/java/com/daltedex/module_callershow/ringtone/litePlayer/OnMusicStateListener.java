/*
 * onPlay and onPause receive the Music concerned; onIdle and onPlayAllFinish take nothing.
 */
package com.daltedex.module_callershow.ringtone.litePlayer;

/** Told when the music service plays, pauses, goes idle or ends its queue. */
public interface OnMusicStateListener {
    void onPlay(Music music);

    void onPause(Music music);

    void onIdle();

    void onPlayAllFinish();
}
