/*
 * Callback for lottery status checks: onActive reports whether the lottery is active, and onCheck
 * whether it is effective.
 */
package com.daltedex.lottery.listener;

/**
 * Answers of {@link com.daltedex.lottery.manager.CheckLotteryEffectiveManager}.
 */
public interface ICheckLotteryEffectiveListener {
    void onActive(boolean active);

    void onCheck(boolean effective);
}
