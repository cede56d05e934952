/*
 * Mutable pair of long start and end offsets, stored as given without checking their order.
 */
package com.daltedex.ads.naga.internal;

public class OffsetRange {
    public long start;
    public long end;

    public OffsetRange(long start  , long end) {
        this.start = start;
        this.end = end;
    }
}
