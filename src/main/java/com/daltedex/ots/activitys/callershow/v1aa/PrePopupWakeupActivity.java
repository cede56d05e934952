/*
 * Adds no members, so it behaves exactly like PopupWakeupActivity under this package's name.
 */
package com.daltedex.ots.activitys.callershow.v1aa;

import com.daltedex.ots.wakeup.PopupWakeupActivity;

public class PrePopupWakeupActivity extends PopupWakeupActivity {
}
