/*
 * A presenter that controls the soundtrack button on a photo detail page. onCreate finds the
 * button, and onBind hooks the button's disc animation to the shared video player: it starts on
 * play start or resume and pauses on pause. While a trends panel is open, the button is hidden
 * without giving up its space. A click shows a message only when the bound template is an ad.
 * onUnbind removes both listeners so a reused presenter does not react to the previous item's
 * player or panel.
 */
package com.kwad.sdk.contentalliance.detail.photo.newui.soundtrack;

import android.view.View;

import com.hunting.matrix_callershow.StringDecoder;
import com.kwad.sdk.contentalliance.detail.PhotoDetailPresenter;
import com.kwad.sdk.contentalliance.detail.photo.newui.toolbar.SoundtrackFuncButton;
import com.kwad.sdk.contentalliance.detail.video.VideoPlayAdapter;
import com.kwad.sdk.contentalliance.detail.video.VideoPlayListener;
import com.kwad.sdk.contentalliance.trends.view.TrendsListener;
import com.kwad.sdk.contentalliance.trends.view.TrendsListenerAdapter;
import com.kwad.sdk.util.MessageUtil;
import com.kwad.sdk.util.ResourceUtils;

public class SoundtrackFuncPresenter extends PhotoDetailPresenter {
    private SoundtrackFuncButton soundtrackButton;

    /**
     * INVISIBLE is used instead of GONE, so the layout around the button does not shift while the
     * panel is open.
     */
    private TrendsListener soundtrackListener = new TrendsListenerAdapter() {
        @Override
        public void onPanelShown() {
            soundtrackButton.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onPanelHidden() {
            soundtrackButton.setVisibility(View.VISIBLE);
        }
    };

    private VideoPlayListener videoPlayListener = new VideoPlayAdapter() {
        @Override
        public void onVideoPlayStart() {
            // The null checks cover player events that arrive before onCreate has found the
            // button.
            if (soundtrackButton != null) {
                soundtrackButton.startPlayAnimation();
            }
        }

        @Override
        public void onVideoPlayPaused() {
            if (soundtrackButton != null) {
                soundtrackButton.pausePlayAnimation();
            }
        }

        @Override
        public void onVideoPlayResume() {
            if (soundtrackButton != null) {
                soundtrackButton.startPlayAnimation();
            }
        }
    };

    @Override
    protected void onBind() {
        super.onBind();
        // The player is optional in the caller context, and without it the animation is never
        // driven.
        if (null != callerContext.videoPlayer) {
            callerContext.videoPlayer.addVideoPlayListener(videoPlayListener);
        }

        soundtrackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (com.kwad.sdk.core.response.helper.AdTemplateHelper.isAd(callerContext.adTemplate)) {
                    MessageUtil.showMessage(v.getContext(),
                            ResourceUtils.getStringValue(v.getContext(), StringDecoder.decode("")));
                }
            }
        });

        // The panel listener is added only for templates with trends. The button's starting
        // visibility follows the page's current panel state, so binding while the panel is already
        // open keeps it hidden.
        if (com.kwad.sdk.core.response.helper.AdTemplateHelper.hasTrends(callerContext.adTemplate)) {
            callerContext.addTrendsListener(soundtrackListener);
            if (callerContext.pageState.isTrendsPanelShown) {
                soundtrackButton.setVisibility(View.INVISIBLE);
            } else {
                soundtrackButton.setVisibility(View.VISIBLE);
            }
        } else {
            soundtrackButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        soundtrackButton = (SoundtrackFuncButton) findViewByName(StringDecoder.decode(""));
        soundtrackButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onUnbind() {
        super.onUnbind();
        if (null != callerContext.videoPlayer) {
            callerContext.videoPlayer.removeVideoPlayListener(videoPlayListener);
        }
        // The listener is removed even when onBind never added it, which happens for templates
        // without trends.
        callerContext.removeTrendsListener(soundtrackListener);
    }
}
