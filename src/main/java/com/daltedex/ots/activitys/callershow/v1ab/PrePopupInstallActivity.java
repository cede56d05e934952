/*
 * Mirrors the v1aa class of the same name, giving PopupInstallActivity another distinct class.
 */
package com.daltedex.ots.activitys.callershow.v1ab;

import com.daltedex.ots.install.PopupInstallActivity;

public class PrePopupInstallActivity extends PopupInstallActivity {
}
