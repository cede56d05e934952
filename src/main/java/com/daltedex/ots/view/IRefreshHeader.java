/*
 * Wraps the header view so an adapter gets it without depending on the list class.
 */
package com.daltedex.ots.view;

import android.view.View;

/** The pull-to-refresh header a {@link RefreshHeaderRecyclerView} hands its adapter. */
public interface IRefreshHeader {
    View getHeaderView();
}
