/*
 * Tells whether an ad comes from the TOUTIAO platform, going by the platform AdsUtils reports for
 * it.
 */
package com.daltedex.module_callershow.commercial;

import com.daltedex.ads.platform.AD;
import com.daltedex.ads.platform.Platforms;
import com.daltedex.dialer.commercial.AdsUtils;

public class ModuleAdsUtils {
    public static boolean isTouTiaoAd(AD ad) {
        return AdsUtils.getPlatform(ad) == Platforms.TOUTIAO;
    }
}
