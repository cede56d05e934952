/*
 * Callback that reports a tapped tag's list position together with its type and type id.
 */
package com.daltedex.module_callershow.search.tag;

public interface OnTagItemClickListener {
    void onTagItemClick(int position, String type, int typeid);
}
