/*
 * A setter and getter over the visibility of the play icon drawn over the video.
 */
package com.daltedex.module_callershow.widget.verticalviewpager;

/** Keeps the play icon over a video in step with its player. */
public interface IFancyPlayerStateSync {
    void setPlayIconVisibility(int visibility);

    boolean isPlayIconVisible();
}
