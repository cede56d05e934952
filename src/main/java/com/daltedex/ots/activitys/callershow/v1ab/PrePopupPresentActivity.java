/*
 * Mirrors the v1aa class of the same name, giving PopupPresentActivity another distinct class.
 */
package com.daltedex.ots.activitys.callershow.v1ab;

import com.daltedex.ots.present.PopupPresentActivity;

public class PrePopupPresentActivity extends PopupPresentActivity {
}
