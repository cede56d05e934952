/*
 * Wraps a KsRewardVideoAd together with the request message it came with, so that code working on
 * BaseADWrapper can carry it. getRaw hands back the SDK object so that it can be played.
 */
package com.daltedex.ads.platform.impl.kuaishou;

import com.daltedex.ads.platform.BaseADWrapper;
import com.daltedex.metis.quality.model.AdRequestStateMessage;
import com.kwad.sdk.api.KsRewardVideoAd;

/**
 * A Kuaishou rewarded video; it has no texts or images of its own.
 */
public class KsRewardADWrapper extends BaseADWrapper {
    private final KsRewardVideoAd raw;
    private final AdRequestStateMessage mRequestMsg;

    public KsRewardADWrapper(KsRewardVideoAd raw, String placementId, AdRequestStateMessage msg) {
        this.raw = raw;
        mRequestMsg = msg;
        setPlacementId(placementId);
    }

    @Override
    public Object getRaw() {
        return raw;
    }

    @Override
    public int getType() {
        // Every instance of this wrapper reports the same fixed type code.
        return 1;
    }

    @Override
    public AdRequestStateMessage getRequestMsg() {
        return mRequestMsg;
    }
}
