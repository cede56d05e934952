/*
 * CLICK equals the "click" string that DebugViewFilter tests, and trackAd stores an Ad constant by
 * its name().
 */
package com.cloud.typedef;

/** Kinds of tracked events. */
public class TrackType {
    public static final String CLICK = "click";
    public static final String APP = "app";

    /** Steps of an ad's life. */
    public enum Ad {
        REQUEST, SHOW, CLICK, CLOSE
    }
}
