/*
 * Callback with the first show's view and its id.
 */
package com.daltedex.module_callershow.showlist;

import android.view.View;

/** Told once the first show of the list is laid out on the first visit. */
public interface OnFirstEntranceListener {
    void onEntrance(View itemView, int showId);
}
