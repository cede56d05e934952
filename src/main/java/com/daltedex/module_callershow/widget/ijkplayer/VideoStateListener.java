/*
 * The callbacks of an IjkVideoView. The answers from onInfo and onError go back to the player as
 * whether it handled the event. Setup failures arrive through onError with code -1 and extra 0.
 */
package com.daltedex.module_callershow.widget.ijkplayer;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/** What an {@link IjkVideoView} reports while it plays. */
public interface VideoStateListener {
    void onBufferingStart();

    void onBufferingUpdate(int percent);

    void onBufferingEnd();

    boolean onInfo(IMediaPlayer mp, int what, int extra);

    void onSeekComplete();

    void onRenderingStart();

    void onSeekRenderingStart();

    void onCompletion();

    void onSurfaceDestroyed();

    void onPrepared(IMediaPlayer mp);

    boolean onError(int code, int extra);
}
