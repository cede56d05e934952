/*
 * Adds no members, so it behaves exactly like LockScreenActivity under this package's name.
 */
package com.daltedex.ots.activitys.callershow.v1aa;

import com.daltedex.ots.lockscreen.LockScreenActivity;

public class PreLockScreenActivity extends LockScreenActivity {
}
