/*
 * Singleton that caches the carve-up state fetched from LotteryService, pushes it to registered
 * listeners and keeps it moving with two timers. update() fetches when forced or when nothing is
 * cached, stores the bean, runs caculate() and notifies; after a successful fetch resetTimer()
 * starts a 5-second Timer that calls increase() and caculate() outside the silence window, plus a
 * CountDownTimer that rewrites time_left each second and forces a refetch when it ends.
 * getCarveCoins and joinCarveCoins are one-shot requests that report only success or fail. Changes
 * to the shared state happen under a lock on the class object.
 */
package com.daltedex.lottery.coins.carveup;

import android.os.CountDownTimer;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.lottery.CoinsPresenter;
import com.daltedex.lottery.bean.CarveupStateBean;
import com.daltedex.lottery.model.LotteryService;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.android.schedulers.AndroidSchedulers;

public class CarveManager {

    public interface IStateChange {
        void onDataChange(CarveupStateBean state);
    }

    public interface IActionCallback {
        void success();
        void fail();
    }

    /**
     * In seconds, because time_left is multiplied by 1000 for the countdown: 10*60*60 = 36000,
     * that is ten hours.
     */
    public static final long TIME_CARVE_SILENCE = 10 * 60 * 60;

    public static final int RESULT_CODE_DO_TASK = 1101;

    /**
     * Created lazily by getInstance, which takes no lock.
     */
    private static CarveManager sInstance;
    private CarveupStateBean mCurState;
    /**
     * Copy-on-write, so a listener can register or unregister while notifyListeners is iterating.
     */
    private List<IStateChange> mListeners = new CopyOnWriteArrayList<>();
    private Timer mStateManageTimer;
    private CountDownTimer mCountDownTimer;

    private static final String TAG = StringDecoder.decode("");

    private CarveManager() {}

    public static CarveManager getInstance() {
        if (sInstance == null) {
            sInstance = new CarveManager();
        }
        return sInstance;
    }

    /**
     * True only for a non-null state whose time_left is below 36000 seconds: 35999 is silence, but
     * 36000 is not, and null gives false.
     */
    public static boolean isInSilenceTime(CarveupStateBean state) {
        if (state != null) {
            if (state.time_left < TIME_CARVE_SILENCE) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Null listeners are ignored, and a listener added twice is notified twice.
     */
    public void regiserListener(IStateChange stateChange) {
        if (mListeners != null && stateChange != null) {
            mListeners.add(stateChange);
        }
    }

    public void unRegisterListener(IStateChange stateChange) {
        if (mListeners != null && stateChange != null) {
            mListeners.remove(stateChange);
        }
    }

    /**
     * 拉取数据
     *
     * @param force true: 强制拉取数据
     */
    public void update(IStateChange onFinish, boolean force) {
        // With force false and a cached bean, no request is made and the cached bean is delivered
        // synchronously instead.
        if (force || mCurState == null) {
            NetHandler.createService(LotteryService.class)
                    .syncCarveState(AccountUtil.getAuthToken())
                    .subscribeOn(BackgroundExecutor.postui())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        // Only resultCode 2000 with a non-null result counts; anything else just
                        // logs and leaves the cache and timers as they were.
                        if (result != null && result.resultCode == 2000 && result.result != null) {
                            // Holding the lock keeps the timer callbacks from seeing the new bean
                            // before caculate() has run on it.
                            synchronized (CarveManager.class) {
                                mCurState = result.result;
                                mCurState.caculate();
                                notifyListeners(mCurState);
                                if (onFinish != null) {
                                    onFinish.onDataChange(mCurState);
                                }
                            }
                            // Runs after each successful fetch so both timers restart from the
                            // fresh time_left.
                            resetTimer();
                        } else {
                            TLog.w(TAG, StringDecoder.decode(""));
                        }
                    }, e -> TLog.w(CoinsPresenter.class, StringDecoder.decode("") + e.getMessage()));
        } else {
            // This branch is reached only with a non-null cached state.
            notifyListeners(mCurState);
            if (onFinish != null) {
                onFinish.onDataChange(mCurState);
            }
        }
    }

