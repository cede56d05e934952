/*
 * Re-checks video visibility each time the app bar's offset changes: isVisibleEnough is run on the
 * activity's content view with arguments 1 and 1, and the result is handed to the activity's video
 * controller.
 */
package com.daltedex.ads.naga.internal;

import android.support.design.widget.AppBarLayout;

import com.daltedex.ads.naga.browser.VideoBrowserActivity;

public class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {
    public final VideoBrowserActivity activity;

    public AppBarOffsetListener(VideoBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOffsetChanged(AppBarLayout layout, int offset) {
        activity.videoController.setIsVideoVisibility(
            VisibilityUtils.isVisibleEnough(activity.contentView, 1, 1));
    }
}
