/*
 * All four methods are the identity on String, null included, so any of them can replace another;
 * the private constructor keeps instances from being made.
 */
package com.hunting.matrix_callershow;

/**
 * The app's hidden-string accessor. The strings stay hidden: each call hands back its argument unchanged.
 */
public final class StringDecoder {
    private StringDecoder() {
    }

    public static String decode(String value) {
        return value;
    }

    public static String decrypt(String value) {
        return value;
    }

    public static String get(String value) {
        return value;
    }

    public static String strEx(String value) {
        return value;
    }
}
