/*
 * One shared tracker for one detail visit. onPageEnter stores the category and clears everything,
 * the mark methods collect show ids, and onPageClose sends one stat event with the counts. Calls
 * must come in that order, since marks made before onPageEnter are wiped by it.
 */
package com.daltedex.module_callershow.showdetail.controller;

import com.daltedex.module_callershow.constants.NewStatRecorder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Follows what the user does in one visit of the detail pages (shows begun, played through, set) and
 * records it when the visit ends.
 */
public class CallerShowBehaviorManager {

    private static final CallerShowBehaviorManager sInstance = new CallerShowBehaviorManager();

    private int mCatId;
    /**
     * Sets count each show once however often it plays, e.g. playing show 7 three times still
     * counts 1.
     */
    private final Set<Integer> mPlayBegin = new HashSet<>();
    private final Set<Integer> mPlayDone = new HashSet<>();
    private final Map<Integer, String> mSetDone = new HashMap<>();

    public static CallerShowBehaviorManager getInstance() {
        return sInstance;
    }

    public void onPageEnter(int catId) {
        mCatId = catId;
        mPlayBegin.clear();
        mPlayDone.clear();
        mSetDone.clear();
    }

    public void markItemAsPlayBegin(int showId) {
        mPlayBegin.add(showId);
    }

    public void markItemAsPlayDone(int showId) {
        mPlayDone.add(showId);
    }

    /** The show was set as the caller show. */
    public void markItemAsSetDone(int showId) {
        markItemAsSetDone(showId, "");
    }

    /** The show was set as the given target (wallpaper, lock screen...). */
    public void markItemAsSetDone(int showId, String target) {
        // Keyed by show id, so setting the same show again replaces its target and set_done counts
        // distinct shows.
        mSetDone.put(showId, target);
    }

    /**
     * Nothing is cleared here, so a second close without onPageEnter reports the same counts
     * again.
     */
    public void onPageClose(int page) {
        Map<String, Object> map = new HashMap<>();
        map.put("cat_id", mCatId);
        map.put("page", page);
        map.put("play_begin", mPlayBegin.size());
        map.put("play_done", mPlayDone.size());
        map.put("set_done", mSetDone.size());
        NewStatRecorder.recordEvent("detail_page_behavior", map);
    }
}
