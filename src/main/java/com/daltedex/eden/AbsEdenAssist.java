/*
 * An abstract bridge through which the host supplies its context, debug flag, privacy-policy
 * choice and server address.
 */
package com.daltedex.eden;

import android.content.Context;

/** What the host app hands to the eden (activation) library. */
public abstract class AbsEdenAssist {

    public abstract Context getContext();

    public abstract boolean isDebugMode();

    /** True when the identifiers may be read before the user accepts the privacy policy. */
    public abstract boolean ignorePrivacyPolicy();

    public abstract String getServerAddress();
}
