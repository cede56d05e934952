package com.daltedex.ads.platform;

/**
 * Base of the platform wrappers: keeps the placement the ad was asked for.
 */
public abstract class BaseADWrapper implements AD {
    private String mPlacementId;

    protected void setPlacementId(String placementId) {
        mPlacementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return mPlacementId;
    }
}
