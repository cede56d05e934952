/*
 * Constructing the holder constructs a CallerShowDatabase with the holder as its argument; the
 * holder keeps no field for it.
 */
package com.raizlabs.android.dbflow.config;

import com.daltedex.module_callershow.showdetail.datasource.CallerShowDatabase;

/**
 * The holder that DBFlow's annotation processor writes for the app (no processor runs here):
 * FlowManager.init loads it and finds the app's databases through it.
 */
public final class GeneratedDatabaseHolder extends DatabaseHolder {

    public GeneratedDatabaseHolder() {
        new CallerShowDatabase(this);
    }
}
