/*
 * Platform-neutral view of one filled ad. Wrappers expose its texts, image and icon URLs, type
 * flags and exposure and click hooks, and getPlacementId reports the placement that was requested.
 */
package com.daltedex.ads.platform;

import android.content.Context;
import android.view.View;

import com.daltedex.metis.quality.model.AdRequestStateMessage;

import java.util.List;

/**
 * One ad answered by a platform; {@link #getRaw()} is the SDK's own object.
 */
public interface AD {
    Object getRaw();

    /**
     * BaseADWrapper's default treats an ad as available whenever getRaw() is non-null, whatever
     * the context.
     */
    boolean isAvailable(Context context);

    /** 0 image, 1 video. */
    int getType();

    boolean isApp();

    boolean isExpress();

    void onExposed(View view);

    void onClicked(View view);

    String getTitle();

    String getDesc();

    String getImageUrl();

    List<String> getImageUrls();

    String getIconUrl();

    String getBrand();

    AdRequestStateMessage getRequestMsg();

    String getPlacementId();
}
