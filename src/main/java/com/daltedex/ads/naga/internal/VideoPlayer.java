/*
 * Plays an ad video with MediaPlayer on a TextureView surface and passes its lifecycle to the
 * listener inherited from ClickTracker. setupPlayer must run before prepareSource. prepareSource
 * sets the data source, possibly through a proxy cache, and prepares asynchronously; onPrepared
 * then marks prepared and reports the duration. pause and resume stop or repost the progress task
 * on the inherited handler before changing playback, and exceptions from the listener are
 * swallowed.
 */
package com.daltedex.ads.naga.internal;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.hunting.matrix_callershow.StringDecoder;

public class VideoPlayer extends ClickTracker {
    public TextureView textureView;
    public MediaPlayer mediaPlayer;
    public String url;
    public boolean muted = false;
    public Context context;
    /**
     * When above zero, prepareSource may route a network URL through the proxy cache.
     */
    public int retryCount;

    public boolean prepared = false;
    public SurfaceTexture surfaceTexture;

    public VideoPlayer(Context context) {
        this.context = context;
    }

    public View getView() {
        if (null != this.textureView) {
            return this.textureView;
        }
        // While textureView is unset, each call returns a new TextureView that is not stored.
        return new TextureView(this.context);
    }

    public final void setupPlayer() {
        this.mediaPlayer = new MediaPlayer();
        this.mediaPlayer.setScreenOnWhilePlaying(true);
        this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                VideoPlayer.this.stopProgressUpdates();
                try {
                    if (null != VideoPlayer.this.listener) {
                        VideoPlayer.this.listener.onVideoComplete();
                    }
                } catch (Throwable ignored) {
                }
            }
        });
        this.mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                VideoPlayer.this.stopProgressUpdates();
                try {
                    if (null != VideoPlayer.this.listener) {
                        VideoPlayer.this.listener.onVideoError(what, extra);
                    }
                } catch (Throwable ignored) {
                }
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        this.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                VideoPlayer.this.prepared = true;
                // MediaPlayer reports the duration in milliseconds.
                int duration = VideoPlayer.this.mediaPlayer.getDuration();
                try {
                    if (null != VideoPlayer.this.listener) {
                        VideoPlayer.this.listener.onVideoPrepared(duration);
                    }
                } catch (Throwable ignored) {
                }
            }
        });
    }

    public boolean isPlaying() {
        if (null != this.mediaPlayer) {
            return this.mediaPlayer.isPlaying();
        }
        return false;
    }

    public void pause() {
        if (null == this.mediaPlayer) {
            return;
        }
        // Only a playing video is paused, so repeated calls report onVideoPaused only once.
        if (this.mediaPlayer.isPlaying()) {
            this.stopProgressUpdates();
            try {
                if (null != this.listener) {
                    this.listener.onVideoPaused();
                }
            } catch (Throwable ignored) {
            }
            this.mediaPlayer.pause();
        }
    }

    public void resume() {
        if (null == this.mediaPlayer) {
            return;
        }
        if (!this.mediaPlayer.isPlaying()) {
            // Removing the task before posting it keeps a single progress loop when resume is
            // called repeatedly.
            this.handler.removeCallbacks(this.progressTask);
            this.handler.post(this.progressTask);
            try {
                if (null != this.listener) {
                    this.listener.onVideoResumed();
                }
            } catch (Throwable ignored) {
            }
            this.mediaPlayer.start();
        }
    }

    public static void prepareSource(VideoPlayer player, SurfaceTexture surfaceTexture) {
        try {
            if (null == player.mediaPlayer) {
                return;
            }

            // The proxy is considered only on a retry of a network URL that has a host.
            if (player.retryCount > 0 && RequestBuilder.isNetworkUrl(player.url)) {
                Uri uri = Uri.parse(player.url);
                if (null != uri) {
                    String host = uri.getHost();
                    if (!TextUtils.isEmpty(host)) {
                        boolean proxy;
                        try {
                            Class<?> proxyCacheHolderClass = Class.forName(StringDecoder.decode(""));
                            Object o = proxyCacheHolderClass.getMethod(StringDecoder.decode("")).invoke(null);

                            proxy = (Boolean) proxyCacheHolderClass.getMethod(StringDecoder.decode(""), String.class).invoke(o, host);
                        } catch (ClassNotFoundException | NoSuchMethodException e) {
                            // without the lookup API the proxy is used unchecked
                            proxy = true;
                        } catch (Throwable throwable) {
                            // Any other failure of the lookup leaves the URL unproxied.
                            proxy = false;
                        }

                        if (proxy) {
                            // url is overwritten, so later prepares use the proxy URL.
                            player.url = ProxyCacheHolder.getInstance(player.context).getProxyUrl(player.url);
                        }
                    }
                }
            }

            String playUrlMsg = StringDecoder.decode("") + player.url;

            player.mediaPlayer.setDataSource(player.url);
            player.mediaPlayer.setSurface(new Surface(surfaceTexture));
            // Preparation completes later in onPrepared; playback is not started here.
            player.mediaPlayer.prepareAsync();
        } catch (Throwable e) {
            // Any failure while preparing is swallowed, so no prepared callback follows.
            String.valueOf(e);
        }
    }

    public void setMuted(boolean muted) {
        // Without a player, the muted flag is not stored either.
        if (null == this.mediaPlayer) {
            return;
        }

        this.muted = muted;
        if (this.muted) {
            this.mediaPlayer.setVolume(0, 0);
        } else {
            this.mediaPlayer.setVolume(1, 1);
        }
    }
}
