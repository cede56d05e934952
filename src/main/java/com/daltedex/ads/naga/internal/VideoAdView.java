/*
 * Hosts a video ad inside a frame with a placeholder image, a mask, a player view and on-screen
 * controls. The view sits between the player and everything else: player callbacks arrive here,
 * update the controls, record timestamps in `tracker`, fire tracking URLs, and are then relayed to
 * each entry in `listeners`. Start, quartile and complete URL lists are copied and cleared when
 * fired, so each fires once. Resume and stop lists are never cleared and fire on every call. The
 * placeholder shows until the first positive progress. Detaching schedules a stop one second
 * later, and reattaching within that time cancels it.
 */
package com.daltedex.ads.naga.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import com.hunting.matrix_callershow.StringDecoder;

public class VideoAdView extends FrameLayout implements PlayerControlListener, VideoPlaybackListener, BitmapLoadTask.BitmapCallback {
    public Context context;

    public ImageView placeHolderView;
    public ImageView maskView;
    public PlayerCallback player;
    public PlayerControls controller;

    /**
     * Its one-shot URL lists are emptied by this class after firing, so the same object must not
     * be expected to keep them.
     */
    public AdLandingInfo eventUrls;

    public Bitmap placeHolderBitmap;
    /**
     * Null entries are allowed and skipped at every dispatch.
     */
    public List<VideoPlaybackListener> listeners;
    public BitmapLoadTask loadTask;
    public String url;
    public int displayMode;
    public boolean started;
    public boolean playing;
    public boolean loading;
    public boolean stopped;
    public boolean attached;
    public boolean placeHolderLoading;

    public RequestParams tracker;

    public VideoAdView(@NonNull Context context) {
        this(context, null);
    }

