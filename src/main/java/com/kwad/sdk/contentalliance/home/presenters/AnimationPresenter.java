/*
 * Shows a Lottie animation view on the home screen. The first time the host's visibility notifier
 * reports the page visible after a bind, it plays the animation and reports a show event. A click
 * on the view runs a plugin action and reports a click. onCreate finds the view, loads its
 * animation and adjusts its margin, onBind wires the visibility listener and click handler, and
 * onUnbind undoes both, so onBind and onUnbind rely on onCreate having run first.
 */
package com.kwad.sdk.contentalliance.home.presenters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.hunting.matrix_callershow.StringDecoder;
import com.calralin.lottie.LottieAnimationView;
import com.kwad.sdk.contentalliance.home.BasePresenter;
import com.kwad.sdk.core.visibility.SimpleVisibilityListener;
import com.kwad.sdk.core.visibility.VisibilityListener;
import com.kwad.sdk.core.visibility.VisibilityNotifier;
import com.kwad.sdk.core.report.CommentReporter;
import com.kwad.sdk.internal.api.SceneImpl;
import com.kwad.sdk.plugin.PluginAction;
import com.kwad.sdk.plugin.PluginManager;
import com.kwad.sdk.util.ActivityUtils;
import com.kwad.sdk.util.ClickThrottle;
import com.kwad.sdk.util.ResourceUtils;

public class AnimationPresenter extends BasePresenter implements View.OnClickListener {
    private VisibilityNotifier visibilityNotifier;
    private LottieAnimationView animationView;
    private SceneImpl scene;
    private VisibilityListener visibilityListener;
    /**
     * Set on the first onVisible after a bind so the animation and show report happen once per
     * bind; onUnbind clears it so the next bind can report again.
     */
    private boolean hasShown;

    {
        visibilityListener = new SimpleVisibilityListener() {
            @Override
            public void onVisible() {
                if (!hasShown) {
                    hasShown = true;
                    playAnimation();
                    reportShow();
                }
            }
        };
    }

    private void applyTopMargin() {
        Activity activity = getActivity();
        // With no live activity the margin is left unchanged.
        if (activity == null || !ActivityUtils.isActivityValid(activity)) {
            return;
        }
        // The cast throws ClassCastException if the view's layout params are not
        // MarginLayoutParams.
        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) animationView.getLayoutParams();
        // Doubles the existing top margin, e.g. 24 px becomes 48 px, while a zero margin stays
        // zero.
        layoutParams.topMargin = layoutParams.topMargin
                + layoutParams.topMargin;
        animationView.setLayoutParams(layoutParams);
    }

    private void playAnimation() {
        // b() is called only when c() returns false.
        if (!animationView.c()) {
            animationView.b();
        }
    }

    private void triggerPluginAction() {
        PluginAction pluginAction = PluginManager.getPlugin(PluginAction.class);
        if (pluginAction != null) {
            pluginAction.trigger(getContext(), homeSharedState.scene);
        }
    }

    private void reportShow() {
        CommentReporter.reportShow(scene);
    }

    private void reportClick() {
        CommentReporter.reportClick(scene);
    }

    @Override
    protected void onBind() {
        super.onBind();
        scene = homeSharedState.scene;
        visibilityNotifier = homeSharedState.homeHost.visibilityNotifier;
        if (visibilityNotifier != null) {
            // Without a notifier the listener is never registered, so visibility never starts the
            // animation or the show report.
            visibilityNotifier.addListener(visibilityListener);
        }
        animationView.setVisibility(View.VISIBLE);
        animationView.setOnClickListener(this);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        animationView = (LottieAnimationView) findView(StringDecoder.decode(""));

        final int rawId = ResourceUtils.getRawId(getContext(), StringDecoder.decode(""));
        animationView.setAnimation(rawId);

        applyTopMargin();
    }

    @Override
    protected void onUnbind() {
        super.onUnbind();
        hasShown = false;
        animationView.d();
        if (visibilityNotifier != null) {
            visibilityNotifier.removeListener(visibilityListener);
        }
    }

    @Override
    public void onClick(View v) {
        // A click that ClickThrottle flags as too fast is dropped, with no plugin action and no
        // click report.
        if (ClickThrottle.isFastClick()) {
            return;
        }

        triggerPluginAction();
        reportClick();
    }
}
