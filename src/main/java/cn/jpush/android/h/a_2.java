/*
 * Checks a registration id and either answers the listener at once or sends a request carrying
 * that id. An empty id, or one that is not 24 characters long, is logged at ERROR and reported
 * through the listener. If a lookup on the context returns a non-empty id, that value is reported
 * instead and nothing is sent. Otherwise the id is stored in a shared static field and put into a
 * JSON body, the listener is registered against a timestamped request object, and the body is
 * sent.
 */
package cn.jpush.android.h;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.e.c;
import cn.jpush.android.f.e;

import com.hunting.matrix_callershow.StringDecoder;

import org.json.JSONObject;

public final class a_2 {

    /**
     * @param context        应用上下文
     * @param registrationId 长度必须为24的registrationId
     * @param listener       结果回调，可为null
     */
    public static void a(final Context context, final String registrationId, c listener) {

        if (TextUtils.isEmpty(registrationId)) {
            cn.jpush.android.i.b.g(StringDecoder.decode(""), StringDecoder.decode(""));
            if (listener != null) {
                listener.a(new cn.jpush.android.e.b(e.b, "", StringDecoder.decode("")));
            }
            return;
        }

        if (registrationId.length() != 24) {
            cn.jpush.android.i.b.g(StringDecoder.decode(""), StringDecoder.decode("") + registrationId + StringDecoder.decode(""));
            if (listener != null) {
                listener.a(new cn.jpush.android.e.b(e.b, "", StringDecoder.decode("")));
            }
            return;
        }

        try {

            // A non-empty value here ends the call: the listener gets code 0 with this value
            // rather than the passed id, and nothing is stored or sent.
            String regId = cn.jpush.android.a.b.b(context);
            if (!TextUtils.isEmpty(regId)) {
                cn.jpush.android.i.b.d(StringDecoder.decode(""), StringDecoder.decode("") + regId);
                if (listener != null) {
                    listener.a(new cn.jpush.android.e.b(0, regId, StringDecoder.decode("")));
                }
                return;
            }

            // The shared field is set before the request is built, so it stays set even if a later
            // step throws.
            cn.jpush.android.f.c.b_3 = registrationId;
            cn.jpush.android.i.b.b(StringDecoder.decode(""), StringDecoder.decode("") + registrationId);

            final JSONObject jsonObject = new JSONObject();
            jsonObject.put(StringDecoder.decode(""), registrationId);
            boolean isEnable = cn.jpush.android.a.b.c(context);
            jsonObject.put(StringDecoder.decode(""), isEnable);

            cn.jpush.android.a.b.d(context);
            // The same timestamp goes to both the listener registration and the send call, and the
            // listener is registered before the send.
            final long timeStamp = cn.jpush.android.f.c.a();
            cn.jpush.android.f.b result = new cn.jpush.android.f.b(StringDecoder.decode(""), timeStamp);
            cn.jpush.android.f.a_2.a(result, listener);
            cn.jpush.android.f.c.a(context, StringDecoder.decode(""), timeStamp, jsonObject);

        } catch (Throwable e) {
            // Any failure, including a JSON error, is only printed, and the listener is not called
            // in that case.
            e.printStackTrace();
        }

    }

}
