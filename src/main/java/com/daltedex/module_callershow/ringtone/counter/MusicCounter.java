/*
 * A set of played ids and a level decide the lock. At level 0, five different ids lock it; a sixth
 * increase lifts the level to 1 and stays unlocked up to ten.
 */
package com.daltedex.module_callershow.ringtone.counter;

import java.util.HashSet;
import java.util.Set;

/**
 * Counts the ringtones a user has listened to. Each level lets {@link #SONGS_PER_LEVEL} new songs play; the
 * next one is locked until the level goes up, which the count does at the first song asked for while locked
 * (after the reward video).
 */
public class MusicCounter {
    public static final int SONGS_PER_LEVEL = 5;
    private final Set<String> mPlayed = new HashSet<>();
    private int mLevel;

    public void increase(String musicId) {
        if (isLocked()) {
            mLevel++;
        }
        // A repeated id adds nothing to the set, so it never counts twice.
        mPlayed.add(musicId);
    }

    public boolean isLocked() {
        return mPlayed.size() >= (mLevel + 1) * SONGS_PER_LEVEL;
    }

    public int level() {
        return mLevel;
    }
}
