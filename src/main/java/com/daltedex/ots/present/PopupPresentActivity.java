package com.daltedex.ots.present;

import com.daltedex.dialer.base.activity.BaseAppCompatActivity;

/** Base of the PrePopupPresentActivity slots of {@link com.daltedex.ots.activitys.ActivityListConstant}. */
public class PopupPresentActivity extends BaseAppCompatActivity {
}
