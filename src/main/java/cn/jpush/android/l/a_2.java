/*
 * Holds a shared integer a = 360 (6 * 60) and a shared string. a() returns
 * JPushConstants.THIRD_ENABLE, or true if reading it throws.
 */
package cn.jpush.android.l;

import cn.jpush.android.local.JPushConstants;

import com.hunting.matrix_callershow.StringDecoder;

public class a_2 {

    public static int a = 6 * 60;

    public static String b_3 = StringDecoder.decode("");
    public static boolean a() {
        try {

            return JPushConstants.THIRD_ENABLE;

        } catch (Throwable e) {
        }
        return true;
    }
}
