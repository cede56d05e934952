package com.daltedex.ots.wakeup;

import com.daltedex.dialer.base.activity.BaseAppCompatActivity;

/** Base of the PrePopupWakeupActivity slots of {@link com.daltedex.ots.activitys.ActivityListConstant}. */
public class PopupWakeupActivity extends BaseAppCompatActivity {
}
