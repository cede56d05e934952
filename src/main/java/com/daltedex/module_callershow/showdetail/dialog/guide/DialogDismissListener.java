/*
 * Callback for a guide dialog closing, with no result passed along.
 */
package com.daltedex.module_callershow.showdetail.dialog.guide;

public interface DialogDismissListener {
    void onDialogDismiss();
}
