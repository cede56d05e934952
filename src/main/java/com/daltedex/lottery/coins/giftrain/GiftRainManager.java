/*
 * Singleton that tracks the countdown to the next gift rain. A CoinsPresenter request for
 * user-center info supplies next_time in seconds. A positive value starts a CountDownTimer that
 * passes each tick to the listeners, while zero or less marks the rain enabled and fires onFinish
 * at once. mCurMillisLeft at zero means no countdown is running, and resetTimer restores that
 * state; isGiftRainEnable exposes the flag.
 */
package com.daltedex.lottery.coins.giftrain;

import android.os.CountDownTimer;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.lottery.CoinsPresenter;
import com.daltedex.lottery.ICoinsAssist;
import com.daltedex.lottery.coins.CoinEffectiveManager;
import com.daltedex.lottery.model.bean.CheckinBean;
import com.daltedex.lottery.model.bean.CoinsUserInfo;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class GiftRainManager {

    public interface IRedRainStateChange {
        void onTimeChange(long leftMillis);

        void onFinish();
    }

    private static GiftRainManager sInstance;
    private CountDownTimer mTimer;
    /**
     * Zero means no countdown is running; updateTimer starts a new one only while this is zero.
     */
    private long mCurMillisLeft = 0;
    private boolean mGiftRainEnable;

    /**
     * A plain list, so callbacks run on whichever thread fires the timer or the presenter result.
     */
    private List<IRedRainStateChange> mStateCallbacks = new ArrayList<>();

    CoinsPresenter mPresenter = new CoinsPresenter(new ICoinsAssist() {
        @Override
        public void onGetUserCenterInfo(@NotNull CoinsUserInfo coinsUserInfo) {
            // Info without red packet rain data leaves the flag and the timer unchanged.
            if (coinsUserInfo != null && coinsUserInfo.getRed_packet_rain_info() != null) {
                CoinsUserInfo.RedEnvelope redEnvelope = coinsUserInfo.getRed_packet_rain_info();
                // 红包雨开启倒计时
                if (redEnvelope.getNext_time() != null) {
                    // next_time is in seconds, so 2.5 becomes 2500 ms.
                    double timeLeft = (double) redEnvelope.getNext_time();
                    if (timeLeft > 0 ) {
                        mGiftRainEnable = false;
                        updateTimer((long) (timeLeft * 1000));
                    } else {
                        mGiftRainEnable = true;
                        onFinish();
                    }
                } else {
                    // With no next time, the flag is cleared and any countdown is cancelled, but
                    // listeners are not told.
                    mGiftRainEnable = false;
                    resetTimer();
                }
            }
        }

        @Override
        public void onGetUserCenterInfoFailed(String errorMsg) {

        }

        @Override
        public void onCheckinSuccess(int code, @NotNull CheckinBean checkinBean) {

        }

        @Override
        public void onCheckinFailed(int code, String errorMsg) {

        }
    });

    /**
     * The first fetch happens only if the user is logged in and the coin system is active;
     * otherwise updateState must be called later.
     */
    private GiftRainManager() {
        if (AccountUtil.isLogged() && CoinEffectiveManager.isCoinSystemActivate()) {
            updateState();
        }
    }

    /**
     * The result comes back through onGetUserCenterInfo in the ICoinsAssist above.
     */
    public void updateState() {
        mPresenter.getUserCenterInfo();
    }

    public static GiftRainManager getInstance() {
        if (sInstance == null) {
            sInstance = new GiftRainManager();
        }
        return sInstance;
    }

    public void updateTimer(long millisLeft) {
        if (millisLeft > 0) {
            mGiftRainEnable = false;
            // A running countdown is not restarted, so a new millisLeft is ignored until
            // resetTimer clears mCurMillisLeft.
            if (mCurMillisLeft == 0) {
                mCurMillisLeft = millisLeft;
                mTimer = new CountDownTimer(millisLeft, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        mCurMillisLeft = millisUntilFinished;
                        onTimeChange(millisUntilFinished);
                    }

                    @Override
                    public void onFinish() {
                        // The flag is set and the timer cleared before listeners are told, so they
                        // see the rain enabled and can start a fresh countdown.
                        mGiftRainEnable = true;
                        resetTimer();
                        GiftRainManager.this.onFinish();
                    }
                };
                mTimer.start();
            }
        } else {
            // Zero or negative time means the rain is due now: listeners are told first, then the
            // timer state is cleared.
            mGiftRainEnable = true;
            onFinish();
            resetTimer();
        }
    }

    private void onTimeChange(long millisUntilFinished) {
        for (IRedRainStateChange callback : mStateCallbacks) {
            callback.onTimeChange(millisUntilFinished);
        }
    }

    private void onFinish() {
        for (IRedRainStateChange callback : mStateCallbacks) {
            callback.onFinish();
        }
    }

    public boolean isGiftRainEnable() {
        return mGiftRainEnable;
    }

    public void resetTimer() {
        mCurMillisLeft = 0;
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    public void addStateListener(IRedRainStateChange stateChangeCallback) {
        mStateCallbacks.add(stateChangeCallback);
    }

    public void removeStateListener(IRedRainStateChange stateChangeCallback) {
        mStateCallbacks.remove(stateChangeCallback);
    }

}
