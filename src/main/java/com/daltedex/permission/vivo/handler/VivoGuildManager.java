package com.daltedex.permission.vivo.handler;

import com.daltedex.permission.vivo.IGuildViewChangeListener;

/** Holds the vivo guide screen that is showing, for the one who finds the view to point at. */
public class VivoGuildManager {
    private static final VivoGuildManager sInstance = new VivoGuildManager();
    private IGuildViewChangeListener mListener;

    public static VivoGuildManager getInstance() {
        return sInstance;
    }

    public void setGuildViewChangeListener(IGuildViewChangeListener listener) {
        mListener = listener;
    }
}
