/*
 * Drives a hint overlay on a video detail page. The overlay has a looping animation view that is
 * shown while the network is available, and a container view that is shown otherwise; some offline
 * or failing paths launch a photo detail page through PhotoDetailLauncher. pageListener on the
 * detail context's play-state list and playListener on the video player both route into
 * refreshVisibility, hideAnimation and scheduleHide. The hideTask that scheduleHide posts on
 * mHandler hides the animation and shows the container 10 seconds later. onInit must precede
 * onBind, and onUnbind clears the handler and detaches both listeners.
 */
package com.kwad.sdk.contentalliance.detail.hint;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hunting.matrix_callershow.StringDecoder;
import com.calralin.download.network.NetworkUtils;
import com.calralin.lottie.LottieAnimationView;
import com.kwad.sdk.contentalliance.listener.PlayStateAdapter;
import com.kwad.sdk.contentalliance.listener.PlayStateListener;
import com.kwad.sdk.contentalliance.detail.PhotoDetailPresenter;
import com.kwad.sdk.contentalliance.detail.photo.newui.PhotoDetailLauncher;
import com.kwad.sdk.contentalliance.detail.video.VideoPlayAdapter;
import com.kwad.sdk.contentalliance.detail.video.VideoPlayListener;
import com.kwad.sdk.core.log.ErrorReporter;
import com.kwad.sdk.util.ResourceUtils;

