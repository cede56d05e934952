/*
 * Works out whether the lottery is available and reports the answer through a listener; it can
 * also activate the lottery on the server. checkLotteryEffective reports false immediately.
 * checkLotteryEffectiveWithoutTimeInterval first needs a controller value match and ads enabled.
 * It then fetches day info on an IO thread and reports on the main thread, storing a timestamp,
 * the total days and the current day when the current day is positive. activeLottery calls the
 * activation endpoint and reports the outcome through onActive. Requests join one
 * CompositeSubscription, which clear cancels.
 */
package com.daltedex.lottery.manager;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.commercial.adbase.util.AdUtils;
import com.daltedex.lottery.LotteryEntry;
import com.daltedex.lottery.listener.ICheckLotteryEffectiveListener;
import com.daltedex.lottery.model.LotteryService;
import com.daltedex.lottery.model.bean.IncentiveInterfaceResponse;
import com.daltedex.lottery.model.bean.LotteryDaysInfo;
import com.hunting.matrix_callershow.StringDecoder;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 根据接口的情况判断抽奖是否可用
 */
public class CheckLotteryEffectiveManager {
    /**
     * Set once in the constructor; the checks below skip reporting when it is null.
     */
    private ICheckLotteryEffectiveListener mListener;
    /**
     * clear unsubscribes pending requests but keeps this container usable, so later requests can
     * still be added to it.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    public static final String KEY_LOTTERY_INFO_REFRESH = StringDecoder.decode("");

    public CheckLotteryEffectiveManager(ICheckLotteryEffectiveListener listener) {
        mListener = listener;
    }

    public void activeLottery() {
        mCompositeSubscription.add(NetHandler.createService(LotteryService.class)
                .activateLottery(AccountUtil.getAuthToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<IncentiveInterfaceResponse>() {
                    @Override
                    public void call(IncentiveInterfaceResponse response) {
                        // Stores the activation time before the listener is told of success.
                        PrefUtil.setKey(StringDecoder.decode(""), System.currentTimeMillis());
                        mListener.onActive(true);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (mListener != null) {
                            mListener.onActive(false);
                        }
                    }
                }));
    }

    public void checkLotteryEffective() {
        if (mListener != null) {
            mListener.onCheck(false);
        }
    }

    public void checkLotteryEffectiveWithoutTimeInterval() {
        // show is true only when the controller value equals the decoded constant; a null
        // controller value compares unequal and gives false.
        boolean show = StringDecoder.decode("").equals(LotteryEntry.getControllerValue(StringDecoder.decode("")));
        TLog.i(CheckLotteryEffectiveManager.class, StringDecoder.decode(""), show, AdUtils.isAdOpen());
        if (!show) {
            if (mListener != null) {
                mListener.onCheck(false);
            }
            return;
        }
        // Both gates report false before any network call, so the server is contacted only when
        // both pass.
        if (!AdUtils.isAdOpen()) {
            if (mListener != null) {
                mListener.onCheck(false);
            }
            return;
        }

        mCompositeSubscription.add(NetHandler.createService(LotteryService.class)
                .getLotteryDaysInfo(AccountUtil.getAuthToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<IncentiveInterfaceResponse<LotteryDaysInfo>>() {
                    @Override
                    public void call(IncentiveInterfaceResponse<LotteryDaysInfo> response) {
                        // Only resultCode 2000 with a non-null result reaches the listener; a null
                        // response or any other code ends without a report, unlike the error path,
                        // which reports false.
                        if (response != null && response.resultCode == 2000 && response.result != null) {
                            LotteryDaysInfo daysInfo = response.result;

                            int currDayNum = daysInfo.getCurrDayNum();

                            // A current day of zero or less skips the stored values but still
                            // reaches the listener report below.
                            if (currDayNum > 0) {
                                // 天数大于0时进行记录
                                PrefUtil.setKey(StringDecoder.decode(""), System.currentTimeMillis());

                                PrefUtil.setKey(StringDecoder.decode(""), daysInfo.getTotalDays());
                                PrefUtil.setKey(StringDecoder.decode(""), daysInfo.getCurrDayNum());
                            }

                            if (mListener != null) {
                                // isAdOpen is read again at response time, and show is already
                                // true here. For example, totalDays 7 with currDayNum 7 reports
                                // true, while currDayNum 8 reports false.
                                mListener.onCheck(AdUtils.isAdOpen() && show && daysInfo.getTotalDays() >= daysInfo.getCurrDayNum());
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (mListener != null) {
                            mListener.onCheck(false);
                        }
                    }
                }));
    }

    /**
     * Cancelling pending requests here stops their callbacks from reaching the listener
     * afterwards.
     */
    public void clear() {
        if (mCompositeSubscription != null) {
            mCompositeSubscription.clear();
        }
    }
}
