/*
 * An immutable record of one placement entry: all four values are set in the constructor and never
 * change, with the platform kept as an int id and the style and placement id as given strings.
 */
package com.daltedex.smartdialer.startup;

/**
 * One placement of the startup ad, in the order the control server gave: its platform, style and
 * placement id (for Naga, the JSON of the whole request).
 */
public class CsDataItem {
    public final int platformId;
    public final String style;
    public final String placementId;
    public final int retry;

    public CsDataItem(int platformId, String style, String placementId, int retry) {
        this.platformId = platformId;
        this.style = style;
        this.placementId = placementId;
        this.retry = retry;
    }
}
