/*
 * Generic over the music type T; positions are long values, read by getPlayPosition and given to
 * seek.
 */
package com.daltedex.module_callershow.ringtone.litePlayer;

/** Playing and stopping the music of a player. */
public interface IControlCommand<T> {
    void play(T music);

    void pause();

    T next();

    void stop();

    void release();

    long getPlayPosition();

    void seek(long newPosition);
}
