/*
 * Lets the quality code reach any ad's identity hash and the request it came from.
 */
package com.daltedex.metis.quality.model;

/** An ad as the quality records see it: its identity and the request that brought it. */
public interface MetisAdModel {
    int getAdHashCode();

    AdRequestStateMessage getRequestMsg();
}
