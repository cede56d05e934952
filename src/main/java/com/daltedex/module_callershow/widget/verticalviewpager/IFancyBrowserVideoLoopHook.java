/*
 * Takes no arguments; the callback only signals that a playback has ended.
 */
package com.daltedex.module_callershow.widget.verticalviewpager;

/** The page host told when a video of the pager has played to its end. */
public interface IFancyBrowserVideoLoopHook {
    void onPlayCompletion();
}
