/*
 * Runs lottery, check-in and reward requests through the LotteryService network interface and
 * reports each outcome to a single ILotteryAssist. Every request method follows one pattern. It
 * builds the call with the current auth token (most also pass the lottery version) and subscribes
 * on the scheduler from BackgroundExecutor.postui(). It observes on the main thread and treats a
 * non-null response with resultCode 2000 as success. Any other response, and any thrown error,
 * counts as failure. Each subscription joins one CompositeSubscription, which onDestroy clears so
 * pending replies stop reaching the assist.
 */
package com.daltedex.lottery;

import android.text.TextUtils;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.lottery.bean.DanmuListBean;
import com.daltedex.lottery.bean.RewardInfoBean;
import com.daltedex.lottery.model.LotteryService;
import com.daltedex.lottery.model.bean.LotteryInfoBean;
import com.daltedex.lottery.model.bean.SignInResultBean;
import com.hunting.matrix_callershow.StringDecoder;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class LotteryPresenter {


    /**
     * Receiver of every result; each call is null-checked, so a null assist silently drops
     * results.
     */
    private ILotteryAssist mLotteryAssist;
    /**
     * Holds every in-flight request so they can be cancelled together; clear() unsubscribes them
     * but, unlike unsubscribe(), leaves the container usable for later requests.
     */
    private final CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    public LotteryPresenter(ILotteryAssist lotteryAssist) {
        mLotteryAssist = lotteryAssist;
    }

    /**
     * Fetches the lottery state and hands it to the assist. It then scans the prize list for
     * entries whose id equals the id_reward_one string resource and posts each match on a
     * LiveEventBus channel typed as PrizeInfo.
     */
    public void queryLotteryInfo() {
        TLog.i(LotteryPresenter.class, StringDecoder.decode(""));
        // observeOn the main thread means every assist callback and event-bus post below runs on
        // the UI thread.
        Subscription subscription = NetHandler.createService(LotteryService.class)
                .getLotteryInfo(AccountUtil.getAuthToken(), LotteryEntry.getLotteryVersion(), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""))
                .subscribeOn(BackgroundExecutor.postui())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lotteryInfoBeanBaseResponse -> {
                    TLog.i(LotteryPresenter.class, StringDecoder.decode(""), lotteryInfoBeanBaseResponse);
                    // 2000 is the only success code this class accepts; a null response also takes
                    // the failure branch.
                    if(lotteryInfoBeanBaseResponse != null && lotteryInfoBeanBaseResponse.resultCode == 2000) {
                        LotteryInfoBean lotteryInfoBean = lotteryInfoBeanBaseResponse.result;
                        TLog.i(LotteryPresenter.class, StringDecoder.decode(""), lotteryInfoBean);

                        // The assist is told before the prize scan, so it receives the bean
                        // whether or not any prize matches.
                        if(mLotteryAssist != null) {
                            mLotteryAssist.onQueryLotteryInfoSuccess(lotteryInfoBean);
                        }

                        if (lotteryInfoBean.getPrize_info() != null) {
                            for (LotteryInfoBean.PrizeInfo prizeInfo : lotteryInfoBean.getPrize_info()) {
                                // Null entries are skipped so one bad element does not end the
                                // scan.
                                if (prizeInfo == null) {
                                    continue;
                                }
                                // The main prize id comes from app resources, not from the
                                // response, and is looked up again for each entry.
                                String mainId = BaseUtil.getAppContext().getString(R.string.id_reward_one);

                                // TextUtils.equals tolerates null, so a prize with no id simply
                                // fails to match.
                                if (TextUtils.equals(prizeInfo.getPrize_id(), mainId)) {
                                    // Every matching entry is posted, so a list holding the id
                                    // twice posts twice.
                                    LiveEventBus
                                            .get(StringDecoder.decode(""), LotteryInfoBean.PrizeInfo.class)
                                            .post(prizeInfo);
                                }
                            }
                        }
                    } else {
                        TLog.w(LotteryPresenter.class, StringDecoder.decode(""));
                        if(mLotteryAssist != null) {
                            mLotteryAssist.onQueryLotteryInfoFailed();
                        }
                    }
                }, throwable -> {
                    // Network and parsing errors reach the same failure callback as a bad result
                    // code, so the assist cannot tell them apart.
                    TLog.w(LotteryPresenter.class, StringDecoder.decode(""));
                    throwable.printStackTrace();

                    if(mLotteryAssist != null) {
                        mLotteryAssist.onQueryLotteryInfoFailed();
                    }
                });

        // Registered after subscribe so onDestroy can cancel the request if it is still pending.
        mCompositeSubscription.add(subscription);
    }


    /**
     * Submits one lottery draw and returns the resulting LotteryInfoBean through
     * onPostLotterySuccess; unlike queryLotteryInfo, it posts nothing on the event bus.
     */
    public void postLottery() {
        TLog.i(LotteryPresenter.class, StringDecoder.decode(""));
        Subscription subscription = NetHandler.createService(LotteryService.class)
                .postLottery(AccountUtil.getAuthToken(), LotteryEntry.getLotteryVersion(), StringDecoder.decode(""), StringDecoder.decode(""))
                .subscribeOn(BackgroundExecutor.postui())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lotteryInfoBeanBaseResponse -> {
                    TLog.i(LotteryPresenter.class, StringDecoder.decode(""), lotteryInfoBeanBaseResponse);
                    if(lotteryInfoBeanBaseResponse != null && lotteryInfoBeanBaseResponse.resultCode == 2000) {
                        LotteryInfoBean lotteryInfoBean = lotteryInfoBeanBaseResponse.result;
                        TLog.i(LotteryPresenter.class, StringDecoder.decode(""), lotteryInfoBean);

                        if(mLotteryAssist != null) {
                            mLotteryAssist.onPostLotterySuccess(lotteryInfoBean);
                        }
                    } else {
                        TLog.w(LotteryPresenter.class, StringDecoder.decode(""));
                        if(mLotteryAssist != null) {
                            mLotteryAssist.onPostLotteryFailed();
                        }
                    }
                }, throwable -> {
                    TLog.w(LotteryPresenter.class, StringDecoder.decode(""));
                    throwable.printStackTrace();

                    if(mLotteryAssist != null) {
                        mLotteryAssist.onPostLotteryFailed();
                    }
                });

        mCompositeSubscription.add(subscription);
    }

    /**
     * Claims the award named by awardId, which is passed as given. Only resultCode is checked and
     * the response body is not forwarded, so the assist learns just success or failure.
     */
    public void postAward(String awardId) {
        TLog.i(LotteryPresenter.class, StringDecoder.decode(""));
        Subscription subscription = NetHandler.createService(LotteryService.class)
                .extraAward(AccountUtil.getAuthToken(), LotteryEntry.getLotteryVersion(), awardId)
                .subscribeOn(BackgroundExecutor.postui())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    TLog.i(LotteryPresenter.class, StringDecoder.decode(""), result);
                    if(result != null && result.resultCode == 2000) {
                        if(mLotteryAssist != null) {
                            mLotteryAssist.onAwardSuccess();
                        }
                    } else {
                        TLog.w(LotteryPresenter.class, StringDecoder.decode(""));
                        if(mLotteryAssist != null) {
                            mLotteryAssist.onAwardFailed();
                        }
                    }
                }, throwable -> {
                    TLog.w(LotteryPresenter.class, StringDecoder.decode(""));
                    throwable.printStackTrace();

                    if(mLotteryAssist != null) {
                        mLotteryAssist.onAwardFailed();
                    }
                });

        mCompositeSubscription.add(subscription);
    }

    /**
     * Performs the sign-in request. isChecked is not sent to the server; it is only echoed back to
     * the assist on both paths so the caller can match the reply to its own state.
     */
    public void postCheckin(int isChecked) {
        TLog.i(LotteryPresenter.class, StringDecoder.decode(""));
        Subscription subscription = NetHandler.createService(LotteryService.class)
                .signIn(AccountUtil.getAuthToken(), LotteryEntry.getLotteryVersion())
                .subscribeOn(BackgroundExecutor.postui())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(signInResultBeanBaseResponse -> {
                    TLog.i(LotteryPresenter.class, StringDecoder.decode(""), signInResultBeanBaseResponse);
                    // Success needs all four checks: a response, code 2000, a non-null body, and
                    // isRes() true. For example, code 2000 with isRes() false still counts as
                    // failure.
                    if(signInResultBeanBaseResponse != null
                            && signInResultBeanBaseResponse.resultCode == 2000
                            && signInResultBeanBaseResponse.result != null
                            && signInResultBeanBaseResponse.result.isRes()) {
                        SignInResultBean resultBean = signInResultBeanBaseResponse.result;
                        if(mLotteryAssist != null) {
                            mLotteryAssist.onCheckinSuccess(isChecked, resultBean);
                        }
                    } else {
                        TLog.w(LotteryPresenter.class, StringDecoder.decode(""));
                        if(mLotteryAssist != null) {
                            // Passing false here and true in the error handler lets the assist
                            // tell a rejected reply from a thrown error.
                            mLotteryAssist.onCheckinFailed(isChecked, false);
                        }
                    }
                }, throwable -> {
                    TLog.w(LotteryPresenter.class, StringDecoder.decode(""));
                    throwable.printStackTrace();

                    if(mLotteryAssist != null) {
                        mLotteryAssist.onCheckinFailed(isChecked, true);
                    }
                });

        mCompositeSubscription.add(subscription);
    }

    /**
     * Claims a check-in reward using caller-supplied form fields. The version is written into the
     * map in place and also passed as its own argument. A null map skips the put and goes to
     * receivePrize as null.
     */
    public void claimCheckinReward(Map<String, String> map) {
        TLog.i(LotteryPresenter.class, StringDecoder.decode(""));
        if(map != null) {
            // This put changes the caller's map and overwrites any entry already under that key.
            map.put(StringDecoder.decode(""), LotteryEntry.getLotteryVersion());
        }
        Subscription subscription = NetHandler.createService(LotteryService.class)
                .receivePrize(AccountUtil.getAuthToken(), map, LotteryEntry.getLotteryVersion())
                .subscribeOn(BackgroundExecutor.postui())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    TLog.i(LotteryPresenter.class, StringDecoder.decode(""), result);
                    if(result != null && result.resultCode == 2000) {
                        SignInResultBean signInResultBean = result.result;
                        if(mLotteryAssist != null) {
                            mLotteryAssist.onClaimCheckinRewardSuccess(signInResultBean);
                        }
                    } else {
                        TLog.w(LotteryPresenter.class, StringDecoder.decode(""));
                        if(mLotteryAssist != null) {
                            mLotteryAssist.onClaimCheckinRewardFailed();
                        }
                    }
                }, throwable -> {
                    TLog.w(LotteryPresenter.class, StringDecoder.decode(""));
                    throwable.printStackTrace();

                    if(mLotteryAssist != null) {
                        mLotteryAssist.onClaimCheckinRewardFailed();
                    }
                });

        mCompositeSubscription.add(subscription);
    }

    /**
     * Fetches reward info with the literal 1 as its second argument; unlike the lottery calls, it
     * sends no version.
     */
    public void getRewardInfo() {
        Subscription subscription = NetHandler.createService(LotteryService.class)
                .getRewardInfo(AccountUtil.getAuthToken(), 1)
                .subscribeOn(BackgroundExecutor.postui())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    TLog.i(LotteryPresenter.class, StringDecoder.decode(""), result);
                    if(result != null && result.resultCode == 2000) {
                        RewardInfoBean rewardInfoBean = result.result;
                        if(mLotteryAssist != null) {
                            mLotteryAssist.onQueryRewardInfoSuccess(rewardInfoBean);
                        }
                    } else {
                        TLog.w(LotteryPresenter.class, StringDecoder.decode(""));
                        if(mLotteryAssist != null) {
                            mLotteryAssist.onQueryRewardInfoFailed();
                        }
                    }
                }, throwable -> {
                    TLog.w(LotteryPresenter.class, StringDecoder.decode(""));
                    throwable.printStackTrace();

                    if(mLotteryAssist != null) {
                        mLotteryAssist.onQueryRewardInfoFailed();
                    }
                });

        mCompositeSubscription.add(subscription);
    }

    /**
     * Fetches the reward danmu list with the literals 100 and 100; unlike the other requests, it
     * writes no log lines on either path.
     */
    public void getRewardDanmu() {
        Subscription subscription = NetHandler.createService(LotteryService.class)
                .getRewardDanmu(AccountUtil.getAuthToken(), 100, 100)
                .subscribeOn(BackgroundExecutor.postui())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if(result != null && result.resultCode == 2000) {
                        DanmuListBean danmuListBean = result.result;
                        if(mLotteryAssist != null) {
                            mLotteryAssist.onQueryRewardDanmuSuccess(danmuListBean);
                        }
                    } else {
                        if(mLotteryAssist != null) {
                            mLotteryAssist.onQueryRewardDanmuFailed();
                        }
                    }
                }, throwable -> {
                    // Errors are only printed before the failure callback; nothing goes to TLog.
                    throwable.printStackTrace();

                    if(mLotteryAssist != null) {
                        mLotteryAssist.onQueryRewardDanmuFailed();
                    }
                });

        mCompositeSubscription.add(subscription);
    }

    /**
     * Call when the owning view goes away; otherwise a late reply would still invoke the assist.
     */
    public void onDestroy() {
        if(mCompositeSubscription != null) {
            mCompositeSubscription.clear();
        }
    }
}
