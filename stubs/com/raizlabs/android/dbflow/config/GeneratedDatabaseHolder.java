// Stand-in for the holder that DBFlow's annotation processor writes for the app (DBFlow is not served): it lists the app's database.
package com.raizlabs.android.dbflow.config;

import com.daltedex.module_callershow.showdetail.datasource.CallerShowDatabase;

public final class GeneratedDatabaseHolder extends DatabaseHolder {

    public GeneratedDatabaseHolder() {
        new CallerShowDatabase(this);
    }
}
