/*
 * Lets RefreshHeaderRecyclerView hand its header view to an adapter before the adapter is
 * attached.
 */
package com.daltedex.ots.view;

/** An adapter that shows the list's refresh header as its first item. */
public interface IHeaderAdapter {
    void setRefreshHeader(IRefreshHeader header);
}
