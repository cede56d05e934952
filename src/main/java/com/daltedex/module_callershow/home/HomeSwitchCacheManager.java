/*
 * Holds one process-wide pending category name. setInitCatName stores a name, and getInitCatName
 * hands it out once and then resets it to DEFAULT_CAT_NAME.
 */
package com.daltedex.module_callershow.home;

import com.hunting.matrix_callershow.StringDecoder;

public class HomeSwitchCacheManager {
    private static volatile HomeSwitchCacheManager sIntance;
    private String mInitCatName;
    private static final String DEFAULT_CAT_NAME = StringDecoder.decode("");

    private HomeSwitchCacheManager() {
        mInitCatName = StringDecoder.decode("");
    }

    public static HomeSwitchCacheManager getInstance() {
        if (sIntance == null) {
            synchronized (HomeSwitchCacheManager.class) {
                sIntance = new HomeSwitchCacheManager();
            }
        }
        return sIntance;
    }

    public void setInitCatName(String name) {
        mInitCatName = name;
    }

    /**
     * Read-and-reset: after setInitCatName(x), the first call returns x and later calls return
     * DEFAULT_CAT_NAME until it is set again.
     */
    public String getInitCatName() {
        String result = mInitCatName;
        mInitCatName = DEFAULT_CAT_NAME;
        return result;
    }

}
