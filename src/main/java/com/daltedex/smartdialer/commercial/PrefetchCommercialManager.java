/*
 * Reaches the commercial data manager for one fixed startup unit. One entry only looks the unit
 * up. The other looks it up and, when nothing is returned, asks for it from the network with a
 * fixed platform list. One lazily made instance serves all callers.
 */
package com.daltedex.smartdialer.commercial;

/**
 * Keeps the startup ad's control-server data ready before the startup ad is due.
 */
public class PrefetchCommercialManager {
    private static final int STARTUP_TU = 102026;
    private static final int[] STARTUP_PLATFORMS = {1, 100, 101, 107, 118};
    private static PrefetchCommercialManager sInstance;

    /**
     * Synchronized so two threads calling at once can't make two instances.
     */
    public static synchronized PrefetchCommercialManager getInstance() {
        if (sInstance == null) {
            sInstance = new PrefetchCommercialManager();
        }
        return sInstance;
    }

    /** Reads the data kept from the last run into memory. */
    public void loadLocalStartupCommercial() {
        CommercialDataManagerImpl.getInst().getControlServerData(STARTUP_TU, -1);
    }

    /** Asks the server for fresh data on the calling thread, unless some is kept already. */
    public void startPrefetchCommercial() {
        if (CommercialDataManagerImpl.getInst().getControlServerData(STARTUP_TU, -1) == null) {
            CommercialDataManagerImpl.getInst().tryCacheControlServerDataFromNetwork(STARTUP_TU, STARTUP_PLATFORMS);
        }
    }
}
