/*
 * Wraps the commercial module's control-server lookup for a unit in an Rx Observable.
 */
package com.daltedex.smartdialer.commercial.ads;

import com.daltedex.dialer.commercial.model.ControlServerData;
import com.daltedex.dialer.commercial.strategy.presenters.CommercialDataManagerImpl;

import rx.Observable;

public class AdUtils {
    /** Asks the control server when subscribed; a failed request ends in onError. */
    public static Observable<ControlServerData> getControlServerData(final int tu) {
        // defer puts the lookup off until subscription, so every subscriber triggers its own call.
        return Observable.defer(() -> (Observable<ControlServerData>) CommercialDataManagerImpl.getControlServerData(tu));
    }
}
