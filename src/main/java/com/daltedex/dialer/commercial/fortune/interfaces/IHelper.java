/*
 * A screen part gets init with its parent view, then onDestroy when the part is torn down.
 */
package com.daltedex.dialer.commercial.fortune.interfaces;

import android.view.View;

/**
 * A part of the fortune-wheel screen with its own life cycle.
 */
public interface IHelper {
    void init(View parentView);

    void onDestroy();
}
