/*
 * A process-wide cache of one CoinsUserInfo, set from outside through setCoinsUserInfo and read
 * back by the getter and getKsWidgetTaskCoins. updateInfoMsg asks CoinTaskManager to fetch the
 * user center again and relays success or failure to its callback.
 */
package com.daltedex.lottery.manager;

import com.daltedex.lottery.model.bean.CoinsUserInfo;

/**
 * Keeps the last coins user center fetched, for pages that need it without a request.
 */
public class UserCoinsInfoManager {
    private static final UserCoinsInfoManager sInstance = new UserCoinsInfoManager();
    private CoinsUserInfo mCoinsUserInfo;

    public static UserCoinsInfoManager getInstance() {
        return sInstance;
    }

    public CoinsUserInfo getCoinsUserInfo() {
        return mCoinsUserInfo;
    }

    public void setCoinsUserInfo(CoinsUserInfo info) {
        mCoinsUserInfo = info;
    }

    /** Fetches the user center again; the callback may be null. */
    public void updateInfoMsg(CoinTaskManager.IUpdateInfo callback) {
        // This method does not store the fetched info itself; whoever needs the cache refreshed
        // must call setCoinsUserInfo.
        CoinTaskManager.getInstance().updateData(new CoinTaskManager.IGetInfoCallback<CoinsUserInfo>() {
            @Override
            public void getSuccess(CoinsUserInfo data) {
                if (callback != null) {
                    callback.onUpdateSuccess(data);
                }
            }

            @Override
            public void getFailed(String tips) {
                if (callback != null) {
                    callback.onUpdateError();
                }
            }
        });
    }

    /** Coins that the Kuaishou widget task gives, as its subtitle says; 0 when there is none. */
    public int getKsWidgetTaskCoins() {
        if (mCoinsUserInfo != null) {
            // The new-user group is searched before the daily group, and the first item with the
            // widget task id wins; missing groups or lists are skipped.
            for (CoinsUserInfo.TaskInfo group : new CoinsUserInfo.TaskInfo[]{mCoinsUserInfo.getNew_user_task_info(), mCoinsUserInfo.getDaily_task()}) {
                if (group == null || group.getTasks_detail() == null) {
                    continue;
                }
                for (CoinsUserInfo.TaskItemInfo item : group.getTasks_detail()) {
                    if (CoinTaskManager.KS_WIDGET_TASK.equals(item.getTask_id())) {
                        try {
                            // Example: a subtitle of "50" gives 50, while "50 coins" or a null
                            // subtitle throws NumberFormatException and gives 0.
                            return Integer.parseInt(item.getSub_title());
                        } catch (NumberFormatException e) {
                            return 0;
                        }
                    }
                }
            }
        }
        return 0;
    }
}
