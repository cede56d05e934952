/*
 * An ad holder whose monitor url list starts empty rather than null.
 */
package com.daltedex.feedsad.item;

import java.util.ArrayList;

/** One ad answered by the Davinci ad server: its landing page and click monitor urls. */
public class DavinciItem {
    public String mUrl;
    public ArrayList<String> mClkMonitorUrls = new ArrayList<>();
}
