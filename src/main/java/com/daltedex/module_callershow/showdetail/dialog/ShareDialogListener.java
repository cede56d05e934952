/*
 * Callbacks from a share dialog: share a show through a type, or copy it.
 */
package com.daltedex.module_callershow.showdetail.dialog;

public interface ShareDialogListener {
    void share(String type, int showId, String title);

    void copy(int showId, String title);
}
