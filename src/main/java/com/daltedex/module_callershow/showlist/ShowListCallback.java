/*
 * Callback that reports the list's current page.
 */
package com.daltedex.module_callershow.showlist;

public interface ShowListCallback {
    int getCurrPage();
}
