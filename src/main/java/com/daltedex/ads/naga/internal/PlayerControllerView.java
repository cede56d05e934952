/*
 * Adapts the player control layout inherited from PlayerControlView to the PlayerControls
 * interface, mapping each show or hide call onto one child view and wiring the click listeners at
 * construction. The listener field set here is read by the click and seek listeners on every
 * event. updateProgress keeps both progress bars and the two time labels in step.
 */
package com.daltedex.ads.naga.internal;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public class PlayerControllerView extends PlayerControlView implements PlayerControls {
    public PlayerControllerView(Context context) {
        super(context);
        // This runs right after super, so the child views it touches must already exist, and each
        // call installs fresh listener instances that replace earlier ones.
        bindListeners();
    }

    @Override
    public View getControllerView() {
        return this;
    }

    @Override
    public void setControllerVisibility(boolean visible) {
        infoBar.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void setControllerListener(PlayerControlListener listener) {
        this.listener = listener;
    }

    @Override
    public void setPlaying(boolean playing) {
        // The two end icons are kept mutually exclusive: true shows endIconBack and hides
        // endIconFront, and false does the reverse.
        endIconBack.setVisibility(playing ? VISIBLE : GONE);
        endIconFront.setVisibility(playing ? GONE : VISIBLE);
    }

    @Override
    public void setPauseButtonVisibility(boolean visible) {
        pauseIcon.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void setPlayButtonVisibility(boolean visible) {
        closeIcon.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void setProgressVisibility(boolean visible) {
        topProgressBar.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void setReplayButtonVisibility(boolean visible) {
        replayIcon.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void setLoadingVisibility(boolean visible) {
        loadingBar.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void updateProgress(int position, int duration) {
        // Both bars get the same computePercent(duration, position) value, the title shows the
        // position and the subtitle the duration, each through formatDuration.
        topProgressBar.setProgress(NagaUtils.computePercent(duration, position));
        seekBar.setProgress(NagaUtils.computePercent(duration, position));
        titleView.setText(NagaUtils.formatDuration((long) position));
        subtitleView.setText(NagaUtils.formatDuration((long) duration));
    }

    public final void bindListeners() {
        // closeIcon serves as the play button here, matching setPlayButtonVisibility and
        // getPlayButton.
        closeIcon.setOnClickListener(new ControllerCloseClickListener(this));
        pauseIcon.setOnClickListener(new ControllerPauseClickListener(this));
        replayIcon.setOnClickListener(new ControllerReplayClickListener(this));
        endIconBack.setOnClickListener(new ExpandClickListener(this));
        endIconFront.setOnClickListener(new CollapseClickListener(this));
        fullscreenIcon.setOnClickListener(new PlayRequestClickListener(this));
        muteIcon.setOnClickListener(new PauseRequestClickListener(this));
        seekBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));
    }

    public ImageView getPauseButton() { return this.pauseIcon; }

    @Override
    public ImageView getPlayButton() { return this.closeIcon; }

    @Override
    public ImageView getRelayButton() { return this.replayIcon; }

    @Override
    public void resetControls() {
        // Hides the buttons, info bar and loader and zeroes both bars and the title, while
        // subtitleView and the end icons keep their last state.
        closeIcon.setVisibility(GONE);
        pauseIcon.setVisibility(GONE);
        replayIcon.setVisibility(GONE);
        infoBar.setVisibility(GONE);
        loadingBar.setVisibility(GONE);
        topProgressBar.setProgress(0);
        seekBar.setProgress(0);
        titleView.setText(NagaUtils.formatDuration(0L));
    }
}
