/*
 * Formats a count as text, shortening values above 10000 to the ten-thousands part plus one digit.
 */
package com.daltedex.module_callershow.util;

import com.hunting.matrix_callershow.StringDecoder;

public class TextUtil {
    public static String number2text(int number) {
        // Only values strictly above 10000 are shortened: 12345 gives 1 and 2 (2345 / 1000 = 2)
        // joined by decoded segments, the digit is truncated rather than rounded, and 10000 itself
        // prints unchanged.
        if (number > 10000) {
            return number / 10000 + StringDecoder.decode("") + String.valueOf(number % 10000 / 1000).substring(0, 1) + StringDecoder.decode("");
        } else {
            return number + "";
        }
    }
}
