/*
 * Adds no members, so it behaves exactly like PopupInstallActivity under this package's name.
 */
package com.daltedex.ots.activitys.callershow.v1aa;

import com.daltedex.ots.install.PopupInstallActivity;

public class PrePopupInstallActivity extends PopupInstallActivity {
}
