package com.daltedex.module_callershow.lockscreen;

import java.io.Serializable;

/** The body of the lock-screen recommendation answer; nothing in the app reads its fields. */
public class LockScreenRecommendVideoModel implements Serializable {
}
