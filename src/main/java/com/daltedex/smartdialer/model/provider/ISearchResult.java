/*
 * Each row supplies two lines of text and an action that runs with a context when the row is
 * tapped.
 */
package com.daltedex.smartdialer.model.provider;

import android.content.Context;

/** One row of the search results: what it shows and what a tap opens. */
public interface ISearchResult {
    CharSequence getTitle();

    CharSequence getSubTitle();

    void onClick(Context context);
}
