/*
 * Drives a single ad video. It owns a player created on demand, a VideoLayout inflated at
 * construction, and a MessageHandler that receives the player's events and passes them to
 * handleMessage. playVideo prepares the player but holds the actual start until both the layout
 * and a rendering surface are ready; the surface and texture callbacks then run the held work.
 * Tasks posted on the handler refresh progress, poll buffering and enforce a buffering timeout.
 * handleMessage tracks position, duration, buffering and completion and forwards them to the
 * layout and the PlaybackCallback. Subclasses supply the player type and the lifecycle hooks, and
 * release stops the player and clears every posted task and message.
 */
package com.bytedance.sdk.openadsdk.core.video.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.core.model.AdInfo;
import com.bytedance.sdk.openadsdk.core.video.events.VideoPlayer;
import com.bytedance.sdk.openadsdk.core.video.helper.VideoViewUtils;
import com.bytedance.sdk.openadsdk.core.video.model.VideoReportParams;
import com.bytedance.sdk.openadsdk.core.video.nativevideo.SurfaceCallback;
import com.bytedance.sdk.openadsdk.core.video.nativevideo.VideoEventListener;
import com.bytedance.sdk.openadsdk.core.video.nativevideo.VideoHost;
import com.bytedance.sdk.openadsdk.core.video.nativevideo.VideoLayout;
import com.bytedance.sdk.openadsdk.core.video.nativevideo.VideoListener;
import com.bytedance.sdk.openadsdk.core.video.renderview.RenderView;
import com.bytedance.sdk.openadsdk.core.widget.NetworkTipView;
import com.bytedance.sdk.openadsdk.utils.AdUtils2;
import com.bytedance.sdk.openadsdk.utils.DisplayUtils;
import com.bytedance.sdk.openadsdk.utils.Logger2;
import com.bytedance.sdk.openadsdk.utils.MessageHandler;
import com.bytedance.sdk.openadsdk.utils.NetworkUtil2;
import com.bytedance.sdk.openadsdk.utils.ResourceUtils;
import com.hunting.matrix_callershow.StringDecoder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class BaseVideoController
        implements VideoEventListener, SurfaceCallback, MessageHandler.Callback {

    /**
     * Receives the player's messages, because the VideoPlayer is built with this handler, and runs
     * every delayed task below; its callback is handleMessage.
     */
    private final MessageHandler handler = new MessageHandler(this);
    private VideoLayout videoLayout;
    public final AdInfo adModel;
    private final ViewGroup container;
    private VideoPlayer player;
    private WeakReference<VideoListener> videoListener;
    public final WeakReference<Context> contextRef;
    /**
     * Slot id derived from the creative id. When the player type is 3, it keys the per-layout
     * buffer timeout.
     */
    private int layoutType;
    /**
     * Last seen network type. onNetworkChanged compares against it, so repeated broadcasts for the
     * same type are ignored.
     */
    private int networkType = 1;
    private boolean receiverRegistered = false;
    private boolean fullScreen = false;
    private boolean controlsEnabled = true;
    /**
     * Runnables waiting for both a ready layout and a ready surface. The list is created lazily
     * and emptied by flushPendingTasks.
     */
    private ArrayList<Runnable> pendingTasks;
    /**
     * Set by the surface and texture callbacks. Together with the layout's readiness, it decides
     * whether runWhenReady runs a task at once or queues it.
     */
    private boolean surfaceReady;
    /**
     * MEDIA_INFO_VIDEO_RENDERING_START exists from API 17. On older devices the first-start
     * bookkeeping moves to message 305 instead.
     */
    private final boolean apiSupported = Build.VERSION.SDK_INT >= 17;
    /**
     * Set once, either at the first rendering start on API 17+ or at the first 305 message
     * otherwise. It gates the one-time load hook and the pause and resume hooks.
     */
    private boolean started = false;                        // 播放开始
    /**
     * Set on the first 302 message. After that the pause and resume hooks stop firing, and
     * onPlayStart0 is not called again.
     */
    private boolean firstShown = false;
    /**
     * Wall-clock start of the attempt. It is stamped again when the queued play actually runs, so
     * playedTime measures from the real start.
     */
    private long playStartTime = 0;
    private boolean soundOn = true;
    private boolean mute = false;
    /**
     * Total length in ms. Message 108 fills it only with positive values, and while it is not
     * positive, onProgressUpdate forces the seek position to 0.
     */
    public long duration;
    /**
     * Playback progress, offset included, captured on each pauseVideo call.
     */
    public long pausedPosition;
    /**
     * Target chosen by dragging the seek bar; it is applied only when the drag stops.
     */
    private long seekPosition;
    private long playedTime = 0;                  // 播放流程
    private long currentPosition = 0;     // 当前的播放位置
    /**
     * Furthest position reached, raised through max updates. For example, positions 5000 then 3000
     * leave it at 5000, and getBufferPercent reports it against duration.
     */
    private long maxPosition = 0;
    /**
     * Added to the player's current and elapsed time in getPlaybackProgress and getPlayedDuration.
     */
    private long offset = 0;
    /**
     * True after handleNetworkChange paused playback. It is cleared when the network type becomes
     * 4 or when the user resumes from the network tip.
     */
    private boolean pausedByNetwork = false;        // 暂停状态
    /**
     * Set when the user resumes from the network tip. While it is true, onNetworkChanged leaves
     * playback alone.
     */
    private boolean userStopped = false;
    /**
     * Reported by isStarted and set at the end of the 302 message handling.
     */
    private boolean playbackActive = false;
    /**
     * True between a buffering-start info message and the next buffering-end or rendering-start
     * message.
     */
    private boolean buffering;
    protected Map<String, Object> extraParams = null;
    /**
     * Stamped on message 314. bufferDuration is the elapsed-realtime gap from this stamp to the
     * first start, and it is later passed into the load parameters.
     */
    protected long bufferStart = 0; // 开始加载时间
    protected long bufferDuration = 0;
    /**
     * True when the url does not start with the prefix checked in playVideo.
     */
    protected boolean remoteSource = false;
    private VideoEventListener.PlaybackCallback playerCallback;
    /**
     * Set together with started at the first rendering start on API 17+.
     */
    protected boolean renderedOnce = false;
    /**
     * Posted once, 100 ms after the queued play runs, to ask the player for a progress refresh.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (player != null) {
                player.refreshProgress();
            }
        }
    };
    /**
     * Fires when buffering outlasts the delay set by scheduleTimeout. It is cancelled by buffering
     * end, rendering start, errors, message 302, messages 305 and 306, and release.
     */
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (playerCallback != null) {
                playerCallback.onBufferTimeout();
            }
        }
    };
    /**
     * Reposts itself every 200 ms after the initial 800 ms delay from startPeriodicUpdate. It
     * refreshes progress only while duration is not yet positive, and it refreshes buffering on
     * every run. It keeps running until stopPeriodicUpdate or release removes it.
     */
    private final Runnable periodicTask = new Runnable() {
        @Override
        public void run() {
            if (player != null) {
                if (duration <= 0) {
                    player.refreshProgress();
                }
                player.refreshBuffer();
            }
            handler.postDelayed(this, 200L);
        }
    };
    /**
     * Compares the broadcast action with two action strings from StringDecoder. A match with the
     * first pauses playback; a match with the second re-checks the network through
     * onNetworkChanged.
     */
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (StringDecoder.decode("").equals(action)) {
                pauseVideo();
            } else if (StringDecoder.decode("").equals(action)) {
                onNetworkChanged(context);
            }
        }
    };

    /**
     * adModel is assigned before initView because the VideoLayout built there receives it. adModel
     * must be non-null, since its creative id is read right after.
     */
    protected BaseVideoController(Context context, ViewGroup container, AdInfo adModel) {
        this.networkType = NetworkUtil2.getNetworkType(context);
        this.container = container;
        this.contextRef = new WeakReference<>(context);
        this.adModel = adModel;
        initView(context);
        this.layoutType = AdUtils2.getAdSlotId(this.adModel.getCreativeId());
    }

    @SuppressLint("InflateParams")
    private void initView(Context context) {
        // The layout is built with controls and a progress display enabled.
        EnumSet<VideoHost.Feature> features = EnumSet.noneOf(VideoHost.Feature.class);
        features.add(VideoHost.Feature.CONTROLS);
        features.add(VideoHost.Feature.PROGRESS);
        // Inflated with the application context and no parent; playVideo later hands the layout
        // its container through setContainer.
        View root = LayoutInflater.from(context.getApplicationContext()).inflate(
                ResourceUtils.getLayoutId(context, StringDecoder.decode("")), null, false);
        videoLayout = new VideoLayout(context.getApplicationContext(), root, true, features, adModel, this);
        videoLayout.setHost(this);
    }

    /**
     * Starts a new playback attempt: it records mute and an optional resume position, resets the
     * layout, creates the player on first use, then prepares the player and queues the start.
     * Returns false for an empty url or when loadVideo throws. The width and height only size the
     * layout, and url2, list and s are not read here.
     */
    @Override
    public boolean playVideo(String url, String url2, int videoWidth, int videoHeight, List<String> list, String s,
                             long position, boolean muted) {
        Logger2.debug(StringDecoder.decode(""), StringDecoder.decode("") + url);
        if (TextUtils.isEmpty(url)) {
            Logger2.error(StringDecoder.decode(""), StringDecoder.decode(""));
            return false;
        }
        // Any url not starting with this prefix counts as remote.
        remoteSource = !url.startsWith(StringDecoder.decode(""));
        this.mute = muted;
        // A position of 0 or less keeps the previous currentPosition, so the queued play resumes
        // from wherever the controller last was.
        if (position > 0) {
            currentPosition = position;
            maxPosition = (maxPosition > currentPosition ? maxPosition : currentPosition);
        }
        if (videoLayout != null) {
            videoLayout.reset();
            videoLayout.prepareView();
            videoLayout.setVideoSize(videoWidth, videoHeight);
            videoLayout.setContainer(this.container);
        }
        // The player is reused across calls and recreated only after release has nulled it. The
        // handler passed in is where all player messages arrive.
        if (player == null) {
            player = new VideoPlayer(handler);
        }
        playedTime = 0;
        try {
            loadVideo(url);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    @Override
    public VideoPlayer getPlayer() {
        return player;
    }

    @Override
    public VideoLayout getVideoLayout(){
        return this.videoLayout;
    }

    @Override
    public long getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Also raises maxPosition. For example, with a maximum of 8000, position 9000 raises it to
     * 9000, while position 4000 leaves it at 8000.
     */
    @Override
    public void setCurrentPosition(long position) {
        this.currentPosition = position;
        this.maxPosition = maxPosition > this.currentPosition ? maxPosition : this.currentPosition;
    }

    @Override
    public void setSoundOn(boolean soundOn) {
        this.soundOn = soundOn;
        // Relies on videoLayout being set, which the constructor does through initView.
        this.videoLayout.setSoundOn(soundOn);
    }

    @Override
    public boolean isPausedByNetwork() {
        return pausedByNetwork;
    }

    @Override
    public void setOffset(long offset) {
        this.offset = offset;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public long getVideoPosition() {
        // Raw player position, without the offset that getPlaybackProgress adds.
        return getPlayer() == null ? 0L : getPlayer().getPosition();
    }

    @Override
    public long getPlaybackProgress() {
        // Adds offset: with offset 2000 and player time 3000 it returns 5000. Returns 0 when no
        // player exists.
        return player == null ? 0 : player.getCurrentTime() + offset;
    }

    @Override
    public void setMute(boolean muted) {
        mute = muted;
        if (player != null) {
            player.setMuted(muted);
        }
    }

    @Override
    public long getPlayedDuration() {
        return player == null ? 0 : player.getElapsedTime() + offset;
    }

    @Override
    public boolean isStarted() {
        // Reflects playbackActive, which the 302 handling sets, not the started flag.
        return this.playbackActive;
    }

    @Override
    public void setPlaybackActive(boolean playbackActive) {
        this.playbackActive = playbackActive;
    }

    @Override
    public boolean isBuffering() {
        return this.buffering;
    }

    @Override
    public void setControlsEnabled(boolean controlsEnabled) {
        this.controlsEnabled = controlsEnabled;
    }

    @Override
    public int getBufferPercent() {
        // Percent of duration reached by the furthest position, not by the current one.
        return VideoViewUtils.calcPercent(this.maxPosition, duration);
    }

    @Override
    public void setExtraParams(Map<String, Object> extra) {
        this.extraParams = extra;
    }

    /**
     * Prepares the player with report parameters (url, label, slot id and type 1), then hides and
     * re-shows the view and defers the actual play until the surface exists.
     */
    private void loadVideo(String url) throws Exception {
        if (player != null) {
            VideoReportParams reportParams = new VideoReportParams();
            reportParams.url = url;
            if (adModel != null) {
                if (adModel.getVideo() != null) {
                    reportParams.label = this.adModel.getVideo().getLabel();
                }
                reportParams.adId = String.valueOf(AdUtils2.getAdSlotId(this.adModel.getCreativeId()));
            }
            reportParams.type = 1;
            player.prepare(reportParams);
        }
        // First stamp; the queued runnable overwrites it when play really begins.
        playStartTime = System.currentTimeMillis();
        if (!TextUtils.isEmpty(url)) {
            // 8 and 0 are View.GONE and View.VISIBLE.
            videoLayout.setViewVisibility(8);
            videoLayout.setViewVisibility(0);
            runWhenReady(new Runnable() {
                @Override
                public void run() {
                    playStartTime = System.currentTimeMillis();
                    videoLayout.setState(0);
                    // Starts from the beginning when no resume position exists, otherwise from
                    // currentPosition.
                    if (player != null && currentPosition == 0) {
                        player.play(true, 0, !mute);
                    } else if (player != null) {
                        player.play(true, currentPosition, !mute);
                    }
                    if (handler != null) {
                        handler.postDelayed(progressTask, 100);
                    }
                    // Starts the 200 ms polling chain alongside the one-shot progress refresh.
                    startPeriodicUpdate();
                }
            });
        }
    }

    /**
     * Chooses the buffering timeout by player type. Types 1 and 2 use a settings value in seconds
     * converted to ms (8 becomes 8000). Type 3 uses the per-layout value as returned. Any other
     * type uses 5. The pending timeout is removed first, so each buffering start restarts the
     * countdown instead of stacking a second one.
     */
    private void scheduleTimeout() {
        int threshold;
        int playerType = this.getPlayerType();
        if (playerType == 2 || playerType == 1) {
            threshold = AppContextHolder.getSettings().getBufferTimeoutSeconds() * 1000;
        } else if (playerType == 3) {
            threshold = AppContextHolder.getSettings().getBufferTimeout(String.valueOf(this.layoutType));
        } else {
            threshold = 5;
        }
        handler.removeCallbacks(timeoutTask);
        handler.postDelayed(timeoutTask, threshold);
    }

    private void startPeriodicUpdate() {
        // Removing any queued run first keeps at most one 200 ms chain alive.
        stopPeriodicUpdate();
        handler.postDelayed(periodicTask, 800);
    }

    private void stopPeriodicUpdate() {
        handler.removeCallbacks(periodicTask);
    }

    @Override
    public void setVideoListener(VideoListener listener) {
        videoListener = new WeakReference<>(listener);
    }

    /**
     * Handles message 302. It cancels the buffering timeout, hides loading, stores the time since
     * play start, reports onComplete with the reached percent, and shows the end card when
     * AdUtils2 allows it. Only on the first call does it invoke onPlayStart0 and pin progress and
     * positions to the full duration. Does nothing once the context has been collected.
     */
    private void onVideoReady(int what) {
        if (!isContextAlive()) {
            return;
        }
        if (videoLayout == null) {
            return;
        }
        this.handler.removeCallbacks(this.timeoutTask);
        this.videoLayout.hideLoading();
        // Example: a start stamp of 1000 with the clock now at 16000 gives 15000 ms.
        this.playedTime = System.currentTimeMillis() - this.playStartTime;
        if (this.playerCallback != null) {
            this.playerCallback.onComplete(this.playedTime, VideoViewUtils.calcPercent(this.currentPosition, this.duration));
        }
        if (AdUtils2.shouldShowEndCard(adModel)) {
            videoLayout.showEndCard(adModel, this.contextRef, true);
        }
        if (!this.firstShown) {
            this.onPlayStart0();
            this.firstShown = true;
            long duration = this.duration;
            // Both arguments are the duration, so the bar shows 100 percent.
            updateProgress(duration, duration);
            this.maxPosition = this.currentPosition = this.duration;
        }
        this.playbackActive = true;
    }

    private boolean isContextAlive() {
        return contextRef != null && contextRef.get() != null;
    }

    /**
     * Runs the task immediately only when both the layout and the surface are ready. Otherwise it
     * waits in pendingTasks until a surface or texture callback flushes it. A null task is
     * dropped.
     */
    private void runWhenReady(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (videoLayout.isReady() && surfaceReady) {
            runnable.run();
        } else {
            queueRunnable(runnable);
        }
    }

    private void queueRunnable(Runnable runnable) {
        if (pendingTasks == null) {
            pendingTasks = new ArrayList<>();
        }
        pendingTasks.add(runnable);
    }

    /**
     * Runs a copy so tasks that queue more work cannot disturb the iteration. The list is cleared
     * afterwards, which also drops anything queued during the run. Flushing does not recheck the
     * layout's readiness.
     */
    private void flushPendingTasks() {
        if (pendingTasks == null || pendingTasks.isEmpty()) {
            return;
        }
        ArrayList<Runnable> copy = new ArrayList<>(pendingTasks);
        Iterator<Runnable> iterator = copy.iterator();
        while (iterator.hasNext()) {
            Runnable r = iterator.next();
            r.run();
        }
        pendingTasks.clear();
    }

    @Override
    public void setPlayerCallback(VideoEventListener.PlaybackCallback callback) {
        this.playerCallback = callback;
    }

    /**
     * Captures progress before pausing. The onPlayPause hook fires only after the first start and
     * before the first 302 message.
     */
    @Override
    public void pauseVideo() {
        pausedPosition = getPlaybackProgress();
        if (player != null) {
            player.pausePlayback();
        }
        if (!this.firstShown && this.started) {
            this.onPlayPause();
        }
    }

    /**
     * Pauses the player like pauseVideo, but without capturing progress or firing the pause hook.
     */
    @Override
    public void stopVideo() {
        if (player != null) {
            player.pausePlayback();
        }
    }

    /**
     * Resumes from currentPosition, passing false as the first argument unlike seekTo and the
     * initial start, and restarts the periodic poll. The resume hook follows the same window as
     * the pause hook.
     */
    @Override
    public void resumeVideo() {
        if (videoLayout != null) {
            videoLayout.reset();
            videoLayout.hideControls();
            videoLayout.showProgress();
        }
        if (player != null) {
            player.play(false, currentPosition, !mute);
            startPeriodicUpdate();
        }
        if (!this.firstShown && this.started) {
            this.onPlayResume0();
        }
    }

    /**
     * Fires only the resume hook, within the same window, without touching the player.
     */
    public void resumeIfNeeded() {
        if (!this.firstShown && this.started) {
            this.onPlayResume0();
        }
    }

    /**
     * Restarts play from the given position with the first argument true, resetting the layout and
     * the periodic poll. maxPosition only rises.
     */
    public void seekTo(long position) {
        this.currentPosition = position;
        this.maxPosition = maxPosition > this.currentPosition ? maxPosition : this.currentPosition;
        if (videoLayout != null) {
            videoLayout.reset();
        }
        if (player != null) {
            player.play(true, this.currentPosition, !mute);
            startPeriodicUpdate();
        }
    }

    /**
     * Releases and drops the player so the next playVideo builds a new one, and releases the
     * layout's view. removeCallbacksAndMessages(null) clears every posted task and message,
     * including the polling chain. Dropping playerCallback stops later events from being reported.
     */
    @Override
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        if (videoLayout != null) {
            videoLayout.releaseView();
        }
        if (handler != null) {
            handler.removeCallbacks(timeoutTask);
            handler.removeCallbacks(progressTask);
            handler.removeCallbacksAndMessages(null);
            stopPeriodicUpdate();
        }
        playerCallback = null;
    }

    @Override
    public void releaseFromWindow(boolean force) {
        this.release();
    }

    @Override
    public void onDestroy() {
        this.release();
    }

    /**
     * Dispatches player messages posted to the handler. Messages are dropped when there is no
     * layout or once the context has been collected.
     */
    @Override
    public void handleMessage(Message message) {
        if (videoLayout == null || message == null) {
            return;
        }
        if (contextRef == null || contextRef.get() == null) {
            return;
        }
        switch (message.what) {
            case 109:
                // 109 carries the current position in ms. It updates both positions and pushes
                // progress to the layout and the callback.
                if (message.obj instanceof Long) {
                    this.currentPosition = (Long) message.obj;
                    this.maxPosition = maxPosition > this.currentPosition ? maxPosition : this.currentPosition;
                    updateProgress(this.currentPosition, this.duration);
                }
                break;
            case 108:
                // 108 carries the duration. Non-positive values are ignored, so a known duration
                // is not wiped.
                if (message.obj instanceof Long && (Long) message.obj > 0) {
                    this.duration = (Long) message.obj;
                }
                break;
            case 308:
                // 308 is reported through onPlayError with extra 0.
                onPlayError(308, 0);
                break;
            case 311:
                // Fit mode 0 uses the aspect-preserving layout only; any other mode goes through
                // the screen-filling path.
                if (adModel != null && adModel.getFitMode() == 0) {
                    onVideoSizeFit();
                } else {
                    fitVideoToScreen();
                }
                break;
            case 314:
                // Marks the start of loading for the bufferDuration measurement.
                bufferStart = SystemClock.elapsedRealtime();
                break;
            case 304: {
                // arg1 holds the MediaPlayer info code.
                int what = message.arg1;
                if (videoLayout != null) {
                    if (what == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END
                            || what == android.media.MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        videoLayout.hideLoading();
                        handler.removeCallbacks(timeoutTask);
                        this.buffering = false;
                    } else if (what == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        videoLayout.showBuffering();
                        scheduleTimeout();
                        this.buffering = true;
                    }
                }
                // On API 17+, the first rendering start records the load time and fires
                // onPlayLoading once; started then opens the pause and resume hook window.
                if (apiSupported && (what == android.media.MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) && !started) {
                    bufferDuration = SystemClock.elapsedRealtime() - bufferStart;
                    onPlayLoading();
                    started = true;
                    renderedOnce = true;
                }
                break;
            }
            case 303:
                // arg1 and arg2 hold what and extra. Besides the hook, it clears the timeout and
                // reports onError with the reached percent.
                onPlayError(message.arg1, message.arg2);
                handler.removeCallbacks(timeoutTask);
                if (videoLayout != null) {
                    videoLayout.hideLoading();
                }
                if (this.playerCallback != null) {
                    this.playerCallback.onError(this.playedTime, VideoViewUtils.calcPercent(this.currentPosition, this.duration));
                }
                break;
            case 305:
                if (handler != null) {
                    handler.removeCallbacks(timeoutTask);
                }
                // On pre-17 devices, the first 305 records the load time and fires onPlayStop
                // once, in place of the rendering-start branch above.
                if (!apiSupported && !started) {
                    bufferDuration = SystemClock.elapsedRealtime() - bufferStart;
                    onPlayStop();
                    started = true;
                }
                if (videoLayout != null) {
                    videoLayout.hideLoading();
                }
                break;
            case 306:
                // 306 only cancels the timeout and hides loading.
                handler.removeCallbacks(timeoutTask);
                if (videoLayout != null) {
                    videoLayout.hideLoading();
                }
                break;
            case 302:
                onVideoReady(message.what);
                break;
            default:
                break;
        }
    }

    // true when the view, the player or the ad data don't allow resizing to the screen
    private boolean isPlayerReady() throws Throwable {
        // A cover image or render type 1 also blocks resizing, as does a missing render view or
        // media player.
        return contextRef == null || contextRef.get() == null || getVideoView() == null
                || player == null || player.getMediaPlayer() == null || adModel == null
                || adModel.getCover() != null || adModel.getRenderType() == 1;
    }

    /**
     * Sizes the render view and the container to the screen. A portrait video in normal mode, or a
     * landscape video when image mode is 15, is handed to layoutVideo. Otherwise the view fills
     * the screen. The exception is an exactly 16:9 video on a screen wider than 16:9 (or 9:16 on a
     * narrower screen when rotated), which gets a 16:9 box. Failures are logged and swallowed.
     */
    private void fitVideoToScreen() {
        try {
            Logger2.info(StringDecoder.decode(""), StringDecoder.decode("") + adModel.getAdId());
            if (isPlayerReady()) {
                return;
            }
            Logger2.info(StringDecoder.decode(""), StringDecoder.decode(""));
            final int wh[] = DisplayUtils.getScreenSize(AppContextHolder.getContext());
            final MediaPlayer mp = player.getMediaPlayer();
            // Image mode 15 switches both the delegation test and the ratio check to their rotated
            // forms.
            boolean rotated = adModel.getImageMode() == 15;
            float screenWidth = (float) wh[0];
            float screenHeight = (float) wh[1];
            float videoWidth = (float) mp.getVideoWidth();
            float videoHeight = (float) mp.getVideoHeight();
            if (rotated) {
                if (videoWidth > videoHeight) {
                    Logger2.debug(StringDecoder.decode(""), StringDecoder.decode(""));
                    layoutVideo(screenWidth, screenHeight, videoWidth, videoHeight, true);
                    return;
                }
            } else if (videoWidth < videoHeight) {
                Logger2.debug(StringDecoder.decode(""), StringDecoder.decode(""));
                layoutVideo(screenWidth, screenHeight, videoWidth, videoHeight, false);
                return;
            }
            // Example: a 1920x1080 video on a 2400x1080 screen gives ratios of 1.78 and 2.22, so
            // the normal branch matches and the box becomes 2400x1350.
            float videoRatio = videoWidth / videoHeight;
            float screenRatio = screenWidth / screenHeight;
            boolean adjusted = false;
            float portraitRatio = 0.5625f;
            float landscapeRatio = 16.0f / 9.0f;
            Logger2.debug(StringDecoder.decode(""), StringDecoder.decode("") + screenHeight
                    + StringDecoder.decode("") + screenWidth);
            Logger2.debug(StringDecoder.decode(""), StringDecoder.decode("") + videoHeight
                    + StringDecoder.decode("") + videoWidth);
            Logger2.debug(StringDecoder.decode(""), StringDecoder.decode("") + videoRatio
                    + StringDecoder.decode("") + screenRatio
                    + StringDecoder.decode("") + portraitRatio
                    + StringDecoder.decode("") + landscapeRatio);
            if (rotated) {
                // The ratios are compared with ==, so only videos whose float ratio equals 9/16 or
                // 16/9 exactly take these paths.
                if (screenRatio < portraitRatio && videoRatio == portraitRatio) {
                    adjusted = true;
                    videoHeight = screenHeight;
                    videoWidth = videoHeight * 9.0f / 16.0f;
                }
            } else {
                if (screenRatio > landscapeRatio && videoRatio == landscapeRatio) {
                    adjusted = true;
                    videoWidth = screenWidth;
                    videoHeight = videoWidth * 9.0f / 16.0f;
                }
            }
            Logger2.info(StringDecoder.decode(""), StringDecoder.decode("") + videoHeight
                    + StringDecoder.decode("") + videoWidth);
            // Any other shape is stretched to the full screen size.
            if (!adjusted) {
                Logger2.info(StringDecoder.decode(""), StringDecoder.decode("") + screenHeight
                        + StringDecoder.decode("") + screenWidth);
                videoWidth = screenWidth;
                videoHeight = screenHeight;
            }
            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) videoWidth, (int) videoHeight);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            if (getVideoView() != null) {
                if (getVideoView() instanceof TextureView) {
                    ((TextureView) getVideoView()).setLayoutParams(params);
                } else if (getVideoView() instanceof SurfaceView) {
                    ((SurfaceView) getVideoView()).setLayoutParams(params);
                }
                // The container is resized to the same box, but only when a render view exists and
                // the container already has layout params.
                final ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.height = (int) videoHeight;
                    layoutParams.width = (int) videoWidth;
                    container.setLayoutParams(layoutParams);
                }
            }
            Logger2.debug(StringDecoder.decode(""), StringDecoder.decode(""));
        } catch (Throwable e) {
            Logger2.infoWithCause(StringDecoder.decode(""), StringDecoder.decode(""), e);
        }
    }

    /**
     * Aspect-preserving sizing for fit mode 0. It passes the screen size and the media player's
     * size straight to layoutVideo, and returns early when any needed object is gone.
     */
    private void onVideoSizeFit() {
        try {
            if (contextRef == null || contextRef.get() == null || getVideoView() == null
                    || this.player == null || this.player.getMediaPlayer() == null || adModel == null) {
                return;
            }
            boolean rotated = adModel.getImageMode() == 15;
            int[] wh = DisplayUtils.getScreenSize(AppContextHolder.getContext());
            float screenWidth = (float) wh[0];
            float screenHeight = (float) wh[1];
            MediaPlayer mp = player.getMediaPlayer();
            float videoWidth = (float) mp.getVideoWidth();
            float videoHeight = (float) mp.getVideoHeight();
            layoutVideo(screenWidth, screenHeight, videoWidth, videoHeight, rotated);
            Logger2.debug(StringDecoder.decode(""), StringDecoder.decode(""));
        } catch (Throwable e) {
            Logger2.errorWithCause(StringDecoder.decode(""), StringDecoder.decode(""), e);
        }
    }

    /**
     * Scales the render view to the canvas, centred and keeping the aspect ratio. Player sizes of
     * zero or less fall back to the ad's video size; if those are also not positive, nothing
     * changes. Normal mode handles only portrait or square video and fits the height. Rotated mode
     * handles only landscape or square video and fits the width. Other shapes leave the view
     * untouched.
     */
    private void layoutVideo(float canvasWidth, float canvasHeight, float videoWidth, float videoHeight, boolean rotated) {
        try {
            Logger2.debug(StringDecoder.decode(""), StringDecoder.decode("") + canvasWidth
                    + StringDecoder.decode("") + canvasHeight);
            Logger2.debug(StringDecoder.decode(""), StringDecoder.decode("") + videoHeight
                    + StringDecoder.decode("") + videoWidth);
            if (videoWidth <= 0.0F || videoHeight <= 0.0F) {
                videoWidth = (float) adModel.getVideo().getWidth();
                videoHeight = (float) adModel.getVideo().getHeight();
            }
            if (videoHeight <= 0.0F || videoWidth <= 0.0F) {
                return;
            }
            RelativeLayout.LayoutParams params = null;
            if (!rotated) {
                if (videoWidth > videoHeight) {
                    return;
                }
                Logger2.debug(StringDecoder.decode(""), StringDecoder.decode(""));
                // Example: 720x1280 on a 1080x2340 canvas gives 720*2340/1280 = 1316.25, so the
                // view becomes 1316x2340.
                params = new RelativeLayout.LayoutParams((int) (videoWidth * canvasHeight / videoHeight), (int) canvasHeight);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
            } else if (videoWidth < videoHeight) {
                return;
            } else {
                Logger2.debug(StringDecoder.decode(""), StringDecoder.decode(""));
                // Example: 1280x720 on a 1080-wide canvas gives 720*1080/1280 = 607.5, so the view
                // becomes 1080x607.
                params = new RelativeLayout.LayoutParams((int) canvasWidth, (int) (videoHeight * canvasWidth / videoWidth));
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
            }
            if (getVideoView() != null) {
                if (getVideoView() instanceof TextureView) {
                    ((TextureView) getVideoView()).setLayoutParams(params);
                } else if (getVideoView() instanceof SurfaceView) {
                    ((SurfaceView) getVideoView()).setLayoutParams(params);
                }
            }
        } catch (Throwable e) {
            Logger2.errorWithCause(StringDecoder.decode(""), StringDecoder.decode(""), e);
        }
    }

    /**
     * A click handles three cases. A playing video pauses and shows the controls. A paused one
     * resumes. Any other state reattaches the container and restarts from currentPosition through
     * seekTo.
     */
    @Override
    public void onVideoClick(VideoHost host, View videoView) {
        if (player == null || !isContextAlive()) {
            return;
        }
        if (player.isPlaying()) {
            pauseVideo();
            this.videoLayout.setControlsVisible(true, false);
            this.videoLayout.updateControls();
        } else if (!player.isPaused()) {
            if (videoLayout != null) {
                videoLayout.setContainer(container);
            }
            seekTo(currentPosition);
            if (videoLayout != null) {
                videoLayout.setControlsVisible(false, false);
            }
        } else {
            resumeVideo();
            if (videoLayout != null) {
                videoLayout.setControlsVisible(false, false);
            }
        }
    }

    public boolean isPlayerActive() {
        // Reports the player's prepared state.
        return player.isPrepared();
    }

    public boolean isPlayingNow() {
        return player != null && player.isPlaying();
    }

    /**
     * Optionally resets the layout views before seeking; does nothing without a player.
     */
    private void setSeekWithReset(final long ms, final boolean reset) {
        if (player == null) {
            return;
        }
        if (reset) {
            resetViews();
        }
        player.seekTo(ms);
    }

    /**
     * Restarts the periodic poll that onSeekStart stopped, then seeks to the position computed in
     * onProgressUpdate. The views are reset when the layout says the seek bar can show.
     */
    @Override
    public void onSeekStop(final VideoHost host, int seekBar) {
        if (player == null) {
            return;
        }
        startPeriodicUpdate();
        boolean visible = isViewVisible(seekBar);
        setSeekWithReset(seekPosition, visible);
    }

    private boolean isViewVisible(int seekBar) {
        return videoLayout.canShow(seekBar);
    }

    /**
     * Stops the periodic poll for the length of the drag; onSeekStop restarts it.
     */
    @Override
    public void onSeekStart(VideoHost host, int seekBar) {
        if (player != null) {
            stopPeriodicUpdate();
        }
        if (videoLayout != null) {
            videoLayout.updateControls();
        }
    }

    /**
     * Converts the bar value to ms by scaling duration by progress over an integer resource read
     * from the context. For example, progress equal to half that maximum on a 40000 ms video gives
     * 20000. fromUser is not read.
     */
    @Override
    public void onProgressUpdate(VideoHost host, int progress, boolean fromUser) {
        if (!isContextAlive()) {
            return;
        }
        Context context = contextRef.get();
        seekPosition = (long) (progress * duration * 1.0F / ResourceUtils.getInteger(context, StringDecoder.decode("")));
        // The result is truncated to int, and forced to 0 while duration is not positive.
        seekPosition = duration > 0 ? (int) seekPosition : 0;
        if (videoLayout != null) {
            videoLayout.setSeekPosition(seekPosition);
        }
    }

    /**
     * Stores position and duration, pushes them and their percent to the layout, then passes them
     * to the PlaybackCallback. Callback exceptions are logged, so they cannot break message
     * handling.
     */
    private void updateProgress(long currentTimeMs, long totalDurationMs) {
        this.currentPosition = currentTimeMs;
        this.duration = totalDurationMs;
        videoLayout.setProgress(currentTimeMs, totalDurationMs);
        int percent = VideoViewUtils.calcPercent(currentTimeMs, totalDurationMs);
        videoLayout.setProgressPercent(percent);
        try {
            if (this.playerCallback != null) {
                this.playerCallback.onProgressUpdate(currentTimeMs, totalDurationMs);
            }
        } catch (Throwable e) {
            Logger2.infoWithCause(StringDecoder.decode(""), StringDecoder.decode(""), e);
        }
    }

    @Override
    public void onVideoTap(VideoHost host, View videoView) {
        changeFullScreen(host, videoView, false, false);
    }

    /**
     * Flips the full-screen flag first, even when the context is not an Activity and nothing else
     * happens. Entering uses reverse landscape (8) when flag1 is set, else landscape (0), and
     * moves the layout to the full-screen container. Leaving uses portrait (1) and the normal
     * container. The weakly held listener is told the new state; flag2 is not read.
     */
    public void changeFullScreen(VideoHost host, View videoView, boolean flag1, boolean flag2) {
        if (!isContextAlive()) {
            return;
        }
        setFullScreenFlag(!fullScreen);
        if (!(contextRef.get() instanceof Activity)) {
            Logger2.debug(StringDecoder.decode(""), StringDecoder.decode(""));
            return;
        }
        if (fullScreen) {
            setOrientation(flag1 ? 8 : 0);
            if (videoLayout != null) {
                videoLayout.setFullScreenContainer(container);
                videoLayout.setFullScreen(false);
            }
        } else {
            setOrientation(1);
            if (videoLayout != null) {
                videoLayout.setNormalContainer(container);
                videoLayout.setFullScreen(false);
            }
        }
        VideoListener listener = this.videoListener != null ? this.videoListener.get() : null;
        if (listener != null) {
            listener.onFullScreenChanged(fullScreen);
        }
    }

    /**
     * Applies the orientation and toggles the window's FLAG_FULLSCREEN: set for landscape and
     * reverse landscape, cleared for anything else. Exceptions from setRequestedOrientation are
     * swallowed, so the window flags still update.
     */
    public void setOrientation(int orientation) {
        if (!isContextAlive()) {
            return;
        }
        boolean fullScreen = orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        Context context = contextRef.get();
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        try {
            activity.setRequestedOrientation(orientation);
        } catch (Throwable ignored) {
            // ignore orientation errors
        }
        if (fullScreen) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onVideoMore(VideoHost host, View videoView) {
    }

    @Override
    public void onCoverClick(VideoHost host, View coverView) {
        if (videoLayout != null) {
            videoLayout.releaseView();
        }
        releaseFromWindow(true);
    }

    /**
     * Pauses when sound is on. When flag1 is set with sound off and the player not prepared, it
     * syncs the control and play-bar visibility. It then refreshes the controls and also shows
     * them if the player is still playing.
     */
    @Override
    public void onVideoStatusChanged(VideoHost host, View videoView, boolean flag1, boolean flag2) {
        if (this.soundOn) {
            pauseVideo();
        }
        if (flag1 && !soundOn && !isPlayerActive()) {
            videoLayout.setControlsVisible(!isPlayingNow(), false);
            videoLayout.setPlayBarsVisible(flag2, true, false);
        }
        if (player != null && player.isPlaying()) {
            videoLayout.updateControls();
            videoLayout.showControls();
        } else {
            videoLayout.updateControls();
        }
    }

    public void onVideoHold(VideoHost host, View videoView, boolean flag1) {
    }

    /**
     * When in full screen, returns to the normal container in portrait without notifying the
     * listener; otherwise it releases the whole controller.
     */
    @Override
    public void onFullScreenToggle(VideoHost host, View videoView) {
        if (fullScreen) {
            setFullScreenFlag(false);
            if (videoLayout != null) {
                videoLayout.setNormalContainer(container);
            }
            setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            releaseFromWindow(true);
        }
    }

    @Override
    public void onWindowChanged(VideoHost host, View videoView) {
        onVideoHold(host, videoView, false);
    }

    private void setFullScreenFlag(boolean flag) {
        this.fullScreen = flag;
    }

    @Override
    public void onStatusChanged(VideoEventListener.Status playerStatus) {
    }

    /**
     * Marks the surface ready even without a player, so a later runWhenReady can run at once. With
     * a player, the holder is attached before the flush, so queued play calls have a display.
     */
    @Override
    public void onSurfaceCreated(VideoHost host, SurfaceHolder holder) {
        this.surfaceReady = true;
        if (player == null) {
            return;
        }
        if (player != null) {
            player.setSurfaceAttached(true);
        }
        player.setDisplay(holder);
        flushPendingTasks();
    }

    @Override
    public void onSurfaceChanged(VideoHost host, SurfaceHolder holder, int format, int width, int height) {
    }

    private RenderView getVideoView() {
        if (contextRef == null || contextRef.get() == null || videoLayout == null) {
            return null;
        }
        return videoLayout.getRenderView();
    }

    @Override
    public void onVisibilityChanged(boolean flag) {
    }

    /**
     * Clearing surfaceReady makes later deferred tasks queue until a new surface arrives.
     */
    @Override
    public void onSurfaceDestroyed(VideoHost host, SurfaceHolder holder) {
        this.surfaceReady = false;
        if (player != null) {
            player.setSurfaceAttached(false);
        }
    }

    /**
     * Texture-view counterpart of onSurfaceCreated: it attaches the texture before flushing the
     * queued tasks.
     */
    @Override
    public void onTextureAvailable(VideoHost host, SurfaceTexture texture) {
        this.surfaceReady = true;
        if (player == null) {
            return;
        }
        if (player != null) {
            player.setSurfaceAttached(true);
        }
        player.setSurface(texture);
        flushPendingTasks();
    }

    @Override
    public void onTextureDestroyed(VideoHost host, SurfaceTexture texture) {
        this.surfaceReady = false;
        if (player != null) {
            player.setSurfaceAttached(false);
        }
    }

    /**
     * Replay path. It resets and shows the controls and progress, seeks to -1, then asks the
     * player to replay. maxPosition is unaffected by the -1, since it only rises.
     */
    @Override
    public void onPlayStart() {
        if (videoLayout != null) {
            videoLayout.showControls();
            videoLayout.reset();
        }
        if (videoLayout != null) {
            videoLayout.showProgress();
        }
        seekTo(-1L);
        if (player != null) {
            player.replay();
        }
    }

    /**
     * Returns the layout to its initial state; onSeekStop uses it when the seek bar can show.
     */
    private void resetViews() {
        if (videoLayout != null) {
            videoLayout.setState(0);
            videoLayout.setBarsVisible(false, false);
            videoLayout.setFullScreen(false);
            videoLayout.showControls();
            videoLayout.prepareView();
        }
    }

    /**
     * Handles network tip actions. RESUME clears the network pause and sets userStopped, so later
     * network changes no longer pause playback. value is not read.
     */
    @Override
    public void onVideoEvent(NetworkTipView.ActionType action, String value) {
        switch (action) {
            case PAUSE:
                pauseVideo();
                break;
            case RELEASE:
                this.releaseFromWindow(true);
                break;
            case RESUME:
                resumeVideo();
                pausedByNetwork = false;
                userStopped = true;
                break;
            default:
                break;
        }
    }

    /**
     * Any type other than 0 and 4 pauses playback, marks it as network-paused and shows the
     * network tip, returning the tip's result. Type 4 clears the network pause and hides the
     * controls. Type 0 changes nothing. Without a layout or ad model it returns true. previousType
     * only reaches the tip.
     */
    private boolean handleNetworkChange(int previousType) {
        int type = NetworkUtil2.getNetworkType(AppContextHolder.getContext());
        if (type != 4 && type != 0) {
            pauseVideo();
            pausedByNetwork = true;
            userStopped = false;
            if (videoLayout != null && adModel != null) {
                return videoLayout.showNetworkTip(previousType, adModel.getVideo(), true);
            }
        } else if (type == 4) {
            pausedByNetwork = false;
            if (videoLayout != null) {
                videoLayout.hideControls();
            }
        }
        return true;
    }

    /**
     * Acts only when the type differs from the stored one. For example, stored 4 with new 4
     * returns at once, while stored 4 with new 2 pauses unless userStopped is set. The stored type
     * is updated either way.
     */
    private void onNetworkChanged(Context context) {
        if (!isContextAlive()) {
            return;
        }
        int type = NetworkUtil2.getNetworkType(context);
        if (networkType == type) {
            return;
        }
        if (!userStopped) {
            // 2 is passed as the previous type to the tip, whatever the stored value is.
            handleNetworkChange(2);
        }
        networkType = type;
    }

    @Override
    public void onPlayResume() {
        if (player != null) {
            player.resume();
        }
    }

    /**
     * Merges the extras first and the load parameters second, so on a key clash the load value
     * wins. bufferDuration feeds the load parameters.
     */
    protected Map<String, Object> buildPlayParams() {
        Map<String, Object> params = new HashMap<>();
        if (extraParams != null) {
            for (Map.Entry<String, Object> entry : extraParams.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
        Map<String, Object> videoParams = AdUtils2.getLoadParams(bufferDuration, adModel, getPlayer());
        if (videoParams != null) {
            for (Map.Entry<String, Object> entry : videoParams.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
        return params;
    }

    /**
     * Uses the opposite merge order: progress parameters first and extras last, so the caller's
     * extras override.
     */
    protected Map<String, Object> buildReportParams() {
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> videoParams = AdUtils2.getProgressParams(adModel, getVideoPosition(), getPlayer());
        if (videoParams != null) {
            for (Map.Entry<String, Object> entry : videoParams.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
        if (extraParams != null) {
            for (Map.Entry<String, Object> entry : extraParams.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
        return params;
    }

    /**
     * Selects the source of the buffering timeout in scheduleTimeout.
     */
    protected abstract int getPlayerType();

    /**
     * Called for message 308 with extra 0, and for message 303 with arg1 and arg2.
     */
    protected abstract void onPlayError(int what, int extra);

    /**
     * Called once, on the first 302 message.
     */
    protected abstract void onPlayStart0();

    /**
     * Called from pauseVideo between the first start and the first 302 message.
     */
    protected abstract void onPlayPause();

    /**
     * Called from resumeVideo and resumeIfNeeded within the same window.
     */
    protected abstract void onPlayResume0();

    /**
     * Called once, at the first rendering start on API 17+.
     */
    protected abstract void onPlayLoading();

    /**
     * Called once, on the first 305 message on pre-17 devices.
     */
    protected abstract void onPlayStop();
}
