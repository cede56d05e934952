/*
 * Holds shared constants: five integer request codes, six intent action names and one extra key,
 * with all action and key strings produced by StringDecoder when the class loads.
 */
package com.daltedex.module_callershow.ringtone.litePlayer;

import com.hunting.matrix_callershow.StringDecoder;

public class MusicPlayerAction {

    public static final int REQUEST_CODE_NEXT = 1;
    public static final int REQUEST_CODE_PLAY = 2;
    public static final int REQUEST_CODE_PAUSE = 3;
    public static final int REQUEST_CODE_CLOSE = 4;
    public static final int REQUEST_CODE_OPEN = 5;

    public static final String ACTION_NEXT = StringDecoder.decode("");
    public static final String ACTION_PLAY = StringDecoder.decode("");
    public static final String ACTION_CLOSE = StringDecoder.decode("");
    public static final String ACTION_OPEN = StringDecoder.decode("");
    public static final String ACTION_OPEN_VIDEO_AD = StringDecoder.decode("");
    public static final String ACTION_CLOSE_VIDEO_AD = StringDecoder.decode("");

    public static final String EXTRA_KEY_MUSIC = StringDecoder.decode("");
}
