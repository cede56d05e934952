/*
 * Chooses the ad-platform logo shown on an ad. getAdIcon sets a bundled drawable or an SDK bitmap
 * directly on the ImageView, and returns a URL only for Baidu ads. setAdPlatformIcon then loads
 * that URL with Glide.
 */
package com.daltedex.lottery.ad;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.baidu.mobad.feeds.NativeResponse;
import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.daltedex.ads.platform.AD;
import com.daltedex.dialer.commercial.AdsUtils;
import com.daltedex.lottery.R;
import com.hunting.matrix_callershow.StringDecoder;

public class AdUtils {
    /**
     * Platform ids, compared with the value AdsUtils.getPlatform returns for an ad.
     */
    public static final int PLATFORM_ID_NONE = 0;
    public static final int PLATFORM_ID_DAVINCI = 1;
    public static final int PLATFORM_ID_BAIDU = 100;
    public static final int PLATFORM_ID_TENCENT = 101;
    public static final int PLATFORM_ID_TOUTIAO = 107;
    public static final int PLATFORM_ID_NAGA = 118;
    private static final String TAG = StringDecoder.decode("");

    public static String getAdIcon(ImageView imageView, AD ad) {
        if (imageView != null && ad != null) {
            int adPlatform = AdsUtils.getPlatform(ad);
            // Tencent ads use a bundled logo drawable.
            if (adPlatform == PLATFORM_ID_TENCENT) {
                imageView.setImageResource(R.drawable.icon_ad_platform_gdt);
            } else if (adPlatform == PLATFORM_ID_TOUTIAO) {
                // Toutiao ads use the logo bitmap from the SDK's TTFeedAd. If the raw ad is not a
                // TTFeedAd, or it has no logo, the image is cleared.
                if (ad.getRaw() instanceof TTFeedAd) {
                    Bitmap adLogo = ((TTFeedAd)ad.getRaw()).getAdLogo();
                    if (adLogo != null) {
                        imageView.setImageBitmap(adLogo);
                    } else {
                        imageView.setImageDrawable(null);
                    }
                } else {
                    imageView.setImageDrawable(null);
                }
            } else if (adPlatform == PLATFORM_ID_BAIDU) {
                // Baidu ads return the logo URL and leave the ImageView as it is. If there is no
                // URL, the view keeps its old image and "" is returned.
                if (ad.getRaw() instanceof NativeResponse) {
                    String baiduLogoUrl = ((NativeResponse)ad.getRaw()).getBaiduLogoUrl();
                    if (!TextUtils.isEmpty(baiduLogoUrl)) {
                        return baiduLogoUrl;
                    }
                }
            } else {
                // Any other platform, including NONE, DAVINCI and NAGA, clears the image.
                imageView.setImageDrawable(null);
            }
        }
        // Empty string means the logo, if any, is already set or cleared on the view.
        return "";
    }
    public static void setAdPlatformIcon(AD ad, ImageView adPlatformLogo) {
        if (adPlatformLogo != null && ad != null) {
            String adIcon = getAdIcon(adPlatformLogo, ad);
            // Glide is only used when there is a URL, which in practice is the Baidu case.
            if (!TextUtils.isEmpty(adIcon)) {
                Glide.with(adPlatformLogo.getContext()).load(adIcon).asBitmap().into(adPlatformLogo);
            }
        }
    }
}
