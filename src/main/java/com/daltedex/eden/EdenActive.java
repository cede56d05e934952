/*
 * Holds one static assist object, shared process-wide, that the host sets.
 */
package com.daltedex.eden;

/** The eden library's entry: the host's assist, which the host hands in before anything uploads. */
public class EdenActive {
    public static AbsEdenAssist sAssist;
}
