/*
 * Called once each time a pull is released past the refresh height.
 */
package com.daltedex.ots.view;

public interface OnRefreshListener {
    void onRefresh();
}
