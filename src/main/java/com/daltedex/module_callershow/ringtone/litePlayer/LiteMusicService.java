/*
 * Runs a bound service that plays a queue of Music items and reports play, pause, idle and
 * queue-finished events to registered listeners. Clients bind and get the Player binder, which
 * keeps the queue in musicList under listLock, tracks the current track in playIndex and
 * playMusic, and hands audio output and focus to OnAudioFocusPlayerManager. Each track's
 * completion callback releases the player and calls next, so a queue plays through on its own. A
 * receiver registered from onCreate to onDestroy pauses and later resumes playback around two
 * external actions.
 */
package com.daltedex.module_callershow.ringtone.litePlayer;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.daltedex.dialer.base.stat.StatRecorder;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.ArrayList;
import java.util.List;

public class LiteMusicService extends Service {

    private final String TAG = getClass().getSimpleName();
    private OnAudioFocusPlayerManager audioPlayerManager = new OnAudioFocusPlayerManager();
    private Player binder = new Player();
    private PlayMode playMode;
    private ArrayList<Music> musicList = new ArrayList<>();
    private final Object listLock = new Object();
    /**
     * Position of playMusic in musicList, or -1 when nothing is current or the current track is
     * not in the queue; next treats -1 as before the first entry.
     */
    private int playIndex = -1;
    private Music playMusic;
    /**
     * Set only when the receiver paused a playing track, so the resume action never restarts a
     * track that was paused some other way.
     */
    private boolean isPausedByBroadcast;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, StringDecoder.decode(""));

        final IntentFilter filter = new IntentFilter(StringDecoder.decode(""));
        filter.addAction(StringDecoder.decode(""));
        // Paired with unregisterReceiver in onDestroy; both action strings come from
        // StringDecoder.
        registerReceiver(videoAdReceiver, filter);
    }

    private BroadcastReceiver videoAdReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction() == null) {
                return;
            }
            Log.d(TAG, StringDecoder.decode("") + intent.getAction());

            if (binder == null || !binder.isBinderAlive()) {
                return;
            }
            String action = intent.getAction();
            if (StringDecoder.decode("").equals(action)) {
                //判断之前是否在播放,才暂停
                if (binder.isInPlayState()) {
                    isPausedByBroadcast = true;
                    binder.pause();
                }
            } else if (StringDecoder.decode("").equals(action)) {
                //判断是否是之前在播放的,才播放
                if (isPausedByBroadcast && binder.isInPauseState()) {
                    // isInPauseState guarantees playMusic is non-null, and because it equals
                    // itself, play takes its resume branch rather than reloading the track.
                    binder.play(playMusic);
                    isPausedByBroadcast = false;
                }
            }
        }
    };

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        Log.d(TAG, StringDecoder.decode(""));
        return this.binder;
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        Log.d(TAG, StringDecoder.decode(""));
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d(TAG, StringDecoder.decode(""));
        // Returning true makes the system call onRebind when a client binds again after all
        // clients had unbound.
        return true;
    }

    @Override
    public void onDestroy() {
        this.stopSelf();
        super.onDestroy();
        audioPlayerManager.releasePlayer();

        unregisterReceiver(videoAdReceiver);
    }

    /**
     * 供绑定方控制播放队列与播放状态的Binder
     */
    public final class Player extends Binder implements IControlCommand<Music>, IPlayerCommand<Music> {

        /**
         * Duplicates are not filtered, so a listener added twice receives each event twice.
         */
        private List<OnMusicStateListener> onMusicStateListeners = new ArrayList<>();

        Player() {
            Log.d(TAG, StringDecoder.decode(""));
            onMusicStateListeners.clear();
        }

        public void addMusicStateListener(OnMusicStateListener l) {
            if (l == null) {
                return;
            }
            this.onMusicStateListeners.add(l);
        }

        public void removeMusicStateListener(OnMusicStateListener l) {
            if (l == null) {
                return;
            }
            this.onMusicStateListeners.remove(l);
        }

        /**
         * Resets position and current track without touching the MediaPlayer, then reports idle to
         * every listener.
         */
        void clean(){
            playIndex = -1;
            playMusic = null;
            for (OnMusicStateListener listener : onMusicStateListeners) {
                listener.onIdle();
            }
        }

        /**
         * 播放音乐时，{@link OnMusicStateListener#onPlay(Music)}会被触发
         *
         * @param music 播放的歌曲对象
         */
        @Override
        public void play(Music music) {
            if (music == null) {
                return;
            }

            Log.d(TAG, StringDecoder.decode("") + music.getMusicName());
            // A track outside the queue still plays, with playIndex -1, and when it ends next
            // starts the queue at index 0. With duplicate entries the first match wins: in [A, B,
            // A], next from B loads index 2, but playIndex becomes 0.
            int index = indexOfMusic(music);
            if (index < 0) {
                Log.w(TAG, StringDecoder.decode("") + music);
            }
            // Same track as current: resume where it stopped instead of reloading the source.
            if (music.equals(playMusic)) {
                audioPlayerManager.resumePlay();
            } else {
                // Releasing first reports onPause for the outgoing track and frees its player
                // before the new source loads.
                release();
                audioPlayerManager.startPlay(music.getMusicUrl(), null, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        Log.d(TAG, StringDecoder.decode(""));

                        // next either plays the following queue entry or, at the end, reports
                        // onPlayAllFinish and clears the current track.
                        release();
                        next();
                        StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), 1);
                    }
                }, null, new OnAudioFocusPlayerManager.OnPlayStateChangedOnFocusListener() {
                    @Override
                    public void playWhenGainFocus() {
                        Log.d(TAG, StringDecoder.decode("") + playMusic.getMusicName());
                        play(playMusic);
                    }

                    @Override
                    public void pauseWhenLossFocus() {
                        Log.d(TAG, StringDecoder.decode("") + playMusic.getMusicName());
                        pause();
                    }
                });
                MusicRecord.save(LiteMusicService.this, music);
            }
            playIndex = index;
            playMusic = music;
            for (OnMusicStateListener listener : onMusicStateListeners) {
                listener.onPlay(music);
            }
            notifyRemote(music, true);
        }

        /**
         * 播放暂停时，{@link OnMusicStateListener#onPause(Music)}会被触发
         */
        @Override
        public void pause() {
            Log.d(TAG, StringDecoder.decode(""));
            audioPlayerManager.pausePlayer();
            for (OnMusicStateListener listener : onMusicStateListeners) {
                listener.onPause(playMusic);
            }
            notifyRemote(playMusic, false);
        }

        /**
         * 播放下一首音乐。当播放队列播放完毕后，{@link OnMusicStateListener#onPlayAllFinish()}会被触发
         *
         * @return 返回播放的下一首音乐对象；否则null
         */
        @Override
        public Music next() {
            synchronized (listLock) {
                // Ends when playIndex is at or past the last index: with three entries and
                // playIndex 2, 2 >= 2 stops; an empty queue gives -1 >= -1, so it stops at once.
                if (playIndex >= (musicList.size() - 1)) {
                    release();
                    for (OnMusicStateListener listener : onMusicStateListeners) {
                        listener.onPlayAllFinish();
                    }
                    playIndex = -1;
                    playMusic = null;
                    return null;
                }
                // Pre-increment picks the next slot, and play then recomputes playIndex from the
                // track; holding listLock across play works because indexOfMusic re-enters the
                // same monitor.
                Music music = musicList.get(++playIndex);
                play(music);
                return music;
            }
        }

        @Override
        public void stop() {
            Log.d(TAG, StringDecoder.decode(""));
            audioPlayerManager.stopPlayer();
        }

        @Override
        public void release() {
            // Notifies onPause for the current track but leaves playMusic set, so the two state
            // checks then depend only on the manager's state.
            if (playMusic != null) {
                for (OnMusicStateListener listener : onMusicStateListeners) {
                    listener.onPause(playMusic);
                }
            }
            audioPlayerManager.releasePlayer();
        }

        @Override
        public long getPlayPosition() {
            Log.d(TAG, StringDecoder.decode(""));
            // Throws IllegalStateException when no queue position is current, including while a
            // track outside the queue plays.
            if (playIndex < 0) {
                throw new IllegalStateException("");
            }
            return 0;
        }

        @Override
        public void seek(long newPosition) {
            Log.d(TAG, StringDecoder.decode(""));
        }

        @Override
        public boolean isPlaying(Music music) {
            return isInPlayState() && playMusic.equals(music);
        }

        /**
         * Both state checks require a current track and compare the manager's media state code, so
         * after clean or the end of the queue both return false.
         */
        @Override
        public boolean isInPlayState() {
            return playMusic != null && audioPlayerManager.getMediaState() == 4;
        }

        @Override
        public boolean isInPauseState() {
            return playMusic != null && audioPlayerManager.getMediaState() == 2;
        }

        @Override
        public void addToQueue(List<Music> list, boolean immediate) {
            Log.d(TAG, StringDecoder.decode("") + list.size() + " " + immediate);
            synchronized (listLock) {
                if (immediate) {
                    musicList.clear();
                }
                musicList.addAll(list);
            }
        }

        @Override
        public void removeFromQueue(Music music) {
            Log.d(TAG, StringDecoder.decode(""));
            synchronized (listLock) {
                // Removes the first equal entry without adjusting playIndex: in [A, B, C] with B
                // playing at 1, removing A leaves [B, C], and next sees 1 >= 1 and ends instead of
                // playing C.
                musicList.remove(music);
            }
        }

        @Override
        public void setPlayMode(PlayMode mode) {
            Log.d(TAG, StringDecoder.decode(""));
        }

        @Override
        public Music getPlayMusic() {
            synchronized (listLock) {
                return playMusic;
            }
        }

        private void notifyRemote(Music musicList, boolean notification) {

        }
    }

    private int indexOfMusic(Music music) {
        synchronized (listLock) {
            for (int i = 0; i < musicList.size(); i++) {
                if (musicList.get(i).equals(music)) {
                    return i;
                }
            }
            return -1;
        }
    }
}
