/*
 * A checked exception whose message is the given text with a decoded suffix appended, optionally
 * carrying a cause.
 */
package com.daltedex.ads.naga.internal;

import com.hunting.matrix_callershow.StringDecoder;

public class AdException2 extends Exception {
    public AdException2(String str) {
        super(str + StringDecoder.decode(""));
    }

    public AdException2(String str, Throwable th) {
        super(str + StringDecoder.decode(""), th);
    }
}
