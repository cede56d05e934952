/*
 * Holds a shared event key, MSG_REFRESH_SUIPIAN, whose value StringDecoder produces when the class
 * loads.
 */
package com.daltedex.lottery.livedata;

import com.hunting.matrix_callershow.StringDecoder;

public class LiveEventKeys {

    public static final String MSG_REFRESH_SUIPIAN = StringDecoder.decode("");

}
