/*
 * Reports pending skin changes; checkSkin always says there are none.
 */
package com.daltedex.smartdialer.utils;

/** Skin changes that need the main screen built again. The app ships one skin, so none is pending. */
public class SkinChangeUtil {
    public static boolean checkSkin() {
        return false;
    }
}
