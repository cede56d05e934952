/*
 * Adds no members, so it behaves exactly like PopupWifiActivity under this package's name.
 */
package com.daltedex.ots.activitys.callershow.v1aa;

import com.daltedex.ots.wifi.PopupWifiActivity;

public class PrePopupWifiActivity extends PopupWifiActivity {
}
