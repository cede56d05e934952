/*
 * Receives a traffic unit's control data, and supplies an open-screen platform id and placement
 * id.
 */
package com.daltedex.dialer.commercial.strategy.interfaces;

import com.daltedex.dialer.commercial.model.ControlServerData;

public interface IControlServerView {
    void onRendControlServer(ControlServerData controlServerData);

    int onRendOpenScreenPlartform();

    String onRendOpenScreenPlaceID();
}
