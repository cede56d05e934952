/*
 * Reports whether the player's host page holds window focus.
 */
package com.daltedex.module_callershow.showdetail.view;

/**
 * The page that hosts the player: a video that starts rendering while its page lacks the window focus pauses.
 */
public interface IPageFocusListener {
    boolean hasWindowFocus();
}
