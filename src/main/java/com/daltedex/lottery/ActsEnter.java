/*
 * Stores the adapter in one static field; getAdapter is package-private, so only module classes
 * reach it.
 */
package com.daltedex.lottery;

/**
 * Entry of the lottery and coins module: the host app hands in an {@link ActsAdapter} at start
 * and the module reaches the host only through it.
 */
public class ActsEnter {
    private static ActsAdapter sAdapter;

    public static void init(ActsAdapter adapter) {
        sAdapter = adapter;
    }

    static ActsAdapter getAdapter() {
        return sAdapter;
    }

    /**
     * These forwarders dereference the adapter directly, so calling any of them before init throws
     * a NullPointerException.
     */
    public static void startTPDTabActivity() {
        sAdapter.startTPDTabActivity();
    }

    public static void gotoCoinsTabTask() {
        sAdapter.gotoCoinsTabTask();
    }

    public static void openGuessSongPage() {
        sAdapter.openGuessSongPage();
    }
}
