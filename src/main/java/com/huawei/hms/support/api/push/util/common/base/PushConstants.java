package com.huawei.hms.support.api.push.util.common.base;

import com.hunting.matrix_callershow.StringDecoder;

/**
 * A utility class for defines constants of push.
 *
 */
public class PushConstants {
    /**
     * Returns the key name.
     */
    public static String getKeyName() {
        return StringDecoder.decode("");
    }

}
