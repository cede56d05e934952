/*
 * Exposes a TTNativeAd through BaseADWrapper. The title and description are read from the SDK
 * object on every call, and the image getters turn its image list into URLs.
 */
package com.daltedex.ads.platform.impl.toutiao;

import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.daltedex.ads.platform.BaseADWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * A Toutiao native ad shown as an interstitial; the SDK tracks its own exposure and clicks.
 */
public class TtNativeInteractionADWrapper extends BaseADWrapper {
    private final TTNativeAd raw;
    private String mS;

    public TtNativeInteractionADWrapper(TTNativeAd raw, String placementId) {
        this.raw = raw;
        setPlacementId(placementId);
    }

    /** The request's id that the statistics are filed under. */
    public void setS(String s) {
        mS = s;
    }

    @Override
    public Object getRaw() {
        return raw;
    }

    @Override
    public String getTitle() {
        return raw.getTitle();
    }

    @Override
    public String getDesc() {
        return raw.getDescription();
    }

    @Override
    public String getImageUrl() {
        List<String> urls = getImageUrls();
        // Built from getImageUrls, so with no images, or a null image list, this returns null
        // rather than throwing.
        return urls.isEmpty() ? null : urls.get(0);
    }

    @Override
    public List<String> getImageUrls() {
        // A new list is built on each call, and it stays empty when the SDK's list is null. Each
        // entry is whatever getImageUrl returns, null included.
        List<String> urls = new ArrayList<>();
        if (raw.getImageList() != null) {
            for (TTImage image : raw.getImageList()) {
                urls.add(image.getImageUrl());
            }
        }
        return urls;
    }
}
