package com.daltedex.ads.platform.impl.kuaishou;

import android.content.Context;
import android.view.View;

import com.daltedex.ads.platform.BaseADWrapper;
import com.daltedex.metis.quality.model.AdRequestStateMessage;
import com.kwad.sdk.api.KsRewardVideoAd;

import java.util.List;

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
    public boolean isAvailable(Context context) {
        return raw != null;
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public boolean isApp() {
        return false;
    }

    @Override
    public boolean isExpress() {
        return false;
    }

    @Override
    public void onExposed(View view) {
    }

    @Override
    public void onClicked(View view) {
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getDesc() {
        return null;
    }

    @Override
    public String getImageUrl() {
        return null;
    }

    @Override
    public List<String> getImageUrls() {
        return null;
    }

    @Override
    public String getIconUrl() {
        return null;
    }

    @Override
    public String getBrand() {
        return null;
    }

    @Override
    public AdRequestStateMessage getRequestMsg() {
        return mRequestMsg;
    }
}
