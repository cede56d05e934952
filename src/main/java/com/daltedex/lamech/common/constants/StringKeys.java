/*
 * Holds shared key constants, VERSION_NAME and MNC_CACHE, each produced by StringDecoder once when
 * the class loads.
 */
package com.daltedex.lamech.common.constants;

import com.hunting.matrix_callershow.StringDecoder;

public class StringKeys {
    public static final String VERSION_NAME = StringDecoder.decode("");
    public static final String MNC_CACHE = StringDecoder.decode("");
}
