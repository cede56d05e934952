/*
 * Builds calls from LotteryService with the account auth token and coins version, runs them off
 * the main thread and answers on the main thread. The private fetch turns each response envelope
 * into either a success with its result or a failure with a localized message. Every subscription
 * goes into one CompositeSubscription, so onDestroy stops all pending answers.
 */
package com.daltedex.lottery;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.lottery.coins.CoinEffectiveManager;
import com.daltedex.lottery.manager.UserCoinsInfoManager;
import com.daltedex.lottery.model.LotteryService;
import com.daltedex.lottery.model.bean.ChallengeBean;
import com.daltedex.lottery.model.bean.CheckinBean;
import com.daltedex.lottery.model.bean.CoinsUserInfo;
import com.daltedex.lottery.model.bean.IncentiveInterfaceResponse;
import com.daltedex.lottery.model.bean.StageBean;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Requests of the coins system; the coins tab gets the answers through {@link ICoinsAssist}, the
 * other callers through {@link CoinFetchDataCallbacks.IFetchCallback}.
 */
public class CoinsPresenter {
    /**
     * The only result code treated as success; any other code is a failure, even when a result is
     * present.
     */
    private static final int CODE_OK = 2000;
    /**
     * Null when built with the no-argument constructor; the methods that report to the assist then
     * drop their results.
     */
    private final ICoinsAssist mAssist;
    private final CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    public CoinsPresenter() {
        this(null);
    }

    public CoinsPresenter(ICoinsAssist assist) {
        mAssist = assist;
    }

    private static LotteryService service() {
        return NetHandler.createService(LotteryService.class);
    }

    /** Fetches the user center; a success also refreshes {@link UserCoinsInfoManager}. */
    public void getUserInfo(CoinFetchDataCallbacks.IFetchCallback<CoinsUserInfo> callback) {
        fetch(service().getCoinsUserCenterInfo(AccountUtil.getAuthToken(), LotteryEntry.getCoinsVersion()),
                new CoinFetchDataCallbacks.IFetchCallback<CoinsUserInfo>() {
                    @Override
                    public void onFetchSuccess(CoinsUserInfo data) {
                        // The shared store is updated before the caller hears of success, so the
                        // caller already finds fresh data there.
                        UserCoinsInfoManager.getInstance().setCoinsUserInfo(data);
                        callback.onFetchSuccess(data);
                    }

                    @Override
                    public void onFetchFailed(String msg) {
                        callback.onFetchFailed(msg);
                    }
                });
    }

    public void getChallengeInfo(int stageId, CoinFetchDataCallbacks.IFetchCallback<ChallengeBean> callback) {
        fetch(service().getChallengeInfo(AccountUtil.getAuthToken(), LotteryEntry.getCoinsVersion(), stageId), callback);
    }

    public void getStageInfo(CoinFetchDataCallbacks.IFetchCallback<StageBean> callback) {
        fetch(service().getStageInfo(AccountUtil.getAuthToken(), LotteryEntry.getCoinsVersion()), callback);
    }

    public void getUserCenterInfo() {
        // Routes through getUserInfo, so a success also refreshes the shared store before the
        // assist is told.
        getUserInfo(new CoinFetchDataCallbacks.IFetchCallback<CoinsUserInfo>() {
            @Override
            public void onFetchSuccess(CoinsUserInfo data) {
                if (mAssist != null) {
                    mAssist.onGetUserCenterInfo(data);
                }
            }

            @Override
            public void onFetchFailed(String msg) {
                if (mAssist != null) {
                    mAssist.onGetUserCenterInfoFailed(msg);
                }
            }
        });
    }

    public void postCheckin(int isChecked) {
        // isChecked is not sent to the server; it is only passed back unchanged to the assist
        // callbacks.
        fetch(service().postCheckin(AccountUtil.getAuthToken(), LotteryEntry.getCoinsVersion()),
                new CoinFetchDataCallbacks.IFetchCallback<CheckinBean>() {
                    @Override
                    public void onFetchSuccess(CheckinBean data) {
                        if (mAssist != null) {
                            mAssist.onCheckinSuccess(isChecked, data);
                        }
                    }

                    @Override
                    public void onFetchFailed(String msg) {
                        if (mAssist != null) {
                            mAssist.onCheckinFailed(isChecked, msg);
                        }
                    }
                });
    }

    /** Activates the coins activity for this user once; the activation is kept in prefs. */
    public void activateCoinsActivity() {
        // Skips fetch: only the resultCode is checked, the result may be null, and a failure is
        // only logged.
        mCompositeSubscription.add(service().activiteCoinsActivity(AccountUtil.getAuthToken(), LotteryEntry.getCoinsVersion())
                .subscribeOn(BackgroundExecutor.postui())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response != null && response.resultCode == CODE_OK) {
                        // Stores the current time in milliseconds under the activation key, so the
                        // pref records when the activation succeeded.
                        PrefUtil.setKey(CoinEffectiveManager.KEY_COIN_SYSTEM_ACTIVATED, System.currentTimeMillis());
                    }
                }, throwable -> TLog.w(CoinsPresenter.class, "activate failed: " + throwable.getMessage())));
    }

    public void onDestroy() {
        // clear() unsubscribes every pending request and leaves the container usable, so later
        // calls on this presenter still subscribe.
        mCompositeSubscription.clear();
    }

    private <T> void fetch(Observable<IncentiveInterfaceResponse<T>> request, CoinFetchDataCallbacks.IFetchCallback<T> callback) {
        mCompositeSubscription.add(request
                .subscribeOn(BackgroundExecutor.postui())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    TLog.i(CoinsPresenter.class, "response = [%s]", response);
                    // Success needs all three: a response, code 2000 and a non-null result. For
                    // example, code 2000 with a null result goes to onFetchFailed with the
                    // request-failed string.
                    if (response != null && response.resultCode == CODE_OK && response.result != null) {
                        callback.onFetchSuccess(response.result);
                    } else {
                        // An answer that fails the check gets the request-failed string; an error
                        // thrown by the request, such as a network failure, gets the network-error
                        // string instead.
                        callback.onFetchFailed(LotteryEntry.getAppContext().getString(R.string.coins_request_failed));
                    }
                }, throwable -> callback.onFetchFailed(LotteryEntry.getAppContext().getString(R.string.coins_network_error))));
    }
}
