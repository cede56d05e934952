/*
 * Callback contract for user-center and check-in results; each success carries a non-null bean,
 * and each failure carries an id or message.
 */
package com.daltedex.lottery;

import com.daltedex.lottery.model.bean.CheckinBean;
import com.daltedex.lottery.model.bean.CoinsUserInfo;

import org.jetbrains.annotations.NotNull;

public interface ICoinsAssist {
    void onGetUserCenterInfo(@NotNull CoinsUserInfo info);
    void onGetUserCenterInfoFailed(String usid);
    void onCheckinSuccess(int isChecked, @NotNull CheckinBean info);
    void onCheckinFailed(int isChecked, String message);
}