    public void getCarveCoins(IActionCallback actionCallback) {
        NetHandler.createService(LotteryService.class)
                .getCarveCoins(AccountUtil.getAuthToken())
                .subscribeOn(BackgroundExecutor.postui())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resultBeanServerResult -> {
                    // Failure covers a missing body, a code other than 2000, or result.success
                    // being false; only the last case skips the warning log.
                    if (resultBeanServerResult != null && resultBeanServerResult.resultCode == 2000
                            && resultBeanServerResult.result != null) {
                        if (resultBeanServerResult.result.success) {
                            if (actionCallback != null) {
                                actionCallback.success();
                            }
                        } else {
                            if (actionCallback != null) {
                                actionCallback.fail();
                            }
                        }
                    } else {
                        if (actionCallback != null) {
                            actionCallback.fail();
                        }
                        TLog.w(TAG, StringDecoder.decode(""));
                    }
                }, throwable -> {
                    if (actionCallback != null) {
                        actionCallback.fail();
                    }
                    TLog.w(CoinsPresenter.class, StringDecoder.decode("") + throwable.getMessage());
                });
    }

    /**
     * Handles the response exactly like getCarveCoins, against the join endpoint.
     */
    public void joinCarveCoins(IActionCallback actionCallback) {
        NetHandler.createService(LotteryService.class)
                .joinCarveCoins(AccountUtil.getAuthToken())
                .subscribeOn(BackgroundExecutor.postui())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resultBeanServerResult -> {
                    if (resultBeanServerResult != null && resultBeanServerResult.resultCode == 2000
                            && resultBeanServerResult.result != null) {
                        if (resultBeanServerResult.result.success) {
                            if (actionCallback != null) {
                                actionCallback.success();
                            }
                        } else {
                            if (actionCallback != null) {
                                actionCallback.fail();
                            }
                        }
                    } else {
                        if (actionCallback != null) {
                            actionCallback.fail();
                        }
                        TLog.w(TAG, StringDecoder.decode(""));
                    }
                }, throwable -> {
                    if (actionCallback != null) {
                        actionCallback.fail();
                    }
                    TLog.w(CoinsPresenter.class, StringDecoder.decode("") + throwable.getMessage());
                });
    }

    private void notifyListeners(CarveupStateBean stateBean) {
        for (IStateChange l : mListeners) {
            l.onDataChange(stateBean);
        }
    }

    /**
     * Both old timers are cancelled first, so repeated fetches do not stack up extra tickers.
     */
    private void resetTimer() {
        if (mStateManageTimer != null) {
            mStateManageTimer.cancel();
            mStateManageTimer = null;
        }
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        mStateManageTimer = new Timer();
        // Runs at once and then every 5000 ms on the Timer's own thread, so listeners notified
        // from here are called off the main thread.
        mStateManageTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (CarveManager.class) {
                    if (mCurState == null) {
                        return;
                    }
                    // While in silence (time_left under 36000 seconds) the state is not advanced.
                    if (isInSilenceTime(mCurState)) {
                        return;
                    }
                    mCurState.increase();
                    mCurState.caculate();
                    notifyListeners(mCurState);
                }
            }
        }, 0, 5 * 1000);
        // With time_left at 0 or below no countdown starts, and only the periodic task runs.
        if (mCurState != null && mCurState.time_left > 0) {
            // time_left is in seconds, so 90 gives a 90000 ms countdown that ticks once a second.
            mCountDownTimer = new CountDownTimer(mCurState.time_left * 1000, 1000) {
                @Override
                public void onTick(long l) {
                    synchronized (CarveManager.class) {
                        if (mCurState == null) {
                            return;
                        }
                        // Integer division drops the fraction: 89500 ms left becomes 89.
                        mCurState.time_left = l / 1000;
                        // Listeners hear every tick when cur_state is 1, but when cur_state is 0
                        // they hear ticks only during silence.
                        if (mCurState.cur_state == 1
                                || (mCurState.cur_state == 0 && isInSilenceTime(mCurState))) {
                            notifyListeners(mCurState);
                        }
                    }
                }

                @Override
                public void onFinish() {
                    // Forces a refetch, which on success calls resetTimer again and starts a new
                    // cycle.
                    update(null, true);
                }
            };
            mCountDownTimer.start();
        }
    }

}
