/*
 * Keeps one on/off "enlarge" flag in the static sVolumeUp and persists it through PrefUtil. The
 * lazily created singleton loads the stored value (default false) when it is constructed, and
 * setEnlargeState writes both the field and the preference.
 */
package com.daltedex.module_callershow.ringtone;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.hunting.matrix_callershow.StringDecoder;

public class EnlargeManager {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile EnlargeManager sInstance;

    private static final String KEY_IS_EN_LARGE = StringDecoder.decrypt("");

    /**
     * Public and static, so code can read it without getInstance. Until the first getInstance call
     * it is false whatever value is stored.
     */
    public static boolean sVolumeUp = false;

    public static EnlargeManager getInstance() {
        if (sInstance == null) {
            synchronized (EnlargeManager.class) {
                if (sInstance == null) {
                    sInstance = new EnlargeManager();
                }
            }
        }
        return sInstance;
    }

    private EnlargeManager() {
        sVolumeUp = PrefUtil.getKeyBoolean(KEY_IS_EN_LARGE, false);
    }

    public boolean isEnlarged() {
        return sVolumeUp;
    }

    public void setEnlargeState(boolean isEnlarged) {
        sVolumeUp = isEnlarged;
        PrefUtil.setKey(KEY_IS_EN_LARGE, isEnlarged);
    }


}
