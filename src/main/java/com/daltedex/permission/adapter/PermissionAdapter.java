/*
 * An eagerly built singleton that forwards to ModelManager for the context and to the host's
 * IEzCallback for experiment strings.
 */
package com.daltedex.permission.adapter;

import android.content.Context;

import com.daltedex.permission.handler.ConfigHandler;
import com.daltedex.permission.pref.ModelManager;

/** The library's view of its host: the app context and the host's experiment values. */
public class PermissionAdapter {
    /**
     * Created at class load; there is a single instance per process.
     */
    private static final PermissionAdapter sAdapter = new PermissionAdapter();

    public static PermissionAdapter getAdapter() {
        return sAdapter;
    }

    public Context getAppContext() {
        return ModelManager.getContext();
    }

    public String touchLifeControllerGetExperimentResult(String key) {
        // With no callback registered, every experiment key reads as the empty string rather than
        // null.
        if (ConfigHandler.getInstance().getEzCallback() == null) {
            return "";
        }
        return ConfigHandler.getInstance().getEzCallback().getEzString(key);
    }
}
