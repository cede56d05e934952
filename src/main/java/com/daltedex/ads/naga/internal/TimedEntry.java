/*
 * An immutable record of a key, a time and a value, whose toString joins the three with decoded
 * label strings.
 */
package com.daltedex.ads.naga.internal;

import com.hunting.matrix_callershow.StringDecoder;

public class TimedEntry {

    public final String key;
    public final long time;
    public final String value;

    public TimedEntry(String key, long time, String value) {
        this.key = key;
        this.time = time;
        this.value = value;
    }

    @Override
    public String toString() {
        return StringDecoder.decode("") + key + ""
                + StringDecoder.decode("") + time
                + StringDecoder.decode("") + value + "";
    }
}
