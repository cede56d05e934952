/*
 * Implemented by the host; Metis passes its usage category, an event name and the values to
 * onStatisticRecord.
 */
package com.daltedex.metis;

import java.util.Map;

/** What the host app hands to {@link Metis}: where records go and the ad quality server. */
public abstract class AbsMetisAssist {

    public abstract void onStatisticRecord(String category, String className, Map<String, Object> map);

    public abstract String getServerAddress();
}
