package com.daltedex.permission.utils;

/** The permission guides keep their flags in the app's settings file. */
public class PrefUtil extends com.daltedex.dialer.base.pref.PrefUtil {
}
