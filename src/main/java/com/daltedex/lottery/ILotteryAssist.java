/*
 * Callback pairs for each lottery request: draw info, drawing, award, check-in, check-in reward,
 * reward info and the winner ticker. The check-in callbacks echo the isChecked value, and the
 * check-in failure one tells network errors apart from other failures.
 */
package com.daltedex.lottery;

import com.daltedex.lottery.bean.DanmuListBean;
import com.daltedex.lottery.bean.RewardInfoBean;
import com.daltedex.lottery.model.bean.LotteryInfoBean;
import com.daltedex.lottery.model.bean.SignInResultBean;

/**
 * Results of {@link LotteryPresenter}'s requests.
 */
public interface ILotteryAssist {
    void onQueryLotteryInfoSuccess(LotteryInfoBean info);

    void onQueryLotteryInfoFailed();

    void onPostLotterySuccess(LotteryInfoBean info);

    void onPostLotteryFailed();

    void onAwardSuccess();

    void onAwardFailed();

    void onCheckinSuccess(int isChecked, SignInResultBean result);

    void onCheckinFailed(int isChecked, boolean isNetError);

    void onClaimCheckinRewardSuccess(SignInResultBean result);

    void onClaimCheckinRewardFailed();

    void onQueryRewardInfoSuccess(RewardInfoBean info);

    void onQueryRewardInfoFailed();

    void onQueryRewardDanmuSuccess(DanmuListBean danmu);

    void onQueryRewardDanmuFailed();
}