    public VideoAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        listeners = new ArrayList<>();
    }

    /**
     * A null or empty list sends nothing.
     */
    public void sendEvents(List<String> urls) {
        if (urls != null && !urls.isEmpty()) {
            new TrackingUrlReporter(urls).fire();
        }
    }

    /**
     * `player` must be set, because it is cast and its view is shown without a null check. The
     * first call records a start timestamp and fires the start URLs. Later calls fire the resume
     * URLs instead, every time.
     */
    @Override
    public void play() {
        playing = true;
        ((VideoPlayer) player).getView().setVisibility(View.VISIBLE);
        if (started) {
            sendEvents(eventUrls.resumeUrls);
            for (VideoPlaybackListener listener : listeners) {
                if (listener != null) {
                    listener.play();
                }
            }
        } else {
            started = true;
            if (tracker != null) {
                tracker.put(StringDecoder.decode(""), String.valueOf(SystemClock.elapsedRealtime()));
            }

            List<String> urls = eventUrls.startUrls;
            if (urls != null && !urls.isEmpty()) {
                // The list is copied before it is cleared so the reporter still gets the URLs,
                // while the cleared list keeps them from ever being sent twice.
                List<String> eventUrlsTmp = new ArrayList<>(urls);
                eventUrls.startUrls.clear();
                sendEvents(eventUrlsTmp);
            }

            for (VideoPlaybackListener listener : listeners) {
                if (listener != null) {
                    listener.play();
                }
            }
        }
    }

    @Override
    public void pause() {
        for (VideoPlaybackListener listener : listeners) {
            if (listener != null) {
                listener.pause();
            }
        }
    }

    @Override
    public void seekToPercent(int percent) {
        if (player != null) {
            MediaPlayer mediaPlayer = ((VideoPlayer) player).mediaPlayer;
            if (mediaPlayer != null) {
                // Integer arithmetic, for example a 60000 ms duration at 25 percent seeks to 15000
                // ms.
                mediaPlayer.seekTo(mediaPlayer.getDuration() * percent / 100);
            }
        }
    }

    @Override
    public void onPlayProgress(int progress, int duration) {
        // On the first positive progress while the placeholder is still showing, the placeholder
        // and mask are hidden. For ads that do not auto-play, a blurred copy of the placeholder
        // bitmap is built in the background, and `placeHolderLoading` makes sure that task starts
        // only once.
        if (progress > 0 && placeHolderView != null && placeHolderView.getVisibility() == View.VISIBLE) {
            if (tracker != null && tracker.get(StringDecoder.decode("")) == null) {
                tracker.put(StringDecoder.decode(""), String.valueOf(SystemClock.elapsedRealtime()));
            }

            setPlaceHolderVisibility(false);
            if (!isAutoPlayable() && !placeHolderLoading) {
                if (placeHolderView != null && placeHolderBitmap != null) {
                    placeHolderLoading = true;
                    Bitmap[] input = {placeHolderBitmap};
                    AsyncTaskUtil.executeAsync(new BitmapBlurTask(new PlaceHolderBlurCallback(this)), input);
                }
            }

            setMaskVisibility(false);
        }

        // `controller` must be non-null; it is updated on every tick.
        controller.updateProgress(progress, duration);

        List<String> urls = null;
        // Quartiles are tested by cross-multiplying rather than dividing, from the highest down,
        // so each call enters one branch at most. With a duration of 20000: progress 15000 gives
        // 60000 >= 60000 (third quartile), 10000 gives the midpoint, and 5000 gives 20000 >= 20000
        // (first quartile). Each timestamp is written only if its key is absent, so the first
        // crossing time is kept.
        if (progress * 4 >= duration * 3) {
            if (tracker != null && !tracker.values.containsKey(StringDecoder.decode(""))) {
                tracker.put(StringDecoder.decode(""), String.valueOf(SystemClock.elapsedRealtime()));
            }

            if (eventUrls.thirdQuartileUrls != null && !eventUrls.thirdQuartileUrls.isEmpty()) {
                urls = new ArrayList<>(eventUrls.thirdQuartileUrls);
                eventUrls.thirdQuartileUrls.clear();
            }
        } else if (progress * 2 >= duration) {
            if (tracker != null && !tracker.values.containsKey(StringDecoder.decode(""))) {
                tracker.put(StringDecoder.decode(""), String.valueOf(SystemClock.elapsedRealtime()));
            }

            if (eventUrls.midpointUrls != null && !eventUrls.midpointUrls.isEmpty()) {
                urls = new ArrayList<>(eventUrls.midpointUrls);
                eventUrls.midpointUrls.clear();
            }
        } else if (progress * 4 >= duration) {
            if (tracker != null && !tracker.values.containsKey(StringDecoder.decode(""))) {
                tracker.put(StringDecoder.decode(""), String.valueOf(SystemClock.elapsedRealtime()));
            }

            if (eventUrls.firstQuartileUrls != null && !eventUrls.firstQuartileUrls.isEmpty()) {
                urls = new ArrayList<>(eventUrls.firstQuartileUrls);
                eventUrls.firstQuartileUrls.clear();
            }
        }
        // `urls` is null when no list was due or the due list was already spent; `sendEvents` then
        // does nothing.
        sendEvents(urls);
        for (VideoPlaybackListener listener : listeners) {
            if (listener != null) {
                listener.onPlayProgress(progress, duration);
            }
        }
    }

    /**
     * Also called from the placeholder's pre-draw pass once the placeholder has been sized.
     */
    @Override
    public void notifyReady() {
        if (tracker != null) {
            tracker.put(StringDecoder.decode(""), String.valueOf(SystemClock.elapsedRealtime()));
        }
        for (VideoPlaybackListener listener : listeners) {
            if (listener != null) {
                listener.notifyReady();
            }
        }
    }

    @Override
    public void setMuted(boolean muted) {
        String message = StringDecoder.decode("") + muted;
        if (player != null) {
            ((VideoPlayer) player).setMuted(muted);
        }
    }

    @Override
    public void setPlaying(boolean playing) {
        String message = StringDecoder.decode("") + playing;
        // Only forwards to the player; `playing` and the controls are updated by the player
        // callbacks rather than here.
        if (playing) {
            if (player != null) {
                ((VideoPlayer) player).resume();
            }
        } else {
            if (player != null) {
                ((VideoPlayer) player).pause();
            }
        }
    }

    @Override
    public void setLoading(boolean loading) {
        // Acts only on a real change, so repeated calls with the same value neither touch the
        // controls nor notify listeners.
        if (this.loading != loading) {
            this.loading = loading;
            controller.setLoadingVisibility(this.loading);
            for (VideoPlaybackListener listener : listeners) {
                if (listener != null) {
                    listener.setLoading(this.loading);
                }
            }
        }
    }

    public void stopPlayback() {
        try {
            // `stopped` is set first so the delayed stop task will not run this again. The media
            // player is stopped, released and set to null, so later `seekToPercent` calls find
            // nothing to seek. An unfinished bitmap load is cancelled, and every error is
            // swallowed.
            stopped = true;
            if (player != null) {
                VideoPlayer videoPlayer = (VideoPlayer) player;
                try {
                    if (videoPlayer.mediaPlayer != null) {
                        videoPlayer.stopUpdates();
                        videoPlayer.mediaPlayer.stop();
                        videoPlayer.mediaPlayer.release();
                        videoPlayer.mediaPlayer = null;
                    }
                } catch (Throwable ignored) {
                }
            }

            if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
                loadTask.cancel(true);
            }
        } catch (Throwable unused) {
        }
    }

    public boolean isAutoPlayable() {
        // True only for a type-4 ad whose video is set to auto-play muted and whose style mode is
        // 0. Any null along the chain gives false.
        return tracker != null &&
                tracker.ad != null &&
                tracker.ad.type == 4 &&
                tracker.ad.video != null &&
                tracker.ad.video.autoPlay == 1 &&
                tracker.ad.video.autoPlayMuted == 1 &&
                tracker.ad.style != null &&
                tracker.ad.style.mode == 0;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        // Coming back within the one-second delay cancels the pending stop, so playback continues.
        MainThreadPoster.cancel(stopRunnable);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        // The stop runs after one second only if the view is still detached by then.
        MainThreadPoster.postDelayed(stopRunnable, 1000L);
    }

    public Bitmap getPlaceHolderBitmap() {
        return placeHolderBitmap;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        // A null bitmap is ignored and leaves any earlier placeholder in place. The placeholder is
        // made visible only if playback has not started.
        if (bitmap == null) {
            return;
        }
        placeHolderBitmap = bitmap;
        if (started) {
            setPlaceHolderVisibility(false);
        } else {
            setPlaceHolderVisibility(true);
        }

        placeHolderView.setImageBitmap(placeHolderBitmap);

        // Sizing waits for the pre-draw pass so the frame's own size is known. The bitmap is
        // fitted inside with scale min(W/w, H/h). For example, a 1280x720 bitmap in a 640x640
        // frame gives s1 = 0.5 and s2 ≈ 0.889, so it becomes 640x360, centred. A zero bitmap
        // dimension gives scale 0.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int w = placeHolderBitmap.getWidth();
                int h = placeHolderBitmap.getHeight();

                int W = getWidth();
                int H = getHeight();

                float s1 = w == 0 ? 0.0f : (float) W / w;
                float s2 = h == 0 ? 0.0f : (float) H / h;

                float s = s1 < s2 ? s1 : s2;

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (w * s),
                        (int) (h * s));
                params.gravity = Gravity.CENTER;

                placeHolderView.setLayoutParams(params);
                maskView.setLayoutParams(params);

                notifyReady();

                // The listener removes itself so sizing and `notifyReady` happen once per loaded
                // bitmap. Returning true lets the frame draw.
                if (getViewTreeObserver().isAlive()) {
                    getViewTreeObserver().removeOnPreDrawListener(this);
                }
                return true;
            }
        });
    }

    public void setMaskVisibility(boolean visible) {
        if (maskView != null) {
            maskView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setPlaceHolderVisibility(boolean visible) {
        if (placeHolderView != null) {
            placeHolderView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onVideoComplete() {
        playing = false;
        if (tracker != null) {
            String key = StringDecoder.decode("");
            if (!tracker.values.containsKey(key)) {
                tracker.put(StringDecoder.decode(""), String.valueOf(SystemClock.elapsedRealtime()));
            }
        }
        ((VideoPlayer) player).getView().setVisibility(View.GONE);
        controller.showCompleted();

        List<String> urls = eventUrls.completeUrls;
        if (urls != null && !urls.isEmpty()) {
            List<String> eventUrlsTmp = new ArrayList<>(urls);
            eventUrls.completeUrls.clear();
            sendEvents(eventUrlsTmp);
        }

        for (VideoPlaybackListener listener : listeners) {
            if (listener != null) {
                listener.onVideoComplete();
            }
        }
    }

    @Override
    public void onVideoStart() {
        playing = false;
        List<String> urls = eventUrls.stopUrls;
        sendEvents(urls);

        for (VideoPlaybackListener listener : listeners) {
            if (listener != null) {
                listener.onVideoStart();
            }
        }
    }

    @Override
    public void onVideoStarted(int width) {
        String message = StringDecoder.decode("") + width;

        final int W = getWidth();
        final int H = getHeight();

        final int w = ((VideoPlayer) player).mediaPlayer.getVideoWidth();
        final int h = ((VideoPlayer) player).mediaPlayer.getVideoHeight();

        final float s1 = w == 0 ? 0.0f : (float) W / w;
        final float s2 = h == 0 ? 0.0f : (float) H / h;

        final float s = s1 < s2 ? s1 : s2;

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (w * s), (int) (h * s));
        params.gravity = Gravity.CENTER;
        maskView.setLayoutParams(params);
        ((VideoPlayer) player).getView().setLayoutParams(params);
        controller.getControllerView().setLayoutParams(params);

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        setLayoutParams(layoutParams);

        if (tracker != null) {
            tracker.put(StringDecoder.decode(""), String.valueOf(width));
            tracker.put(StringDecoder.decode(""), String.valueOf(SystemClock.elapsedRealtime()));
        }

        controller.setLoadingVisibility(false);
        controller.setPlayButtonVisibility(true);

        for (VideoPlaybackListener listener : listeners) {
            if (listener != null) {
                listener.onVideoStarted(width);
            }
        }

        // In display modes 1 and 2, playback resumes on its own and the play button is hidden when
        // the view passes `ViewUtils.isVisibleEnough(this, 1, 1)`.
        if ((displayMode == 1 || displayMode == 2)) {
            if (ViewUtils.isVisibleEnough(this, 1, 1)) {
                controller.setPlayButtonVisibility(false);
                ((VideoPlayer) player).resume();
            }
        }
    }

    @Override
    public void onProgressUpdate(final int position, final int duration) {
        String message = StringDecoder.decode("") + position + StringDecoder.decode("") + duration;
        // Writes a single combined position/duration/started value under one key on each update,
        // replacing the previous one.
        if (tracker != null) {
            tracker.put(StringDecoder.decode(""), StringDecoder.decode("") + position + StringDecoder.decode("") + duration +
                    StringDecoder.decode("") + started + StringDecoder.decode(""));
        }
        for (VideoPlaybackListener listener : listeners) {
            if (listener != null) {
                listener.onProgressUpdate(position, duration);
            }
        }
    }

    @Override
    public void onSoundChanged(boolean unmute) {
        String message = StringDecoder.decode("") + unmute;
    }

    /**
     * Acts only if the view is still detached and playback has not already been stopped, so a stop
     * that already happened is not repeated.
     */
    public Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            if (!attached && !stopped) {
                stopPlayback();
            }
        }
    };
}
