/*
 * Small helpers for the commercial module: isEmpty accepts any object, isHaveCacheAD applies it to
 * the per-call-type cached list held by AdCacheManager, and FilterDuplicateAD removes ads with
 * repeated image URLs.
 */
package com.daltedex.dialer.commercial.util;

import android.text.TextUtils;

import com.daltedex.ads.platform.AD;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.commercial.strategy.handler.AdCacheManager;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.ArrayList;
import java.util.List;

/**
 * Utilities
 */

public class CommercialUtil {
    public static String TAG = StringDecoder.decode("");

    /**
     * Null fails both instanceof tests and returns true. A non-null object that is neither a
     * String nor a List, such as an empty Map, returns false.
     */
    public static boolean isEmpty(Object t) {
        if (t instanceof String) {
            return TextUtils.isEmpty((String) t);
        } else if (t instanceof List) {
            List list = (List) t;
            return list == null || list.size() <= 0;
        } else {
            return t == null;
        }
    }

    public static boolean isHaveCacheAD(int callType) {
        return !isEmpty(AdCacheManager.getInstance().getCacheADList(callType));
    }

    /**
     * Keeps the first ad for each image URL, in input order; for example, URLs a, b, a yield the
     * first two ads. Every ad is logged, whether kept or dropped.
     */
    public static List<AD> FilterDuplicateAD(List<AD> src) {
        List<AD> filterResult = new ArrayList<>();
        List<String> selectedUrls = new ArrayList<>();

        for (AD ad: src) {
            if (!selectedUrls.contains(ad.getImageUrl())) {
                filterResult.add(ad);
                selectedUrls.add(ad.getImageUrl());
            }

            TLog.i(TAG, StringDecoder.decode("") + ad.getImageUrl());
        }

        return filterResult;
    }
}
