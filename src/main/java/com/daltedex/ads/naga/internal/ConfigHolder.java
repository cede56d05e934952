/*
 * Holds the shared PrefsStore on which AppDownloader runs its task-record inserts.
 */
package com.daltedex.ads.naga.internal;

import com.hunting.matrix_callershow.StringDecoder;

public class ConfigHolder {
    public static final PrefsStore executor = new PrefsStore(StringDecoder.decode(""));
}
