/*
 * Gathers the player callbacks and hint controls a detail page provides. The player calls these
 * hooks as its states change.
 */
package com.daltedex.module_callershow.showdetail.view;

/**
 * The page that a FancyBrowserPlayerView plays on: it follows the player's states and shows the hints.
 */
public interface IVideoStateHook {
    void onRenderingStart();

    void onBufferingStart();

    /**
     * Takes the buffered progress reported by the player.
     */
    void onBufferingUpdate(int progress);

    void onBufferingEnd();

    void onSurfaceDestroyed();

    void onPlayResume();

    void mockPreview();

    void setAsUsingItem();

    void displaySetHint();

    void displayScrollHint();

    void hideScrollHint();

    boolean isScrollHintDisplaying();

    void hideTTRewardAdLock();

    void hideTTRewardAdHint();
}
