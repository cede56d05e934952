/*
 * A ViewPager with nothing added: its one constructor passes the context straight to ViewPager.
 */
package com.daltedex.smartdialer.websearch;

import android.content.Context;
import android.support.v4.view.ViewPager;

/**
 * The web search page's pager.
 */
public class WebSearchViewPager extends ViewPager {
    public WebSearchViewPager(Context context) {
        super(context);
    }
}
