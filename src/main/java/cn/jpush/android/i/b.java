/*
 * Gives callers fixed-level shortcuts into a_2.a, each passing its own fixed type string. a and b
 * log at DEBUG (3), c at INFO (4), d and e at WARN (5), and f and g at ERROR (6).
 */
package cn.jpush.android.i;

import com.hunting.matrix_callershow.StringDecoder;

public final class b {
    /**
     * Because of the filter in a_2.a, DEBUG output from a and b appears only while c.d is set.
     */
    public static void a(String tag, String msg) {
        a_2.a(StringDecoder.decode(""), tag, 3, msg);
    }

    public static void b(String tag, String msg) {
        a_2.a(StringDecoder.decode(""), tag, 3, msg);
    }

    public static void c(String tag, String msg) {
        a_2.a(StringDecoder.decode(""), tag, 4, msg);
    }

    public static void d(String tag, String msg) {
        a_2.a(StringDecoder.decode(""), tag, 5, msg);
    }

    public static void e(String tag, String msg) {
        a_2.a(StringDecoder.decode(""), tag, 5, msg);
    }

    public static void f(String tag, String msg) {
        a_2.a(StringDecoder.decode(""), tag, 6, msg);
    }

    public static void g(String tag, String msg) {
        a_2.a(StringDecoder.decode(""), tag, 6, msg);
    }
}
