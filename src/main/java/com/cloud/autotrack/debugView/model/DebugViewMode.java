/*
 * Modes read by DebugViewFilter; Defaults.get() gives ALL, which lets every event type through.
 */
package com.cloud.autotrack.debugView.model;

/** Which tracked events the debug view shows. */
public enum DebugViewMode {
    ALL, CLICK;

    public static class Defaults {
        public static DebugViewMode get() {
            return ALL;
        }
    }
}
