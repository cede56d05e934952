/*
 * Receives the hang-up and answer presses of a call widget.
 */
package com.daltedex.module_callershow.incomingcall.wedget;

public interface IWidgetClickListener {
    void onHangupClick();

    void onPickupClick();
}
