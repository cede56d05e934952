package com.daltedex.module_callershow.util;

/** Phone numbers as the call screens show them. */
public class PhoneNumberUtil {

    /** An 11-digit mobile number (a +86 in front dropped) in groups of 3, 4 and 4; any other number as given. */
    public static String getDisplayNumber(String number) {
        if (number == null) {
            return "";
        }
        String digits = number.startsWith("+86") ? number.substring(3) : number;
        if (digits.length() == 11 && digits.startsWith("1") && digits.matches("\\d+")) {
            return digits.substring(0, 3) + " " + digits.substring(3, 7) + " " + digits.substring(7);
        }
        return number;
    }
}
