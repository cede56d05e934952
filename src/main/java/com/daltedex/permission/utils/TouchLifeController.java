/*
 * A lazily created singleton built with double-checked locking, whose only behaviour is passing
 * experiment lookups on to PermissionAdapter.
 */
package com.daltedex.permission.utils;

import com.daltedex.permission.adapter.PermissionAdapter;
import com.hunting.matrix_callershow.StringDecoder;

/**
 * @see PermissionAdapter#touchLifeControllerGetExperimentResult(String)
 */
@Deprecated
public class TouchLifeController {
    private static TouchLifeController sInstance;
    /**
     * Constant key and result values for one experiment, for passing to getExperimentResult and
     * comparing with what it returns.
     */
    public static final String EXPERIMENT_FREE_CALL_NEW_GUIDE = StringDecoder.decode("");
    public static final String FREE_CALL_NEW_GUIDE_SHOW = StringDecoder.decode("");
    public static final String FREE_CALL_NEW_GUIDE_NOT_SHOW = StringDecoder.decode("");

    private TouchLifeController() {
    }

    public static TouchLifeController getInst() {
        if (sInstance == null) {
            synchronized (TouchLifeController.class) {
                if (sInstance == null) {
                    sInstance = new TouchLifeController();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns whatever the adapter returns for the key, with no caching or defaulting here.
     */
    public String getExperimentResult(String key) {
        return PermissionAdapter.getAdapter().touchLifeControllerGetExperimentResult(key);
    }
}
