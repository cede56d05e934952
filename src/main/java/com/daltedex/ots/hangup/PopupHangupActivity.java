package com.daltedex.ots.hangup;

import com.daltedex.dialer.base.activity.BaseAppCompatActivity;

/** Base of the PrePopupHangupActivity slots of {@link com.daltedex.ots.activitys.ActivityListConstant}. */
public class PopupHangupActivity extends BaseAppCompatActivity {
}
