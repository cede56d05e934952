/*
 * Mirrors the v1aa class of the same name, giving PopupWifiActivity another distinct class.
 */
package com.daltedex.ots.activitys.callershow.v1ab;

import com.daltedex.ots.wifi.PopupWifiActivity;

public class PrePopupWifiActivity extends PopupWifiActivity {
}
