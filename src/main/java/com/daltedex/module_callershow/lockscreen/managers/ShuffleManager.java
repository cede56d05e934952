/*
 * Keeps one process-wide shuffle-mode flag, loaded from preferences when the single instance is
 * built and then served from memory; setShuffleMode updates both the field and the stored
 * preference.
 */
package com.daltedex.module_callershow.lockscreen.managers;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.hunting.matrix_callershow.StringDecoder;

public class ShuffleManager {
    private static volatile ShuffleManager sInstance;
    private boolean mIsInShuffleMode;
    private static final String KEY_LOCK_SCREEN_IN_SHUFFLE_MODE =
            StringDecoder.decode("");

    public void setShuffleMode(boolean isShuffleMode) {
        mIsInShuffleMode = isShuffleMode;
        PrefUtil.setKey(KEY_LOCK_SCREEN_IN_SHUFFLE_MODE, isShuffleMode);
    }

    private ShuffleManager() {
        mIsInShuffleMode = PrefUtil.getKeyBoolean(StringDecoder.decode(""),
                false);
    }

    /**
     * The volatile field and the second null check inside the lock stop threads that passed the
     * first check together from building a second instance.
     */
    public static ShuffleManager getInstance() {
        if (sInstance == null) {
            synchronized (ShuffleManager.class) {
                if (sInstance == null) {
                    sInstance = new ShuffleManager();
                }
            }
        }
        return sInstance;
    }

    public boolean isInShuffleMode() {
        return mIsInShuffleMode;
    }
}
