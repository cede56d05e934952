/*
 * Fetches one page of reward info from LotteryService using the current auth token, and reports
 * the outcome to the IRewardAssist given at construction. Results are observed on the Android main
 * thread, so the assist can update views directly. Each request's subscription is added to one
 * CompositeSubscription, so onDestroy can cancel every request still in flight.
 */
package com.daltedex.lottery;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.lottery.bean.RewardInfoBean;
import com.daltedex.lottery.model.LotteryService;
import com.hunting.matrix_callershow.StringDecoder;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class RewardRecordPresenter {

    private IRewardAssist mAssist;
    /**
     * clear() unsubscribes every held request but leaves the container usable for later requests.
     */
    private final CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    public RewardRecordPresenter(IRewardAssist assist) {
        mAssist = assist;
    }

    public void getRewardInfo(int page) {
        // Each call makes a new request. Overlapping calls are not merged, and each reports to the
        // assist on its own.
        Subscription subscription = NetHandler.createService(LotteryService.class)
                .getRewardInfo(AccountUtil.getAuthToken(), page)
                .subscribeOn(BackgroundExecutor.postui())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    TLog.i(RewardRecordPresenter.class, StringDecoder.decode(""), response);
                    // Only resultCode 2000 counts as success. A null response or any other code
                    // goes to onQueryRewardInfoFailed. The result is cast to RewardInfoBean and
                    // may itself be null; the assist checks for that.
                    if (response != null && response.resultCode == 2000) {
                        //成功
                        RewardInfoBean rewardInfoBean = (RewardInfoBean) response.result;
                        if (mAssist != null) {
                            mAssist.onQueryRewardInfoSuccess(rewardInfoBean);
                        }
                    } else {//其他情况都走失败
                        TLog.w(RewardRecordPresenter.class, StringDecoder.decode(""));
                        if (mAssist != null) {
                            mAssist.onQueryRewardInfoFailed();
                        }
                    }
                }, throwable -> {
                    // Network and parsing errors end here and are reported the same way as a bad
                    // result code.
                    TLog.w(RewardRecordPresenter.class, StringDecoder.decode(""));
                    throwable.printStackTrace();
                    if (mAssist != null) {
                        mAssist.onQueryRewardInfoFailed();
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    /**
     * Cancels pending requests so no callback reaches the assist after it is gone.
     */
    public void onDestroy() {
        if (mCompositeSubscription != null) {
            mCompositeSubscription.clear();
        }
    }
}
