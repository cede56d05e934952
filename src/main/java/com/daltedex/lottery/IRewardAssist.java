/*
 * Success and failure callbacks for a reward-info request.
 */
package com.daltedex.lottery;

import com.daltedex.lottery.bean.RewardInfoBean;

public interface IRewardAssist {
    void onQueryRewardInfoSuccess(RewardInfoBean rewardInfoBean);

    void onQueryRewardInfoFailed();
}
