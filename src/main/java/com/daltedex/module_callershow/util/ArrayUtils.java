/*
 * Linear search over an int array: getIndex returns the first matching position or -1, and
 * contains tests that result.
 */
package com.daltedex.module_callershow.util;

public class ArrayUtils {

    public static int getIndex(int[] array, int item) {
        for (int i = 0; i < array.length; i++) {
            if (array[i] == item) {
                return i;
            }
        }

        return -1;
    }

    public static boolean contains(int[] array, int item) {
        return getIndex(array, item) > -1;
    }
}
