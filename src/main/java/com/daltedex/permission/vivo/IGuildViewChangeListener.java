package com.daltedex.permission.vivo;

import android.graphics.Rect;
import android.view.View;

/** Told when the vivo settings view that the guide points at moves. */
public interface IGuildViewChangeListener {
    void onGuildViewChange(View view, Rect location);
}
