/*
 * Two directory-name strings, each decoded once by StringDecoder when the class initialises.
 */
package com.daltedex.module_callershow.constants;

import com.hunting.matrix_callershow.StringDecoder;

public class StorageConst {
    public static final String DIR_CALLER_SHOW = StringDecoder.decode("");
    public static final String DIR_RECORD = StringDecoder.decode("");
}
