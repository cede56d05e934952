/*
 * A plain mutable holder with public fields; unset ints stay 0 and unset strings stay null.
 */
package com.daltedex.feedsad.item;

/** One request to the ad server: traffic unit, ad count, ad type, template and answer format. */
public class AdRequestItem {
    public int tu;
    public int adn;
    public String at;
    public String adclass;
    public String rt;
}
