/*
 * Lets a page react as it becomes visible and as it is hidden.
 */
package com.daltedex.module_callershow.home;

/** A page told when it comes into view and when it leaves it. */
public interface IFragmentPageVisible {
    void onFragmentVisible();

    void onFragmentInvisible();
}
