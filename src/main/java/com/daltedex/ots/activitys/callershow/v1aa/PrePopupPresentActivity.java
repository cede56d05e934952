/*
 * Adds no members, so it behaves exactly like PopupPresentActivity under this package's name.
 */
package com.daltedex.ots.activitys.callershow.v1aa;

import com.daltedex.ots.present.PopupPresentActivity;

public class PrePopupPresentActivity extends PopupPresentActivity {
}
