/*
 * Callback fired when a pull-to-refresh begins.
 */
package com.daltedex.module_callershow.swipetoloadlayout;

public interface OnRefreshListener {
    void onRefresh();
}
