/*
 * A plain holder of three timestamps whose toString prints them in that order as name=value pairs.
 */
package com.daltedex.metis.quality.model;

/** The last request, impression and click times of one placement. */
public class AdLastStatesMessage {
    public long lastRequestAdTime;
    public long lastImpAdTime;
    public long lastClickAdTime;

    @Override
    public String toString() {
        return "request=" + lastRequestAdTime + ", imp=" + lastImpAdTime + ", click=" + lastClickAdTime;
    }
}
