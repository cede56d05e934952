/*
 * Only an empty constant array; the private constructor stops instances.
 */
package com.hunting.matrix_callershow;

/**
 * Facts of this build. No channel of this build shows a channel logo page at start.
 */
public final class SystemInfo {
    public static final String[] channelCodes = {};

    private SystemInfo() {
    }
}
