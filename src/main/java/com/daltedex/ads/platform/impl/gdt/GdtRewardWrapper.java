/*
 * Adapts a GdtRewardRaw to the BaseADWrapper contract so reward ads can pass through code that
 * handles generic ads. Apart from the placement id and getRaw, every member returns a fixed null,
 * false or 0, or does nothing.
 */
package com.daltedex.ads.platform.impl.gdt;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;

import com.daltedex.ads.platform.BaseADWrapper;
import com.daltedex.metis.quality.model.AdRequestStateMessage;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.List;

public class GdtRewardWrapper extends BaseADWrapper {
    public static String TAG = StringDecoder.decode("");

    private GdtRewardRaw raw;

    /**
     * Package-private, so only classes in this package can wrap a raw reward ad.
     */
    GdtRewardWrapper(GdtRewardRaw raw, String placementId) {
        this.raw = raw;
        setPlacementId(placementId);
    }

    /**
     * Callers reach the reward ad by casting this result back to GdtRewardRaw.
     */
    @Override
    public Object getRaw() {
        return this.raw;
    }

    /**
     * Returns false even when the raw ad has loaded; GdtRewardRaw's isAdLoaded and isAdCached
     * report its real state.
     */
    @Override
    public boolean isAvailable(Context context) {
        return false;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public boolean isApp() {
        return false;
    }

    /**
     * Exposure and click are not tracked through this wrapper; the reward ad's own callbacks
     * report them.
     */
    @Override
    public void onExposed(View view) {

    }

    @Override
    public void onClicked(View view) {

    }

    @Nullable
    @Override
    public String getTitle() {
        return null;
    }

    @Nullable
    @Override
    public String getDesc() {
        return null;
    }

    @Nullable
    @Override
    public String getImageUrl() {
        return null;
    }

    @Nullable
    @Override
    public List<String> getImageUrls() {
        return null;
    }

    @Nullable
    @Override
    public String getIconUrl() {
        return null;
    }

    @Nullable
    @Override
    public String getBrand() {
        return null;
    }

    @Nullable
    @Override
    public AdRequestStateMessage getRequestMsg() {
        return null;
    }


    @Override
    public boolean isExpress() {
        return false;
    }
}
