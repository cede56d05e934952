/*
 * Groups the fortune wheel's splash, native and rewarded traffic-unit ids, which the host app
 * supplies through getTuModel.
 */
package com.daltedex.dialer.commercial.fortune.model;

/**
 * The traffic units of the fortune wheel's ads.
 */
public class FortuneAdTuModel {
    public int mFortuneSplashTu;
    public int mFortuneNativeTu;
    public int mFortuneRewardTu;

    /**
     * The constructor's arguments come in the order splash, native, reward.
     */
    public FortuneAdTuModel(int splashTu, int nativeTu, int rewardTu) {
        mFortuneSplashTu = splashTu;
        mFortuneNativeTu = nativeTu;
        mFortuneRewardTu = rewardTu;
    }
}
