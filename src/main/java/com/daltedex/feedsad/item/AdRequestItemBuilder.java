/*
 * A fluent builder in which each setter writes straight into one AdRequestItem and returns the
 * builder for chaining.
 */
package com.daltedex.feedsad.item;

public class AdRequestItemBuilder {
    private final AdRequestItem mItem = new AdRequestItem();

    public AdRequestItemBuilder tu(int tu) {
        mItem.tu = tu;
        return this;
    }

    public AdRequestItemBuilder adn(int adn) {
        mItem.adn = adn;
        return this;
    }

    public AdRequestItemBuilder at(String at) {
        mItem.at = at;
        return this;
    }

    public AdRequestItemBuilder adclass(String adclass) {
        mItem.adclass = adclass;
        return this;
    }

    public AdRequestItemBuilder rt(String rt) {
        mItem.rt = rt;
        return this;
    }

    public AdRequestItem build() {
        // Returns that same instance, not a copy, so setters called after build still change the
        // returned item.
        return mItem;
    }
}
