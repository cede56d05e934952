/*
 * One eager instance holds a single show listener; clearRedpacketShowListener drops the reference
 * so the object behind it is no longer held here.
 */
package com.daltedex.smartdialer.feeds.model;

/** The red-packet ads of the feeds: who is told when one shows. The lock screen lets go of that listener when it closes. */
public class RedpacketAdDataManagerImpl {
    private static final RedpacketAdDataManagerImpl sInst = new RedpacketAdDataManagerImpl();
    private Runnable mRedpacketShowListener;

    public static RedpacketAdDataManagerImpl getInst() {
        return sInst;
    }

    public void clearRedpacketShowListener() {
        mRedpacketShowListener = null;
    }
}
