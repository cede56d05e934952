/*
 * Adds no members, so it behaves exactly like PopupHangupActivity under this package's name.
 */
package com.daltedex.ots.activitys.callershow.v1aa;

import com.daltedex.ots.hangup.PopupHangupActivity;

public class PrePopupHangupActivity extends PopupHangupActivity {
}
