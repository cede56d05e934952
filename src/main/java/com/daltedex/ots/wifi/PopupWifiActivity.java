package com.daltedex.ots.wifi;

import com.daltedex.dialer.base.activity.BaseAppCompatActivity;

/** Base of the PrePopupWifiActivity slots of {@link com.daltedex.ots.activitys.ActivityListConstant}. */
public class PopupWifiActivity extends BaseAppCompatActivity {
}
