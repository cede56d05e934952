/*
 * Holds a long that must be greater than zero, and zero or a negative value throws
 * IllegalArgumentException at construction.
 */
package com.daltedex.ads.naga.internal;

import com.hunting.matrix_callershow.StringDecoder;

public class PositiveLongValue extends CacheCleaner {
    public final long value;

    public PositiveLongValue(long value) {
        if (value <= 0) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        }
        this.value = value;
    }
}
