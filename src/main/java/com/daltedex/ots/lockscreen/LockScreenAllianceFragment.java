package com.daltedex.ots.lockscreen;

/** The content-alliance (feed ad) page of the lock screen: the Baidu content list. */
public class LockScreenAllianceFragment extends LockScreenBaiduNativeFragment {
}
