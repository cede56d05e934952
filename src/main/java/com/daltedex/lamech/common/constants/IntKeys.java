/*
 * Holds one shared key constant, VERSION_CODE, whose value StringDecoder produces when the class
 * loads.
 */
package com.daltedex.lamech.common.constants;

import com.hunting.matrix_callershow.StringDecoder;

public class IntKeys {
    public static final String VERSION_CODE = StringDecoder.decode("");
}
