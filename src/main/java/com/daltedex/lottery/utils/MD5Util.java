/*
 * No hashing is done here: the text is Base64-encoded from its UTF-8 bytes without line breaks, so
 * "ab" becomes "YWI=".
 */
package com.daltedex.lottery.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class MD5Util {
    public static String base64encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