public class PhotoGuidePresenter extends PhotoDetailPresenter {
    /**
     * Fires 10000 ms after scheduleHide: it hides the animation and makes the container visible,
     * so the container reappears when the timer fires even with the network up.
     */
    private Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            PhotoGuidePresenter.this.hideAnimation();
            PhotoGuidePresenter.this.mContainer.setVisibility(0);
        }
    };
    private LottieAnimationView mAnimationView;
    private ViewGroup mContainer;
    private Handler mHandler;
    private TextView mTitleView;
    /**
     * False at first and after each page pause, true after each page start; only a start that sees
     * false while the player reports paused calls scheduleHide.
     */
    private boolean hasShown = false;
    private PlayStateListener pageListener = new PlayStateAdapter() {
        @Override
        public void onPlayStart() {
            super.onPlayStart();
            // The container hides when the network is up or the player is already playing; only
            // offline with no playback does the else branch open the photo page, which also shows
            // the container.
            if (NetworkUtils.isNetworkAvailable(PhotoGuidePresenter.this.getContext()) || PhotoGuidePresenter.this.detailContext.videoPlayer.isPlaying()) {
                PhotoGuidePresenter.this.mContainer.setVisibility(8);
            } else {
                PhotoGuidePresenter.this.openPhotoPage();
            }
            // Example: after a pause clears hasShown, a start arriving while the player still
            // reports paused starts the 10 s timer, and later starts before another pause skip it.
            if (PhotoGuidePresenter.this.detailContext.videoPlayer.isPaused() && !PhotoGuidePresenter.this.hasShown) {
                PhotoGuidePresenter.this.scheduleHide();
            }
            PhotoGuidePresenter.this.hasShown = true;
        }

        @Override
        public void onPlayPause() {
            super.onPlayPause();
            PhotoGuidePresenter.this.hideAnimation();
            // Re-arms the one-time scheduling check in onPlayStart.
            PhotoGuidePresenter.this.hasShown = false;
        }
    };
    /**
     * Receives the player's own events; pause and end cancel the pending hideTask before hiding
     * the container, so the timer cannot make the container visible again afterwards.
     */
    private VideoPlayListener playListener = new VideoPlayAdapter() {
        @Override
        public void onPlayStart() {
            super.onPlayStart();
            PhotoGuidePresenter.this.hideAnimation();
            ErrorReporter.log(StringDecoder.decode(""), StringDecoder.decode(""));
        }

        @Override
        public void onPlayError(int what, int extra) {
            ErrorReporter.log(StringDecoder.decode(""), StringDecoder.decode(""));
            PhotoGuidePresenter.this.hideAnimation();
            // A playback error stops the animation and then launches the photo page with a decoded
            // key and a string resource value.
            PhotoDetailLauncher.launch(PhotoGuidePresenter.this.getContext(), StringDecoder.decode(""), ResourceUtils.getStringValue(PhotoGuidePresenter.this.getContext(), StringDecoder.decode("")));
        }

        @Override
        public void onPlayPause() {
            super.onPlayPause();
            ErrorReporter.log(StringDecoder.decode(""), StringDecoder.decode(""));
            PhotoGuidePresenter.this.mHandler.removeCallbacks(PhotoGuidePresenter.this.hideTask);
            PhotoGuidePresenter.this.mContainer.setVisibility(8);
        }

        @Override
        public void onPlayEnd() {
            super.onPlayEnd();
            PhotoGuidePresenter.this.mHandler.removeCallbacks(PhotoGuidePresenter.this.hideTask);
            ErrorReporter.log(StringDecoder.decode(""), StringDecoder.decode(""));
            PhotoGuidePresenter.this.hideAnimation();
            PhotoGuidePresenter.this.mContainer.setVisibility(8);
        }

        @Override
        public void onPlayResume() {
            super.onPlayResume();
            ErrorReporter.log(StringDecoder.decode(""), StringDecoder.decode(""));
            // Resuming restarts the 10 s timer from zero, because scheduleHide removes any pending
            // hideTask before posting a new one.
            PhotoGuidePresenter.this.scheduleHide();
        }

        @Override
        public void onMediaPrepared() {
            super.onMediaPrepared();
            ErrorReporter.log(StringDecoder.decode(""), StringDecoder.decode(""));
            // Prepared and ready both re-run refreshVisibility; when the animation is already
            // visible and c() returns true, the second call changes nothing.
            PhotoGuidePresenter.this.refreshVisibility();
        }

        @Override
        public void onMediaReady() {
            super.onMediaReady();
            ErrorReporter.log(StringDecoder.decode(""), StringDecoder.decode(""));
            PhotoGuidePresenter.this.refreshVisibility();
        }
    };

    // With network the animation plays and the hint container hides; without network the container shows.
    private void refreshVisibility() {
        int visibility = 0;
        ViewGroup view;
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            hideAnimation();
            view = this.mContainer;
        } else if (this.mAnimationView.getVisibility() != 0 || !this.mAnimationView.c()) {
            this.mAnimationView.setVisibility(0);
            if (!this.mAnimationView.c()) {
                this.mAnimationView.b();
            }
            view = this.mContainer;
            visibility = 8;
        } else {
            return;
        }
        // visibility stays 0 (VISIBLE) in the offline branch and is 8 (GONE) in the online branch.
        view.setVisibility(visibility);
    }

    private void hideAnimation() {
        // The null check makes a call before onInit has assigned the view do nothing.
        if (this.mAnimationView != null) {
            if (this.mAnimationView.c()) {
                this.mAnimationView.d();
            }
            this.mAnimationView.setVisibility(8);
        }
    }

    private void openPhotoPage() {
        // d() and the hide run before launching, and the container is made visible afterwards, so
        // the overlay shows the container when the user comes back.
        this.mAnimationView.d();
        this.mAnimationView.setVisibility(8);
        PhotoDetailLauncher.launch(getContext(), StringDecoder.decode(""), ResourceUtils.getStringValue(getContext(), StringDecoder.decode("")));
        this.mContainer.setVisibility(0);
    }

    private void scheduleHide() {
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            refreshVisibility();
        } else {
            hideAnimation();
        }
        // Whichever branch runs, exactly one hideTask is pending afterwards, due 10000 ms later.
        this.mHandler.removeCallbacks(this.hideTask);
        this.mHandler.postDelayed(this.hideTask, 10000);
    }

    @Override
    protected void onBind() {
        super.onBind();
        ErrorReporter.log(StringDecoder.decode(""), StringDecoder.decode(""));
        // Needs mTitleView from onInit; a click while online starts the player if it is not
        // already playing, and a click while offline launches the photo page instead.
        this.mTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkUtils.isNetworkAvailable(PhotoGuidePresenter.this.getContext())) {
                    if (!PhotoGuidePresenter.this.detailContext.videoPlayer.isPlaying()) {
                        PhotoGuidePresenter.this.detailContext.videoPlayer.play();
                    }
                    return;
                }
                PhotoDetailLauncher.launch(PhotoGuidePresenter.this.getContext(), StringDecoder.decode(""), ResourceUtils.getStringValue(PhotoGuidePresenter.this.getContext(), StringDecoder.decode("")));
            }
        });
        // Both listeners are added here and are removed again in onUnbind.
        this.detailContext.playStateListeners.add(this.pageListener);
        this.detailContext.videoPlayer.addPlayListener(this.playListener);
    }

    @Override
    protected void onInit() {
        super.onInit();
        // The no-argument Handler binds to the calling thread's Looper, so hideTask runs on the
        // thread that called onInit.
        this.mHandler = new Handler();
        this.mContainer = (ViewGroup) findView(StringDecoder.decode(""));
        this.mTitleView = (TextView) findView(StringDecoder.decode(""));
        LottieAnimationView firstAnimationView = (LottieAnimationView) findView(StringDecoder.decode(""));
        LottieAnimationView secondAnimationView = (LottieAnimationView) findView(StringDecoder.decode(""));
        int rawId = ResourceUtils.getRawId(getContext(), StringDecoder.decode(""));
        // The first animation view is kept and shown and the second is hidden and not referenced
        // again.
        firstAnimationView.setVisibility(0);
        secondAnimationView.setVisibility(8);
        this.mAnimationView = firstAnimationView;
        this.mAnimationView.setAnimation(rawId);
        // 1 and -1 are the animator values for restart mode and infinite repetition, so the
        // animation loops until it is stopped.
        this.mAnimationView.setRepeatMode(1);
        this.mAnimationView.setRepeatCount(-1);
    }

    @Override
    protected void onUnbind() {
        super.onUnbind();
        if (this.mHandler != null) {
            // A null token clears every pending callback and message on this handler, including
            // hideTask, so the container is not shown again after unbind.
            this.mHandler.removeCallbacksAndMessages(null);
        }
        this.detailContext.playStateListeners.remove(this.pageListener);
        // Removal of playListener is skipped when the player is null.
        if (this.detailContext.videoPlayer != null) {
            this.detailContext.videoPlayer.removePlayListener(this.playListener);
        }
    }
}
