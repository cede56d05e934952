/*
 * The host-side contract for the lottery module: navigation, ad gating, remote config and
 * experiment lookups, sharing, version and session strings, and five int values from the getTu
 * methods.
 */
package com.daltedex.lottery;

import android.content.Context;

/**
 * What the host app hands to the lottery and coins module through {@link ActsEnter#init}.
 */
public interface ActsAdapter {
    Context getAppContext();

    void startTPDTabActivity();

    void clearMainActivity();

    boolean canAdShow(String key);

    void goToH5Page(String url, String title);

    String getControllerValue(String key);

    String getEzValue(String container, String name);

    /**
     * Sharing reports its outcome to the given callback rather than by a return value.
     */
    void shareWithUrl(Context context, String title, String description, String imageUrl, String url, String webLabel, String channel, LotteryEntry.IShareCallback callback);

    String getLotteryVersion();

    String getSessionUUID();

    int getTuTaskWatchVideo();

    int getTuSignInVideo();

    int getTuDrawResult();

    int getTuDoublePrize();

    int getTuPrivilegeIncentiveAd();

    void gotoCoinsTabTask();

    String getCoinsVersion();

    void openGuessSongPage();
}
