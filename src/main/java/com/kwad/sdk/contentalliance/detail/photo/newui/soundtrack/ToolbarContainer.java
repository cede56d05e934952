/*
 * A presenter for the detail-page toolbar that groups child presenters for report, follow, share
 * and download. The last three are included only when their SdkConfig switch is on. On bind the
 * toolbar is shown, then hidden without giving up space while a trends panel is open. It follows
 * later panel events through a listener that onUnbind removes.
 */
package com.kwad.sdk.contentalliance.detail.photo.newui.soundtrack;

import android.view.View;
import android.widget.LinearLayout;

import com.hunting.matrix_callershow.StringDecoder;
import com.kwad.sdk.contentalliance.detail.PhotoDetailPresenter;
import com.kwad.sdk.contentalliance.detail.photo.func.DownloadPresenter;
import com.kwad.sdk.contentalliance.detail.photo.func.SharePresenter;
import com.kwad.sdk.contentalliance.detail.photo.newui.toolbar.ReportPresenter;
import com.kwad.sdk.contentalliance.trends.view.TrendsListener;
import com.kwad.sdk.contentalliance.trends.view.TrendsListenerAdapter;

public class ToolbarContainer extends PhotoDetailPresenter {
    private LinearLayout toolbarLayout;
    private TrendsListener soundtrackListener = new TrendsListenerAdapter() {
        @Override
        public void onPanelShown() {
            toolbarLayout.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onPanelHidden() {
            toolbarLayout.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Child presenters are chosen once, at construction, from SdkConfig, so a config change does
     * not alter an instance that already exists. ReportPresenter is always added.
     */
    public ToolbarContainer() {
        addPresenter(new ReportPresenter());
        if (com.kwad.sdk.core.config.SdkConfig.isFollowEnabled()) {
            addPresenter(new com.kwad.sdk.contentalliance.detail.photo.follow.FollowPresenter());
        }
        if (com.kwad.sdk.core.config.SdkConfig.isShareEnabled()) {
            addPresenter(new SharePresenter());
        }
        if (com.kwad.sdk.core.config.SdkConfig.isDownloadEnabled()) {
            addPresenter(new DownloadPresenter());
        }
    }

    @Override
    protected void onBind() {
        super.onBind();
        // Visibility is reset first, so a reused instance does not stay hidden from a previous
        // item's panel state.
        toolbarLayout.setVisibility(View.VISIBLE);
        if (com.kwad.sdk.core.response.helper.AdTemplateHelper.hasTrends(callerContext.adTemplate)) {
            callerContext.addTrendsListener(soundtrackListener);
            // This covers binding while the panel is already open, since the listener only reacts
            // to later show and hide events.
            if (callerContext.pageState.isTrendsPanelShown) {
                toolbarLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        toolbarLayout = (LinearLayout) findViewByName(StringDecoder.decode(""));
    }

    @Override
    protected void onUnbind() {
        super.onUnbind();
        // The listener is removed even when onBind did not add it, which is the case for templates
        // without trends.
        callerContext.removeTrendsListener(soundtrackListener);
    }
}
