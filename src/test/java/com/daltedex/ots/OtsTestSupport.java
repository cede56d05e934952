/*
 * Prepares the popup module for tests. It sets up the base app, loads the commercial manager with
 * a CommercialWrapper, and installs an OtsEntry adapter. Each popup test calls init before
 * starting any screen.
 */
package com.daltedex.ots;

import com.daltedex.dialer.base.BaseTestSupport;
import com.daltedex.dialer.commercial.CommercialManager;
import com.daltedex.smartdialer.commercial.CommercialWrapper;

/** Hands the popups the test application, the controller values in BaseTestSupport.CONTROLLER and a host. */
public final class OtsTestSupport {
    public static void init() {
        BaseTestSupport.initApp();
        CommercialManager.load(new CommercialWrapper());
        // Both adapter callbacks are empty, so page links and server-time updates do nothing in
        // tests.
        OtsEntry.init(new OtsEntry.IAdapter() {
            @Override
            public void viewLinkInOurWebPage(String url) {
            }

            @Override
            public void updateServerTime() {
            }
        });
    }
}
