/*
 * Filters a message by level and writes it to Android's Log. The type string is joined into the
 * log tag and the tag into the message text.
 */
package cn.jpush.android.i;

import android.util.Log;

import cn.jpush.android.f.c;

import com.hunting.matrix_callershow.StringDecoder;

public final class a_2 {

    public static void a(String type, String tag, final int level, String msg) {

        try {

            // Unless the shared flag c.d is set, anything below WARN (5) is dropped. With the flag
            // set, DEBUG (3) and above pass.
            if (!c.d) {
                if (level < Log.WARN) {
                    return;
                }
            }
            // VERBOSE (2) and any smaller level return here whatever the flag says.
            if (level < Log.DEBUG) {
                return;
            }

            // Levels above ERROR (6), such as ASSERT (7), go to the default branch and print
            // nothing.
            switch (level) {
                case Log.VERBOSE:
                    Log.v(StringDecoder.decode("") + type, StringDecoder.decode("") + tag + StringDecoder.decode("") + msg);
                    break;
                case Log.DEBUG:
                    Log.d(StringDecoder.decode("") + type, StringDecoder.decode("") + tag + StringDecoder.decode("") + msg);
                    break;
                case Log.INFO:
                    Log.i(StringDecoder.decode("") + type, StringDecoder.decode("") + tag + StringDecoder.decode("") + msg);
                    break;
                case Log.WARN:
                    Log.w(StringDecoder.decode("") + type, StringDecoder.decode("") + tag + StringDecoder.decode("") + msg);
                    break;
                case Log.ERROR:
                    Log.e(StringDecoder.decode("") + type, StringDecoder.decode("") + tag + StringDecoder.decode("") + msg);
                    break;
                default:
                    break;
            }

        } catch (Throwable e) {
        }
    }

}
