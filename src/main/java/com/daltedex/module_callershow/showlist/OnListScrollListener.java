/*
 * Callback for the show list's scrolling state.
 */
package com.daltedex.module_callershow.showlist;

/** Told when the show list starts and stops scrolling. */
public interface OnListScrollListener {
    void isScrolling(boolean scrolling);
}
