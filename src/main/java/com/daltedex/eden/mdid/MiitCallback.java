/*
 * A callback pair: one OAID on success, or an optional reason on failure.
 */
package com.daltedex.eden.mdid;

import android.support.annotation.NonNull;

/** The OAID read by the MSA SDK, or why it could not be read. */
public interface MiitCallback {
    void onSuccess(@NonNull String oaid);

    void onFail(String reason);
}
