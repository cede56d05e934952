// Stand-in for Tencent GDT's (ad SDK, not served) rewarded video: every load answers, a moment later, through the listener's onError with no ad.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

public class RewardVideoAD {
    public static final int ERROR_NO_AD = 5004;

    private final RewardVideoADListener listener;

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        // Every load ends in onError with ERROR_NO_AD and nothing is requested; GDT fetches a real
        // ad.
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(new AdError(ERROR_NO_AD, "no ad")));
    }

    public boolean hasShown() {
        return false;
    }

    public long getExpireTimestamp() {
        return 0;
    }

    /** Never reached: no ad loads. */
    public void showAD() {
    }
}
