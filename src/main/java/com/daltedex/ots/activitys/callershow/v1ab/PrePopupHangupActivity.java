/*
 * Mirrors the v1aa class of the same name, giving PopupHangupActivity another distinct class.
 */
package com.daltedex.ots.activitys.callershow.v1ab;

import com.daltedex.ots.hangup.PopupHangupActivity;

public class PrePopupHangupActivity extends PopupHangupActivity {
}
