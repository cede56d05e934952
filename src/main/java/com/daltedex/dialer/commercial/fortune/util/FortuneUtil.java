/*
 * Holds the log tag for the fortune-wheel code.
 */
package com.daltedex.dialer.commercial.fortune.util;

public class FortuneUtil {
    public static final String TAG = "FortuneWheel";
}
