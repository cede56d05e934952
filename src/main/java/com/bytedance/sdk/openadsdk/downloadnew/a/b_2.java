/*
 * Opens an ad's target in another app by firing Android intents and reports each outcome through
 * com.bytedance.sdk.openadsdk.c.d events. Most of the state it uses (c, d_3, h, b_3, e_3, f_3,
 * g_3) is inherited from d. k() launches the URL from c.ai() and returns true only when
 * startActivity succeeds. Otherwise it falls through to an install check that is guarded by g_3.
 * j() tries the deep link from b_3 through b(). On success it sets f_3, which lets a later k()
 * pass that guard again.
 */
package com.bytedance.sdk.openadsdk.downloadnew.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.cache2.k;
import com.bytedance.sdk.openadsdk.core.model.l;
import com.bytedance.sdk.openadsdk.core.p;
import com.bytedance.sdk.openadsdk.utils.aj;
import com.hunting.matrix_callershow.StringDecoder;

public class b_2 extends d {

    public b_2(Context context, l adInfo, String eventTag) {
        super(context, adInfo, eventTag);
    }

    @Override
    public boolean k() {
        // When c.ai() is null nothing is launched or reported, and the method returns false.
        if (c.ai() != null) {
            String url = c.ai().a();
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(StringDecoder.decode(""));
                intent.setData(uri);

                // h gates the extra event reporting here and after the launch.
                if (h) {
                    com.bytedance.sdk.openadsdk.c.d.a(m(), c, d_3, StringDecoder.decode(""), a(url));
                }

                try {
                    Context context = m();
                    // A non-Activity context, such as the application context, cannot start an
                    // activity without FLAG_ACTIVITY_NEW_TASK; Android throws instead.
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }

                    // When a(...) returns false, the d.i event is reported before the launch is
                    // attempted.
                    boolean installed = a(d_3, StringDecoder.decode(""), c);
                    if (!installed) {
                        com.bytedance.sdk.openadsdk.c.d.i(m(), c, d_3, StringDecoder.decode(""), null);
                    }

                    // n() runs before startActivity, so it also runs when the launch then throws.
                    n();
                    context.startActivity(intent);
                    k.a().a(c, d_3, h);

                    // With h set, the success event is sent twice, once with m() and once with
                    // p.a(); otherwise it goes only through p.a().
                    if (h) {
                        com.bytedance.sdk.openadsdk.c.d.b(m(), c, d_3, StringDecoder.decode(""));
                        com.bytedance.sdk.openadsdk.c.d.b(p.a(), c, d_3, StringDecoder.decode(""));
                    } else {
                        com.bytedance.sdk.openadsdk.c.d.b(p.a(), c, d_3, StringDecoder.decode(""));
                    }
                    return true;
                } catch (Throwable throwable) {
                    com.bytedance.sdk.openadsdk.c.d.b(m(), c, d_3, StringDecoder.decode(""));

                    if (h) {
                        com.bytedance.sdk.openadsdk.c.d.b(m(), c, d_3, StringDecoder.decode(""));
                        com.bytedance.sdk.openadsdk.c.d.b(p.a(), c, d_3, StringDecoder.decode(""));
                    } else {
                        com.bytedance.sdk.openadsdk.c.d.b(p.a(), c, d_3, StringDecoder.decode(""));
                    }
                }
            }

            // The check also runs when the URL is empty. Example: e_3 is 2 and g_3 is false, so it
            // runs and sets g_3. A second call with f_3 still false skips it.
            boolean shouldHandleInstall = e_3.get() != 4
                    && e_3.get() != 3
                    && (!g_3 || f_3.get());

            if (shouldHandleInstall) {
                g_3 = true;
                boolean installed = a(d_3, StringDecoder.decode(""), c);
                if (!installed) {
                    com.bytedance.sdk.openadsdk.c.d.i(m(), c, d_3, StringDecoder.decode(""), null);
                }
            }
        }
        return false;
    }

    @Override
    public boolean j() {
        // Without b_3 there is no deep link to try.
        if (b_3 == null) return false;

        String deepLink = b_3.d();
        if (!TextUtils.isEmpty(deepLink) && b(m(), deepLink)) {
            // A set f_3 keeps the g_3 part of k()'s install condition true on later calls.
            f_3.set(true);

            boolean installed = a(d_3, StringDecoder.decode(""), c);
            if (!installed) {
                // Only when a(...) is false is the package string from aj.h(c) reported through
                // d.j.
                String apkPackage = aj.h(c);
                com.bytedance.sdk.openadsdk.c.d.j(m(), c, d_3, apkPackage, null);
            }
            return true;
        }
        return false;
    }

    /**
     * Returns true only when aj.b resolves a non-null intent for the scheme and startActivity does
     * not throw.
     */
    private boolean b(Context context, String scheme) {
        if (context == null || TextUtils.isEmpty(scheme)) {
            return false;
        }

        try {
            // The inner catch reports Exceptions when h is set. The outer catch swallows any other
            // Throwable silently, and both paths return false.
            try {
                Intent appIntent = aj.b(context, scheme);
                if (appIntent == null) return false;

                if (h) {
                    com.bytedance.sdk.openadsdk.c.d.a(m(), c, d_3, StringDecoder.decode(""), scheme);
                }

                n();
                appIntent.putExtra(StringDecoder.decode(""), true);
                context.startActivity(appIntent);

                if (h) {
                    com.bytedance.sdk.openadsdk.c.d.b(m(), c, d_3, StringDecoder.decode(""));
                }

                // Unlike k(), which passes h through, this call happens only when h is set and
                // always passes true.
                if (h) {
                    k.a().a(c, d_3, true);
                }
                return true;
            } catch (Exception e) {
                if (h) {
                    com.bytedance.sdk.openadsdk.c.d.b(m(), c, d_3, StringDecoder.decode(""));
                }
            }
            return false;
        } catch (Throwable throwable) {
        }
        return false;
    }
}
