/*
 * Carries the non-null AdError2 reason of a failed ad request.
 */
package com.daltedex.ads.naga.internal;

public class AdException extends Exception {

    public AdError2 reason;

    public AdException(AdError2 reason) {
        NagaUtils.checkNotNull(reason);
        this.reason = reason;
    }
}
