package com.daltedex.module_callershow.ringtone.bean;

/** The ringtone categories as the ringtone server answers them; nothing in the app reads its fields. */
public class RingtoneCategoryListBean {
}
