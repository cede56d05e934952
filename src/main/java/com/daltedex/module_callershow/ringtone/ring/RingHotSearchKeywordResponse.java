package com.daltedex.module_callershow.ringtone.ring;

/** The hot ringtone search words as the ringtone server answers them; nothing in the app reads its fields. */
public class RingHotSearchKeywordResponse {
}
