// Stand-in for Pangle's (ad SDK, not served) feed ad type; no ad is ever served here.
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTFeedAd extends TTNativeAd {
    View getAdView();
}
