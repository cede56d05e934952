/*
 * Adapts a GDT NativeUnifiedADData to BaseADWrapper. It exposes the ad's title, description, image
 * and icon URLs and app flag, along with the request state message passed at construction. Most
 * getters return null when the raw data is null. getType maps the ad's pattern type to the
 * wrapper's type code. AdVideoListener is a NativeADMediaListener with only empty methods, so
 * subclasses can override just the video events they need.
 */
package com.daltedex.ads.platform.impl.gdt;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;

import com.daltedex.ads.platform.BaseADWrapper;
import com.daltedex.metis.quality.model.AdRequestStateMessage;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class GdtUnifiedADWrapper extends BaseADWrapper {
    /**
     * Package-private, so classes in this package can read the native data directly as well as
     * through getRaw.
     */
    NativeUnifiedADData raw;
    private AdRequestStateMessage mAdRequestStateMessage;

    /**
     * The message is kept as given and returned by getRequestMsg.
     */
    public GdtUnifiedADWrapper(NativeUnifiedADData raw, String placementId, AdRequestStateMessage msg) {
        this.raw = raw;
        setPlacementId(placementId);
        mAdRequestStateMessage = msg;
    }

    /**
     * Pattern type 2 maps to 1 and anything else to 0, including a null raw; e.g. pattern type 1
     * gives 0.
     */
    @Override
    public int getType() {
        // pattern type 2 is a video ad
        if (raw != null && raw.getAdPatternType() == 2) {
            return 1;
        }
        return 0;
    }

    @Override
    public Object getRaw() {
        return raw;
    }

    @Override
    public boolean isAvailable(Context context) {
        return raw != null;
    }

    /**
     * Reads raw without the null check used by the getters below; isAvailable reports whether raw
     * is set.
     */
    @Override
    public boolean isApp() {
        return raw.isAppAd();
    }

    @Override
    public boolean isExpress() {
        return false;
    }

    /**
     * Exposure and click hooks do nothing for this wrapper.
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
        return raw != null ? raw.getTitle() : null;
    }

    @Nullable
    @Override
    public String getDesc() {
        return raw != null ? raw.getDesc() : null;
    }

    @Nullable
    @Override
    public String getImageUrl() {
        return raw != null ? raw.getImgUrl() : null;
    }

    @Nullable
    @Override
    public List<String> getImageUrls() {
        return raw != null ? raw.getImgList() : null;
    }

    @Nullable
    @Override
    public String getIconUrl() {
        return raw != null ? raw.getIconUrl() : null;
    }

    /**
     * No brand is read from the native data, so this always returns null.
     */
    @Nullable
    @Override
    public String getBrand() {
        return null;
    }

    @Nullable
    @Override
    public AdRequestStateMessage getRequestMsg() {
        return mAdRequestStateMessage;
    }


    /**
     * Every method is empty, so an instance ignores all media events until a subclass overrides
     * the ones it needs.
     */
    public static class AdVideoListener implements NativeADMediaListener {
        @Override
        public void onVideoInit() {

        }

        @Override
        public void onVideoLoading() {

        }

        @Override
        public void onVideoReady() {

        }

        @Override
        public void onVideoLoaded(int i) {

        }

        @Override
        public void onVideoStart() {

        }

        @Override
        public void onVideoPause() {

        }

        @Override
        public void onVideoResume() {

        }

        @Override
        public void onVideoCompleted() {

        }

        @Override
        public void onVideoError(AdError adError) {

        }

        @Override
        public void onVideoStop() {

        }

        @Override
        public void onVideoClicked() {

        }
    }
}
