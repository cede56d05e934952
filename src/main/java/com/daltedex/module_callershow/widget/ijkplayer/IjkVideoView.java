/*
 * A FrameLayout over a TextureView. Each play call releases any old IjkMediaPlayer and builds a
 * new one with the kept looping and mute settings. It wires the player's callbacks to the current
 * VideoStateListener and prepares the url asynchronously, starting playback once it is prepared.
 * The Surface is made when the texture becomes available and is attached to whichever player
 * exists, whether play came before or after. mState follows the STATE_ constants and decides what
 * pause and resume may do.
 */
package com.daltedex.module_callershow.widget.ijkplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.daltedex.base.tplog.TLog;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/** Plays one video url on a texture, looping or not, muted or not, and reports its states. */
public class IjkVideoView extends FrameLayout implements TextureView.SurfaceTextureListener {
    /**
     * mState takes these values from the player callbacks and from the control methods; onPrepared
     * moves straight from PREPARING to PLAYING.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_COMPLETED = 5;

    private static final String TAG = "IjkVideoView";

    /**
     * Null before the first play and after stop.
     */
    private IMediaPlayer mPlayer;
    /**
     * Kept across play calls, so each new player gets the same Surface until the texture is
     * destroyed.
     */
    private Surface mSurface;
    private VideoStateListener mListener;
    private int mState = STATE_IDLE;
    private boolean mLooping;
    private boolean mMute;

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextureView textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setVideoStateListener(VideoStateListener listener) {
        mListener = listener;
    }

    public void play(String url) {
        play(url, mListener);
    }

    public void play(String url, VideoStateListener listener) {
        mListener = listener;
        // The old player is released first, so its callbacks end and mState goes back to IDLE
        // before the new player exists.
        release();
        mPlayer = new IjkMediaPlayer();
        // Looping and volume are applied before the data source is set, so a setting chosen before
        // play holds from the first frame.
        mPlayer.setLooping(mLooping);
        applyVolume();
        mPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // Playback starts as soon as the player is prepared, with no pause in a prepared
                // state.
                mState = STATE_PLAYING;
                mp.start();
                if (mListener != null) {
                    mListener.onPrepared(mp);
                }
            }
        });
        mPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                mState = STATE_COMPLETED;
                if (mListener != null) {
                    mListener.onCompletion();
                }
            }
        });
        mPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                mState = STATE_ERROR;
                // The listener's answer is returned as whether the error was handled; with no
                // listener the answer is false.
                return mListener != null && mListener.onError(what, extra);
            }
        });
        mPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                if (mListener == null) {
                    return false;
                }
                // Buffering and rendering starts get their own callbacks and are then also passed
                // to onInfo, so a listener sees them twice.
                if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    mListener.onBufferingStart();
                } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    mListener.onBufferingEnd();
                } else if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    mListener.onRenderingStart();
                }
                return mListener.onInfo(mp, what, extra);
            }
        });
        mPlayer.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(IMediaPlayer mp) {
                if (mListener != null) {
                    mListener.onSeekComplete();
                }
            }
        });
        try {
            mPlayer.setDataSource(url);
            // When the texture is not ready yet, onSurfaceTextureAvailable attaches the Surface
            // later.
            if (mSurface != null) {
                mPlayer.setSurface(mSurface);
            }
            mState = STATE_PREPARING;
            mPlayer.prepareAsync();
        } catch (Exception e) {
            TLog.e(TAG, "play %s failed: %s", url, e.getMessage());
            mState = STATE_ERROR;
            if (mListener != null) {
                // A setup failure is reported as code STATE_ERROR, -1, with extra 0.
                mListener.onError(STATE_ERROR, 0);
            }
        }
    }

    public int getState() {
        return mState;
    }

    public boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    public long getCurrentPosition() {
        return mPlayer == null ? 0 : mPlayer.getCurrentPosition();
    }

    public void pause() {
        // Works only from PLAYING. A pause during preparing does nothing, so onPrepared still
        // starts the video.
        if (mPlayer != null && mState == STATE_PLAYING) {
            mPlayer.pause();
            mState = STATE_PAUSED;
        }
    }

    public void resume() {
        // Also works from COMPLETED, so a finished video that does not loop can be started again
        // here.
        if (mPlayer != null && (mState == STATE_PAUSED || mState == STATE_COMPLETED)) {
            mPlayer.start();
            mState = STATE_PLAYING;
        }
    }

    public void stop() {
        release();
    }

    /** Loops the video that plays now and the next ones. */
    public void setLooping(boolean looping) {
        mLooping = looping;
        if (mPlayer != null) {
            mPlayer.setLooping(looping);
        }
    }

    /** Loops the next videos played. */
    public void setIsLoop(boolean loop) {
        mLooping = loop;
    }

    public void setMute(boolean mute) {
        mMute = mute;
        applyVolume();
    }

    public void toggleMute() {
        setMute(!mMute);
    }

    public boolean isMute() {
        return mMute;
    }

    private void applyVolume() {
        if (mPlayer != null) {
            // Mute is full silence on both channels and unmute is full volume; no level in between
            // is kept.
            float volume = mMute ? 0f : 1f;
            mPlayer.setVolume(volume, volume);
        }
    }

    private void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        // Set to IDLE even when there was no player to release.
        mState = STATE_IDLE;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // A new Surface is made each time the texture becomes available, and a running player is
        // switched onto it.
        mSurface = new Surface(surfaceTexture);
        if (mPlayer != null) {
            mPlayer.setSurface(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The player is not told that the Surface is gone; only the reference here is dropped.
        mSurface = null;
        if (mListener != null) {
            mListener.onSurfaceDestroyed();
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
