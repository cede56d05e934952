// Stand-in for Pangle's (ad SDK, not served) ad image type; no ad is ever served here.
package com.bytedance.sdk.openadsdk;

public interface TTImage {
    String getImageUrl();
}
