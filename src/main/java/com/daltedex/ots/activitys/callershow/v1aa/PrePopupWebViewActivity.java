/*
 * Adds no members, so it behaves exactly like PopupWebViewActivity under this package's name.
 */
package com.daltedex.ots.activitys.callershow.v1aa;

import com.daltedex.ots.home.PopupWebViewActivity;

public class PrePopupWebViewActivity extends PopupWebViewActivity {

}
