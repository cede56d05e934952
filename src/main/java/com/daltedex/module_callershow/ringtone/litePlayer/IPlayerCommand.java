/*
 * Generic over the music type T; addToQueue takes a whole list with an immediate flag, and
 * setPlayMode takes a PlayMode.
 */
package com.daltedex.module_callershow.ringtone.litePlayer;

import java.util.List;

/** The state and the queue of a player. */
public interface IPlayerCommand<T> {
    boolean isPlaying(T music);

    boolean isInPlayState();

    boolean isInPauseState();

    void addToQueue(List<T> list, boolean immediate);

    void removeFromQueue(T music);

    void setPlayMode(PlayMode mode);

    T getPlayMusic();
}
