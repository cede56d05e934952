package com.daltedex.permission.pref;

/** The app's settings file under the library's second name. */
public class PrefUtil extends com.daltedex.dialer.base.pref.PrefUtil {
}
