/*
 * Finds which SDK supplied a wrapped ad from the class of its raw object, and passes icon lookup
 * on to the lottery ad utility.
 */
package com.daltedex.dialer.commercial;

import android.widget.ImageView;

import com.baidu.mobad.feeds.NativeResponse;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.daltedex.ads.platform.AD;
import com.daltedex.ads.platform.Platforms;
import com.daltedex.lottery.ad.AdUtils;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.qq.e.ads.nativ.NativeUnifiedADData;

public class AdsUtils {
    /** The id of the platform an ad came from, known by the SDK object it wraps; 0 if unknown. */
    public static int getPlatform(AD ad) {
        // A null ad, or one whose raw object is null, fails every instanceof test and returns 0.
        Object raw = ad == null ? null : ad.getRaw();
        // The tests run in order, and the first SDK class the raw object belongs to decides the
        // id.
        if (raw instanceof NativeUnifiedADData) {
            return Platforms.GDT;
        } else if (raw instanceof TTFeedAd) {
            return Platforms.TOUTIAO;
        } else if (raw instanceof NativeResponse) {
            return Platforms.BAIDU;
        } else if (raw instanceof KsRewardVideoAd) {
            return Platforms.KUAISHOU;
        }
        return 0;
    }

    /** Shows the platform's logo in the view, or returns the URL of a logo to load into it. */
    public static String getAdIcon(ImageView imageView, AD ad) {
        // Only delegates; the view and the ad pass through unchanged.
        return AdUtils.getAdIcon(imageView, ad);
    }
}
