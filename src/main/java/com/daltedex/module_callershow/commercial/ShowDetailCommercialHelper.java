/*
 * Drives the shared ShowListAdCacheManager singleton: fetchAd initialises it and onDestroy
 * destroys it, so every helper acts on the same cache.
 */
package com.daltedex.module_callershow.commercial;

import android.content.Context;
import android.view.View;

/** Fetches the detail page's draw ads while the home page shows, so the detail page finds them cached. */
public class ShowDetailCommercialHelper {
    public ShowDetailCommercialHelper(Context context, View root) {
    }

    public void fetchAd() {
        ShowListAdCacheManager.getInstance().init();
    }

    public void onDestroy() {
        ShowListAdCacheManager.getInstance().destroy();
    }
}
