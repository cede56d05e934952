/*
 * Mirrors the v1aa class of the same name, giving LockScreenActivity another distinct class.
 */
package com.daltedex.ots.activitys.callershow.v1ab;

import com.daltedex.ots.lockscreen.LockScreenActivity;

public class PreLockScreenActivity extends LockScreenActivity {
}
