/*
 * Applies a pending slide entry model to the home page. onCreate takes the model from
 * EntryManager. When a model exists, onBind sets the entry for the shared scene, registers the
 * scene, resets EntryManager and sets the pager's start position. Without a model the bind does
 * nothing.
 */
package com.kwad.sdk.contentalliance.home.presenters;

import com.hunting.matrix_callershow.StringDecoder;
import com.kwad.sdk.contentalliance.home.BasePresenter;
import com.kwad.sdk.contentalliance.home.HomeUtils;
import com.kwad.sdk.contentalliance.home.viewpager.SlidePlayViewPager;
import com.kwad.sdk.core.scene.SceneManager;
import com.kwad.sdk.entry.EntryManager;
import com.kwad.sdk.entry.model.SlideEntryModel;
import com.kwad.sdk.internal.api.SceneImpl;

public class SlidePlayPresenter extends BasePresenter {
    private SceneImpl scene;
    private SlidePlayViewPager viewPager;
    private SlideEntryModel entryModel;

    @Override
    protected void onBind() {
        super.onBind();
        if (entryModel == null) {
            return;
        }

        scene = homeSharedState.scene;

        SlideEntryModel model = entryModel;
        if (model != null) {
            HomeUtils.setEntry(model.getEntry(scene));
            SceneManager.getInstance().register(StringDecoder.decode(""), scene);
            // The reset comes after the model is read, and the field keeps its reference, so a
            // later bind still applies the same model.
            EntryManager.reset();
        }

        viewPager = homeSharedState.viewPager;
        viewPager.setInitStartPosition(entryModel.startPosition);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        entryModel = EntryManager.getSlideEntryModel();
    }
}
