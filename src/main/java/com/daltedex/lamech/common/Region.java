/*
 * A single-constant enum whose constructor stores a host string that getFullHost returns
 * unchanged.
 */
package com.daltedex.lamech.common;

/** The server region of the lamech services. */
public enum Region {
    CHINA("");

    private final String mHost;

    Region(String host) {
        mHost = host;
    }

    /** The region's server URL; the host app gives none here. */
    public String getFullHost() {
        return mHost;
    }
}
