package com.bytedance.sdk.openadsdk.downloadnew.a.a;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.core.i;
import com.bytedance.sdk.openadsdk.core.p;
import com.hunting.matrix_callershow.StringDecoder;
import com.ss.android.a.a.a.h;
import com.ss.android.a.a.a.q;
import com.ss.android.downloadlib.jump.k;

import java.lang.ref.WeakReference;

/**
 * A small permission requester used by the ad download stack.
 *
 * @see h
 */
public class d implements h {

    private final WeakReference<Context> a;

    public d(Context ctx) {
        this.a = new WeakReference<>(ctx);
    }

    /**
     * Does nothing.
     *
     * @see h#a(Activity, int, String[], int[])
     */
    @Override
    public void a(@NonNull Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

    }

    /**
     * Requests permissions from the user.
     * {@link q#a()} is invoked directly when no permissions are given, or on SDK 23 and above
     * when {@link k#a} reports a value below 23 for the activity.
     *
     * @param activity    the requesting activity
     * @param permissions permissions to ask the user for
     * @param callback    result callback, may be null
     * @see h#a(Activity, String[], q)
     */
    @Override
    public void a(@NonNull Activity activity, @NonNull String[] permissions, final q callback) {
        if (permissions != null && permissions.length > 0) {

            boolean containsSensitive = false;

            for (String perm : permissions) {
                if (StringDecoder.decode("").equalsIgnoreCase(perm)) {
                    containsSensitive = true;
                    break;
                }
            }

            if (containsSensitive) {
                TTCustomController customController = i.d().e();
                if (customController != null && callback != null) {
                    if (!customController.isCanUseWriteExternal()) {
                        callback.a(StringDecoder.decode(""));
                        return;
                    }
                }
            }

        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && k.a(activity) < Build.VERSION_CODES.M) {
            if (callback != null) {
                callback.a();
            }
            return;
        }

        if (permissions != null && permissions.length > 0) {
            long taskKey = this.hashCode();
            for (String perm : permissions) {
                taskKey += perm.hashCode();
            }
            com.bytedance.sdk.openadsdk.utils.h.a(String.valueOf(taskKey), permissions, new com.bytedance.sdk.openadsdk.utils.h.a_2() {
                @Override
                public void a() {
                    if (callback != null) {
                        callback.a();
                    }
                    com.bytedance.sdk.openadsdk.g.a_2.a().a(true, permissions);
                }

                @Override
                public void a(String errorMsg) {
                    if (callback != null) {
                        callback.a(errorMsg);
                    }
                    com.bytedance.sdk.openadsdk.g.a_2.a().a(false, new String[]{errorMsg});
                }
            });
            return;
        }
        if (callback != null) {
            callback.a();
        }
    }

    /**
     * @see h#a(Context, String)
     */
    @Override
    public boolean a(@Nullable Context activity, @NonNull String permission) {

        if (StringDecoder.decode("").equalsIgnoreCase(permission)) {
            TTCustomController customController = i.d().e();
            if (customController != null) {
                if (!customController.isCanUseWriteExternal()) {
                    return false;
                }
            }
        }

        if (activity == null) {
            activity = p.a();
        }

        return com.bytedance.sdk.openadsdk.core.f.d.a().a(activity, permission);
    }

}
