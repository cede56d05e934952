/*
 * Walks the given placement items by index, starting from showPlatformAd. Each callback either
 * advances to the next item or ends the screen through the Closeable, which the caller owns.
 */
package com.daltedex.smartdialer.commercial.splash;

import android.app.Activity;
import android.widget.FrameLayout;

import com.daltedex.ads.platform.ADListener;
import com.daltedex.ads.platform.Platform;
import com.daltedex.ads.platform.Platforms;
import com.daltedex.smartdialer.startup.CsDataItem;
import com.daltedex.smartdialer.startup.StartupCommercialManager;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;

/**
 * Fills the startup ad's screen: asks the placements' platforms in order for a splash ad, keeps
 * the first that shows for the given time, and closes the screen when it ends or none came.
 */
public class NewViewHolder {
    private final Activity mActivity;
    private final int mTu;
    private final FrameLayout mContainer;
    private final Closeable mCloseable;
    private final List<CsDataItem> mItems;
    /**
     * Milliseconds from the ad appearing to the screen closing.
     */
    private final int mShowMillis;

    public NewViewHolder(Activity activity, int tu, FrameLayout container, Closeable closeable,
                         List<CsDataItem> items, int showMillis) {
        mActivity = activity;
        mTu = tu;
        mContainer = container;
        mCloseable = closeable;
        mItems = items;
        mShowMillis = showMillis;
    }

    public void showPlatformAd() {
        show(0);
    }

    private void show(final int index) {
        // A null or empty list, or running past the last item, closes the screen straight away.
        if (mItems == null || index >= mItems.size()) {
            close();
            return;
        }
        CsDataItem item = mItems.get(index);
        Platform platform = Platforms.get(item.platformId);
        // Items whose platform is not registered are skipped without asking anything.
        if (platform == null) {
            show(index + 1);
            return;
        }
        platform.getSplashAd(mActivity, mContainer, item.placementId, new ADListener() {
            @Override
            public void onADPresent() {
                // The exposure is reported before the close is scheduled, so a shown ad counts
                // even if the screen is closed early.
                StartupCommercialManager.getInstance().onExposed(mTu);
                mContainer.postDelayed(NewViewHolder.this::close, mShowMillis);
            }

            @Override
            public void onADDismissed() {
                close();
            }

            @Override
            public void onADError(String error) {
                // A failed platform hands over to the next item, so a later one can still fill the
                // same container.
                show(index + 1);
            }

            @Override
            public void onADTimeOver() {
                close();
            }
        });
    }

    private void close() {
        // An IOException from closing is dropped.
        try {
            mCloseable.close();
        } catch (IOException ignored) {
        }
    }
}
