/*
 * Wraps one lazily created AudioPlayer, records the last requested playback state in mState, and
 * pauses playback while the phone rings or a call is active, then restarts it when the line goes
 * idle. The call-state listener only receives callbacks after addPhoneStateListener registers it
 * with TelephonyManager, and removePhoneStateListener unregisters it. Pause, resume, stop and
 * release do nothing until startPlay has created the player.
 */
package com.daltedex.module_callershow.ringtone.ring;

import android.media.AudioManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.hunting.matrix_callershow.StringDecoder;

public class AudioPlayerManager {

    /**
     * Holds the STATE_ constant of the last control call; it is never read back from the player,
     * and releasePlayer or the idle-call restart leave it unchanged.
     */
    private int mState;
    public static final int STATE_FINISH = 0;
    public static final int STATE_RESUME = 1;
    public static final int STATE_PAUSE = 2;
    public static final int STATE_STOP = 3;
    public static final int STATE_PLAY = 4;
    private AudioPlayer mAudioPlayer;
    /**
     * Set when playback was active at ringing or off-hook so the idle callback restarts it; OR-ing
     * with the old value keeps it true for ringing then off-hook, when isPlaying is already false
     * because ringing paused it.
     */
    private boolean mResumeAfterCall = false;

    public  void resumePlay(){
        if(mAudioPlayer!=null){
            mState = STATE_RESUME;
            mAudioPlayer.resume();
        }
    }

    public  void pausePlayer(){
        if(mAudioPlayer!=null){
            mState = STATE_PAUSE;
            mAudioPlayer.pause();
        }
    }

    /**
     * Reuses the existing player for each new url, creating it only on first use.
     */
    public void startPlay(String url, boolean isLoop,PreparedCallback preparedCallback){
        if(mAudioPlayer==null){
            mAudioPlayer = new AudioPlayer();
        }
        mState = STATE_PLAY;
        mAudioPlayer.startPlay(url, isLoop,preparedCallback);

    }

    public void stopPlayer(){
        if(mAudioPlayer != null){
            mState = STATE_STOP;
            mAudioPlayer.stopPlay();
        }
    }

    public void releasePlayer(){
        if(mAudioPlayer!=null){
            mAudioPlayer.release();
        }
    }

    public int getMediaState(){
        return mState;
    }

    /**
     * Returns null before the first startPlay.
     */
    public AudioPlayer getmAudioPlayer(){
        if(mAudioPlayer!=null){
            return mAudioPlayer;
        }
        return null;
    }

    private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // 来电未接前,暂停铃声
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                AudioManager mAudioManager = (AudioManager)BaseUtil.getAppContext().getSystemService(StringDecoder.decode(""));
                int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_RING);
                // 如果是铃声模式,开始暂停播放
                if (currentVolume > 0) {
                    if (mAudioPlayer == null) {
                        return;
                    }
                    else{

                        mResumeAfterCall = (mAudioPlayer.isPlaying() || mResumeAfterCall);
                        pausePlayer();
                    }
                }

            }
            // 通话中
            else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                if (mAudioPlayer == null) {
                    return;
                }

                mResumeAfterCall = (mAudioPlayer.isPlaying() || mResumeAfterCall);
                pausePlayer();
            }
            // 电话挂断
            else if (state == TelephonyManager.CALL_STATE_IDLE) {
                if (mAudioPlayer == null) {
                    return;
                }
                if (mResumeAfterCall) {
                    // Restarts through the no-argument startPlay rather than resume, and mState is
                    // not updated here, so getMediaState still reports STATE_PAUSE.
                    mAudioPlayer.startPlay();
                    // Cleared so a later idle callback without a new interruption does not restart
                    // playback again.
                    mResumeAfterCall = false;
                }

            }
        }
    };

    //添加电话状态监听
    public void addPhoneStateListener() {
        TelephonyManager telephonyManager = (TelephonyManager) BaseUtil.getAppContext()
                .getSystemService(StringDecoder.decode(""));

        telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

    }

    //移除电话状态监听
    public void removePhoneStateListener() {
        TelephonyManager telephonyManager = (TelephonyManager) BaseUtil.getAppContext()
                .getSystemService(StringDecoder.decode(""));

        // LISTEN_NONE stops call-state callbacks for this listener.
        telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
    }

}
