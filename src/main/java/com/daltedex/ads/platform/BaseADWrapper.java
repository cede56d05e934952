/*
 * Subclasses supply getRaw and call setPlacementId; every other AD method falls back to a default
 * here. An ad is unavailable only when getRaw() is null. It reports type 0, is neither an app nor
 * an express ad, has no-op exposure and click hooks, and returns null for every text, image, icon,
 * brand and request field.
 */
package com.daltedex.ads.platform;

import android.content.Context;
import android.view.View;

import com.daltedex.metis.quality.model.AdRequestStateMessage;

import java.util.List;

/**
 * Base of the platform wrappers: keeps the placement the ad was asked for; an ad without texts,
 * images or its own tracking keeps the defaults.
 */
public abstract class BaseADWrapper implements AD {
    /**
     * Null until a subclass calls setPlacementId, and getPlacementId returns it as is.
     */
    private String mPlacementId;

    protected void setPlacementId(String placementId) {
        mPlacementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return mPlacementId;
    }

    @Override
    public boolean isAvailable(Context context) {
        return getRaw() != null;
    }

    @Override
    public int getType() {
        return 0;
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
        // Callers get null, not an empty list, from any wrapper that does not override this.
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
        return null;
    }
}
