/*
 * A device blacklist checked by manufacturer and model, with both compared without regard to case.
 */
package com.daltedex.smartdialer.listener;

/**
 * The devices on which the floating balloon is not launched.
 */
public class BalloonLauncher {
    private static final String[][] BLACK_LIST = {};

    /**
     * Each entry is a {manufacturer, model} pair. While the list is empty, the method always
     * returns false.
     */
    public static boolean isInBlackList(String manufacturer, String model) {
        for (String[] device : BLACK_LIST) {
            if (device[0].equalsIgnoreCase(manufacturer) && device[1].equalsIgnoreCase(model)) {
                return true;
            }
        }
        return false;
    }
}
