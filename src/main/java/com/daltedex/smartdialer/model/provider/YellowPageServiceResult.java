/*
 * Wraps an IndexItem: it shows the item's title and subtitle and, when tapped, starts the intent
 * IntentUtil builds from the item's link URL and title.
 */
package com.daltedex.smartdialer.model.provider;

import android.content.Context;

import com.daltedex.smartdialer.touchlife.element.IndexItem;
import com.daltedex.smartdialer.utils.IntentUtil;

/** A service found by the search: a tap opens its page in the app's browser. */
public class YellowPageServiceResult implements ISearchResult {
    private final IndexItem mItem;

    public YellowPageServiceResult(IndexItem item) {
        mItem = item;
    }

    @Override
    public CharSequence getTitle() {
        return mItem.title;
    }

    @Override
    public CharSequence getSubTitle() {
        return mItem.subTitle;
    }

    @Override
    public void onClick(Context context) {
        // The link is read only at tap time, so mItem.link must be set by then. The flags true,
        // false, false take their meaning from IntentUtil.
        context.startActivity(IntentUtil.viewLinkInOurWebPage(mItem.link.url, mItem.title, true, false, false));
    }
}
