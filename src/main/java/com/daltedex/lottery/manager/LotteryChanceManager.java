/*
 * Counts draws in one shared int preference that starts at 0. Each add or use reads the value and
 * writes the new one back.
 */
package com.daltedex.lottery.manager;

import com.daltedex.dialer.base.pref.PrefUtil;

/**
 * The user's lottery draws left, kept in prefs.
 */
public class LotteryChanceManager {
    static final String KEY_LOTTERY_CHANCE = "lottery_chance";
    private static final LotteryChanceManager sInst = new LotteryChanceManager();

    public static LotteryChanceManager getInst() {
        return sInst;
    }

    public int getLotteryChance() {
        return PrefUtil.getKeyInt(KEY_LOTTERY_CHANCE, 0);
    }

    public void addLotteryChance() {
        PrefUtil.setKey(KEY_LOTTERY_CHANCE, getLotteryChance() + 1);
    }

    /** Uses one draw; false when none is left. */
    public boolean useLotteryChance() {
        // Example: with 3 left it stores 2 and returns true; with 0 or a negative count it stores
        // nothing and returns false.
        int chance = getLotteryChance();
        if (chance <= 0) {
            return false;
        }
        PrefUtil.setKey(KEY_LOTTERY_CHANCE, chance - 1);
        return true;
    }
}
