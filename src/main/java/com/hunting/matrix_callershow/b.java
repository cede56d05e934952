/*
 * a returns its parameter, null included; the private constructor stops instances.
 */
package com.hunting.matrix_callershow;

/**
 * The second hidden-string accessor. It hands back its argument unchanged.
 */
public final class b {
    private b() {
    }

    public static String a(String value) {
        return value;
    }
}
