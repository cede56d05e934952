/*
 * Callback for a tap on the empty-list view.
 */
package com.daltedex.module_callershow.showlist;

public interface OnNoDataClickListener {
    void onNoDataClick();
}
