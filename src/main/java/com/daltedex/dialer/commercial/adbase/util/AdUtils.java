/*
 * Reports the commercial layer as open exactly when CommercialManager holds a non-null adapter.
 */
package com.daltedex.dialer.commercial.adbase.util;

import com.daltedex.dialer.commercial.CommercialManager;

public class AdUtils {
    /** Ads can be fetched once the app has loaded the commercial layer. */
    public static boolean isAdOpen() {
        return CommercialManager.CommercialWrapper != null;
    }
}
