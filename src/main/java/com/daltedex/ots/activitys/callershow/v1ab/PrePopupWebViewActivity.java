/*
 * Mirrors the v1aa class of the same name, giving PopupWebViewActivity another distinct class.
 */
package com.daltedex.ots.activitys.callershow.v1ab;

import com.daltedex.ots.home.PopupWebViewActivity;

public class PrePopupWebViewActivity extends PopupWebViewActivity {

}
