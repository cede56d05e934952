/*
 * Process-wide debug switch kept in a static field; it reads false until setDebug(true) is called.
 */
package com.cloud.autotrack.tracer.util;

/** The tracer's switches. */
public class TracerSettings {
    private static boolean sDebug;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static boolean isDebug() {
        return sDebug;
    }
}
