/*
 * Mirrors the v1aa class of the same name, giving PopupWakeupActivity another distinct class.
 */
package com.daltedex.ots.activitys.callershow.v1ab;

import com.daltedex.ots.wakeup.PopupWakeupActivity;

public class PrePopupWakeupActivity extends PopupWakeupActivity {
}
