/*
 * Keeps one static adapter set by load; a later call replaces it.
 */
package com.daltedex.dialer.commercial;

/**
 * Holds the app's adapter that the commercial code reads its token, controller values and
 * control-server data through. The app loads it once at start.
 */
public class CommercialManager {
    /**
     * Null until load runs; isAdOpen treats null as ads being off.
     */
    public static AbsCommercialWrapper CommercialWrapper;

    public static void load(AbsCommercialWrapper wrapper) {
        CommercialWrapper = wrapper;
    }
}
