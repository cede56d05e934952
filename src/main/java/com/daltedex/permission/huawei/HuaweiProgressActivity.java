package com.daltedex.permission.huawei;

import com.daltedex.permission.PermissionAccessibilityGuide;

/** The automatic guide on Huawei devices. */
public class HuaweiProgressActivity extends PermissionAccessibilityGuide {
}
