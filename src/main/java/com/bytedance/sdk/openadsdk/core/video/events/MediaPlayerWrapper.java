/*
 * Wraps a platform MediaPlayer behind the VideoEventDispatcher interface, passing playback calls
 * straight through and turning the player's callbacks into dispatcher notifications. The
 * constructor creates the player, installs a helper by reflection on API 19-27, then registers one
 * PlayerListener for all seven callback types. Media can come from a path or URI string, a file
 * descriptor, or a data source shared through DataSourceCache. The wrapper holds the last Surface
 * and data source it was given and frees them on release; release and reset also clear the
 * dispatcher's listeners and register PlayerListener again.
 */
package com.bytedance.sdk.openadsdk.core.video.events;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.bytedance.sdk.openadsdk.cache4.DigestUtils;
import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.core.video.mediasource.CacheMediaDataSource;
import com.bytedance.sdk.openadsdk.core.video.mediasource.DataSourceCache;
import com.bytedance.sdk.openadsdk.utils.Logger2;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.FileDescriptor;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class MediaPlayerWrapper extends VideoEventDispatcher {
    /**
     * Set only by setDataSourceWithCache and closed by releaseProxy; it may be the same instance
     * that DataSourceCache hands to other callers.
     */
    private CacheMediaDataSource dataSource;
    private final Object lock = new Object();
    private final PlayerListener listener;
    private final MediaPlayer mediaPlayer;
    /**
     * Set by release and checked only by setDisplay, which reads it under lock so the display is
     * not set on a player that has been released.
     */
    private boolean released;
    /**
     * The surface this wrapper owns: it is released when replaced, on release, and in finalize.
     */
    private Surface surface;

    public MediaPlayerWrapper() {
        synchronized (lock) {
            mediaPlayer = new MediaPlayer();
        }
        attachHandler(mediaPlayer);
        try {
            // A failure here is only logged, so construction still finishes and the listeners are
            // still attached.
            mediaPlayer.setAudioStreamType(3);
        } catch (Throwable th) {
            Logger2.log(StringDecoder.decode(""), StringDecoder.decode(""), th);
        }
        listener = new PlayerListener(this);
        attachListeners();
    }

    // On API 19-27, builds a helper object by reflection, gives it a Handler of this thread
    // and hands it to the player.
    private void attachHandler(final MediaPlayer mediaPlayer) {
        if (Build.VERSION.SDK_INT < 19 || Build.VERSION.SDK_INT >= 28) {
            return;
        }
        try {
            final Class<?> cls = Class.forName(StringDecoder.decode(""));
            final Class<?> cls2 = Class.forName(StringDecoder.decode(""));
            final Class<?> cls3 = Class.forName(StringDecoder.decode(""));
            final Class<?> cls4 = Class.forName(StringDecoder.decode(""));
            // The constructor is called with the app context and two nulls; any failure from here
            // to the invoke falls to the outer catch, is logged, and the player is used without
            // the helper.
            final Object newInstance = cls2.getConstructor(new Class[] {Context.class, cls, cls4})
                    .newInstance(new Object[] {AppContextHolder.getContext(), null, null});
            final Field declaredField = cls2.getDeclaredField(StringDecoder.decode(""));
            declaredField.setAccessible(true);
            try {
                // new Handler() needs a Looper on the calling thread; if it throws, the error is
                // logged and the method returns before the helper is handed to the player.
                declaredField.set(newInstance, new Handler());
            } catch (Throwable th) {
                Logger2.log(StringDecoder.decode(""), StringDecoder.decode(""), th);
                return;
            } finally {
                // Runs on both paths, so the field is not left accessible.
                declaredField.setAccessible(false);
            }
            mediaPlayer.getClass().getMethod(StringDecoder.decode(""), cls2, cls3).invoke(mediaPlayer,
                    newInstance, null);
        } catch (Throwable th2) {
            Logger2.log(StringDecoder.decode(""), StringDecoder.decode(""), th2);
        }
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    @Override
    public void setDisplay(SurfaceHolder surfaceHolder) throws Throwable {
        synchronized (lock) {
            if (!released) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void setSurface(Surface surface) {
        releaseSurface();
        this.surface = surface;
        mediaPlayer.setSurface(surface);
    }

    @Override
    public void setDataSource(String str) throws Throwable {
        Uri parse = Uri.parse(str);
        String scheme = parse.getScheme();
        // An empty or missing scheme falls through to the else branch; only the one matching
        // scheme has its path passed on instead of the full string.
        if (!TextUtils.isEmpty(scheme) && scheme.equalsIgnoreCase(StringDecoder.decode(""))) {
            mediaPlayer.setDataSource(parse.getPath());
        } else {
            mediaPlayer.setDataSource(str);
        }
    }

    @Override
    public void setDataSource(FileDescriptor fileDescriptor) throws Throwable {
        mediaPlayer.setDataSource(fileDescriptor);
    }

    @Override
    @RequiresApi(api = 23)
    public void setDataSourceWithCache(String str, String str2) {
        // With no key given, the key is the hash of the URL string, so repeated calls with the
        // same URL and an empty key look up the same cache entry.
        if (TextUtils.isEmpty(str2)) {
            str2 = DigestUtils.hashString(str);
        }
        CacheMediaDataSource cacheMediaDataSource = DataSourceCache.get(str2);
        this.dataSource = cacheMediaDataSource;
        if (cacheMediaDataSource == null) {
            CacheMediaDataSource cacheMediaDataSource2 = new CacheMediaDataSource(AppContextHolder.getContext(), str, str2);
            this.dataSource = cacheMediaDataSource2;
            // A new source is stored for reuse only if it reports itself already cached; otherwise
            // it serves this player alone and is not found by later lookups.
            if (cacheMediaDataSource2.isCached()) {
                DataSourceCache.put(str2, this.dataSource);
            }
        }
        mediaPlayer.setDataSource(this.dataSource);
    }

    private void releaseProxy() {
        // Guarded to API 23 and above to match the requirement of setDataSourceWithCache. A failed
        // close is logged and the field is still cleared.
        if (Build.VERSION.SDK_INT >= 23 && this.dataSource != null) {
            try {
                this.dataSource.close();
            } catch (Throwable th) {
                Logger2.log(StringDecoder.decode(""), StringDecoder.decode(""), th);
            }
            this.dataSource = null;
        }
    }

    @Override
    public void start() throws Throwable {
        mediaPlayer.start();
    }

    @Override
    public void stop() throws Throwable {
        mediaPlayer.stop();
    }

    @Override
    public void pause() throws Throwable {
        mediaPlayer.pause();
    }

    @Override
    public void setScreenOnWhilePlaying(boolean z) throws Throwable {
        mediaPlayer.setScreenOnWhilePlaying(z);
    }

    @Override
    public void seekTo(long j) throws Throwable {
        // The position is narrowed to int milliseconds, so values above Integer.MAX_VALUE do not
        // keep their value.
        mediaPlayer.seekTo((int) j);
    }

    @Override
    public long getCurrentPosition() {
        try {
            // Returns 0 instead of throwing when the player cannot report a position, for example
            // after release.
            return mediaPlayer.getCurrentPosition();
        } catch (Throwable th) {
            Logger2.log(StringDecoder.decode(""), StringDecoder.decode(""), th);
            return 0L;
        }
    }

    @Override
    public long getDuration() {
        try {
            // Same fallback as getCurrentPosition: any failure is logged and reported as a
            // duration of 0.
            return mediaPlayer.getDuration();
        } catch (Throwable th) {
            Logger2.log(StringDecoder.decode(""), StringDecoder.decode(""), th);
            return 0L;
        }
    }

    @Override
    public void release() throws Throwable {
        // Set first, so a setDisplay call that takes the lock after this point skips the player.
        released = true;
        mediaPlayer.release();
        releaseSurface();
        releaseProxy();
        // Clears the dispatcher's listeners and then registers PlayerListener on the player again,
        // the same two steps that reset ends with.
        clearListeners();
        attachListeners();
    }

    @Override
    public void reset() throws Throwable {
        try {
            // A failing reset is only logged, so the data source is still closed and the listeners
            // are still set up again for the next data source.
            mediaPlayer.reset();
        } catch (Throwable th) {
            Logger2.log(StringDecoder.decode(""), StringDecoder.decode(""), th);
        }
        releaseProxy();
        clearListeners();
        attachListeners();
    }

    @Override
    public void setLooping(boolean z) throws Throwable {
        mediaPlayer.setLooping(z);
    }

    @Override
    public void setVolume(float f, float f2) throws Throwable {
        mediaPlayer.setVolume(f, f2);
    }

    @Override
    public void setWakeMode(Context context, int i) throws Throwable {
        mediaPlayer.setWakeMode(context, i);
    }

    /**
     * One PlayerListener instance serves every callback type, so each one reaches this wrapper
     * through the same weak reference.
     */
    private void attachListeners() {
        mediaPlayer.setOnPreparedListener(listener);
        mediaPlayer.setOnBufferingUpdateListener(listener);
        mediaPlayer.setOnCompletionListener(listener);
        mediaPlayer.setOnSeekCompleteListener(listener);
        mediaPlayer.setOnVideoSizeChangedListener(listener);
        mediaPlayer.setOnErrorListener(listener);
        mediaPlayer.setOnInfoListener(listener);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Frees the surface if release never did.
        releaseSurface();
    }

    private void releaseSurface() {
        try {
            Surface surface = this.surface;
            if (surface != null) {
                // If release throws, the error is swallowed and the field keeps the old surface.
                surface.release();
                this.surface = null;
            }
        } catch (Throwable unused) {
        }
    }

    /**
     * Each callback checks the weak reference, forwards to a dispatcher method, and catches every
     * Throwable so nothing is thrown back into the player's callback; the boolean callbacks report
     * false when the wrapper is gone or forwarding fails.
     */
    private class PlayerListener implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
            MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
            MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener {
        private final WeakReference<MediaPlayerWrapper> outer;

        public PlayerListener(MediaPlayerWrapper mediaPlayerWrapper) {
            this.outer = new WeakReference<>(mediaPlayerWrapper);
        }

        @Override
        public boolean onInfo(MediaPlayer mediaPlayer, int i, int i2) {
            try {
                if (this.outer.get() != null) {
                    return MediaPlayerWrapper.this.notifySeek(i, i2);
                }
                return false;
            } catch (Throwable th) {
                Logger2.log(StringDecoder.decode(""),
                        StringDecoder.decode(""), th);
                return false;
            }
        }

        @Override
        public boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
            try {
                if (this.outer.get() != null) {
                    return MediaPlayerWrapper.this.notifyInfo(i, i2);
                }
                return false;
            } catch (Throwable th) {
                Logger2.log(StringDecoder.decode(""), StringDecoder.decode(""), th);
                return false;
            }
        }

        @Override
        public void onVideoSizeChanged(MediaPlayer mediaPlayer, int i, int i2) {
            try {
                if (this.outer.get() != null) {
                    // The two trailing 1 arguments are passed as fixed values alongside the
                    // reported width and height.
                    MediaPlayerWrapper.this.notifySizeChanged(i, i2, 1, 1);
                }
            } catch (Throwable th) {
                Logger2.log(StringDecoder.decode(""), StringDecoder.decode(""), th);
            }
        }

        @Override
        public void onSeekComplete(MediaPlayer mediaPlayer) {
            try {
                if (this.outer.get() != null) {
                    MediaPlayerWrapper.this.notifyReady();
                }
            } catch (Throwable th) {
                Logger2.log(StringDecoder.decode(""), StringDecoder.decode(""), th);
            }
        }

        @Override
        public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
            try {
                if (this.outer.get() != null) {
                    MediaPlayerWrapper.this.notifyError(i);
                }
            } catch (Throwable th) {
                Logger2.log(StringDecoder.decode(""), StringDecoder.decode(""), th);
            }
        }

        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            try {
                if (this.outer.get() != null) {
                    MediaPlayerWrapper.this.notifyCompletion();
                }
            } catch (Throwable th) {
                Logger2.log(StringDecoder.decode(""), StringDecoder.decode(""), th);
            }
        }

        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            try {
                if (this.outer.get() != null) {
                    MediaPlayerWrapper.this.notifyStatus();
                }
            } catch (Throwable th) {
                Logger2.log(StringDecoder.decode(""), StringDecoder.decode(""), th);
            }
        }
    }
}
