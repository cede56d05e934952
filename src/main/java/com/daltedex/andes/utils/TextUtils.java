/*
 * Forwards to android.text.TextUtils, named in full because this class shares its simple name.
 */
package com.daltedex.andes.utils;

public class TextUtils {

    /** True when both are null or hold the same characters. */
    public static boolean equals(CharSequence a, CharSequence b) {
        return android.text.TextUtils.equals(a, b);
    }
}
