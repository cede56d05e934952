/*
 * Turns OtsEntry controller strings into decisions: a switch is on only for the exact text "show",
 * and a numeric setting parses to an int with 0 as the fallback.
 */
package com.daltedex.ots.util;

import com.daltedex.ots.OtsEntry;

/**
 * Reads the controller's switches and numbers for the popups.
 */
public class ControllerUtil {
    public static boolean canShow(String key) {
        return "show".equals(OtsEntry.getControllerResult(key));
    }

    /** The controller value as a number; unset or not a number gives 0. */
    public static int getIntResult(String key) {
        try {
            // Integer.parseInt also throws NumberFormatException on null, so an unset key reaches
            // the catch and reads as 0.
            return Integer.parseInt(OtsEntry.getControllerResult(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
