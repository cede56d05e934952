/*
 * Reports play start, resume and watched duration for the home page as its visibility changes, and
 * registers the scene with SceneManager when a tag is set. onBind reads the host, scene and
 * fragment from shared state and attaches one visibility listener. onUnbind detaches that
 * listener, and onDestroy unregisters by the fragment's hash key.
 */
package com.kwad.sdk.contentalliance.home.presenters;

import android.text.TextUtils;

import com.hunting.matrix_callershow.StringDecoder;
import com.kwad.sdk.api.core.fragment.KsFragment;
import com.kwad.sdk.contentalliance.home.BasePresenter;
import com.kwad.sdk.contentalliance.home.HomeHost;
import com.kwad.sdk.core.visibility.VisibilityListener;
import com.kwad.sdk.core.visibility.VisibilityNotifier;
import com.kwad.sdk.core.report.CommentReporter;
import com.kwad.sdk.core.scene.SceneManager;
import com.kwad.sdk.internal.api.SceneImpl;

public class PlayDurationPresenter extends BasePresenter {
    VisibilityNotifier visibilityNotifier;
    private VisibilityListener visibilityListener;
    private String fragmentKey;
    private long startTime;
    private KsFragment fragment;
    private SceneImpl scene;
    /**
     * Never reset in this class, so only the first onVisible in the presenter's lifetime reports a
     * start and later ones report a resume.
     */
    private boolean hasReported;

    private void registerScene() {
        if (!TextUtils.isEmpty(homeSharedState.tag)) {
            SceneManager.getInstance().register(StringDecoder.decode(""), scene);
        }
    }

    @Override
    protected void onBind() {
        super.onBind();
        HomeHost homeHost = homeSharedState.homeHost;
        // Without a host or a notifier, binding stops here and no listener is attached.
        if (homeHost == null) {
            return;
        }
        visibilityNotifier = homeHost.visibilityNotifier;
        if (visibilityNotifier == null) {
            return;
        }
        scene = homeSharedState.scene;
        fragment = homeSharedState.fragment;
        // fragment must be non-null here, or hashCode throws NullPointerException.
        fragmentKey = String.valueOf(fragment.hashCode());

        registerScene();

        // The listener is created and added to the notifier only when none exists yet.
        if (visibilityListener == null) {
            visibilityListener = new VisibilityListener() {
                @Override
                public void onVisible() {
                    if (!hasReported) {
                        hasReported = true;
                        CommentReporter.reportPlayStart(scene);
                    } else {
                        CommentReporter.reportPlayResume(scene);
                    }
                    startTime = System.currentTimeMillis();
                }

                @Override
                public void onInvisible() {
                    // startTime > 0 means a visible period is open; e.g. visible at 10000 ms and
                    // invisible at 13500 ms reports 3500 ms, and resetting to 0 stops a second
                    // onInvisible from reporting again.
                    if (scene != null && fragment != null && startTime > 0) {
                        long duration = System.currentTimeMillis() - startTime;
                        CommentReporter.reportPlayDuration(scene, duration);
                        startTime = 0;
                    }
                }
            };
            visibilityNotifier.addListener(visibilityListener);
        }
    }

    @Override
    protected void onUnbind() {
        super.onUnbind();
        if (visibilityListener == null || visibilityNotifier == null) {
            return;
        }
        visibilityNotifier.removeListener(visibilityListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SceneManager.getInstance().unregister(fragmentKey);
    }
}
