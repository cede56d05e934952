/*
 * Makes sure a feed address has a query part: "a" becomes "a?", while "a?b=1" is returned
 * unchanged.
 */
package com.daltedex.ots.util;

/**
 * Feed page addresses: callers append their own parameters with "&", so the address is given a
 * query part when it has none.
 */
public class BaiDuUrlUtil {
    public static String jointUrl(String url) {
        return url.contains("?") ? url : url + "?";
    }
}
