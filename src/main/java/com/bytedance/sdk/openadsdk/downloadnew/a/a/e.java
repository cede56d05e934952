/*
 * Shows download-library messages as short toasts and shows its confirmation dialogs. b() goes
 * through a(dialogInfo). With an Activity context, that path builds and shows either the SDK's own
 * dialog widget (when j is 1) or a themed AlertDialog. Without one, it falls back to g's
 * activity-less dialog, where j again picks between two calls. In every path, button and cancel
 * events go to the info's listener h, which may be null.
 */
package com.bytedance.sdk.openadsdk.downloadnew.a.a;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.utils.ac;
import com.bytedance.sdk.openadsdk.utils.g;
import com.bytedance.sdk.openadsdk.utils.u;
import com.hunting.matrix_callershow.StringDecoder;
import com.ss.android.a.a.a.k;

import java.lang.ref.WeakReference;

/**
 * Shows toasts and dialogs for the download library.
 *
 * @see k
 */
public class e implements k {

    /**
     * Held weakly and not read by any method shown here; the toast uses the context passed in
     * instead.
     */
    private final WeakReference<Context> a;

    public e(Context ctx) {
        this.a = new WeakReference<>(ctx);
    }

    /**
     * @see k#a(int, Context, com.ss.android.a.a.b.c, String, Drawable, int)
     */
    @Override
    public void a(int i, @Nullable Context context, @Nullable com.ss.android.a.a.b.c c, String content, Drawable drawable, int i2) {
        try {
            // Empty content shows nothing. Any exception from building or showing the toast, such
            // as one caused by a null context, is logged instead of thrown.
            if (!TextUtils.isEmpty(content))
                Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            u.f(StringDecoder.decode(""),
                    StringDecoder.decode("") + e.getMessage());
        }
    }

    /**
     * @see k#b(com.ss.android.a.a.c.c)
     */
    @Override
    public Dialog b(@NonNull com.ss.android.a.a.c.c dialogInfo) {
        return a(dialogInfo);
    }


    /**
     * Returns the shown dialog, or null when the info is null or its context is not an Activity.
     * In the second case the dialog is still shown through g, so null does not mean nothing
     * appeared.
     */
    public AlertDialog a(@NonNull final com.ss.android.a.a.c.c dialog) {
        if (dialog == null) {
            return null;
        }
        if (dialog.a == null || !(dialog.a instanceof Activity)) {
            c(dialog);
            return null;
        }

        Activity activity = (Activity) dialog.a;
        return a(activity, dialog);
    }

    private AlertDialog a(Activity activity, final com.ss.android.a.a.c.c dialog) {
        // A j of 1 selects the SDK widget; any other value uses a plain AlertDialog.
        if (dialog.j == 1) {
            AlertDialog alertDialog = b(activity, dialog);
            alertDialog.show();
            return alertDialog;
        } else {
            // The theme name depends on whether the API level is at least 21, and ac.g resolves it
            // to a style id.
            final String dialogStyle = Build.VERSION.SDK_INT >= 21 ? StringDecoder.decode("") : StringDecoder.decode("");
            int style = ac.g(activity, dialogStyle);

            AlertDialog.Builder buider = new AlertDialog.Builder(activity, style)
                    .setTitle(dialog.b)
                    .setMessage(dialog.c_3)
                    .setPositiveButton(dialog.d, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The positive button maps to h.a, the negative button to h.b and
                            // cancel to h.c. The other two paths use the same mapping.
                            if (dialog.h != null) {
                                dialog.h.a(dialogInterface);
                            }
                        }
                    })
                    .setNegativeButton(dialog.e, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (dialog.h != null) {
                                dialog.h.b(dialogInterface);
                            }
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            if (dialog.h != null) {
                                dialog.h.c(dialogInterface);
                            }
                        }
                    });
            // 设置icon
            if (dialog.g != null) {
                buider.setIcon(dialog.g);
            }
            // The dialog is shown before it is returned, so the caller gets a dialog that is
            // already visible.
            AlertDialog dialog1 = buider.create();
            dialog1.show();
            return dialog1;
        }
    }

    private AlertDialog b(Activity activity, final com.ss.android.a.a.c.c dialog) {
        // Built but not shown here; the caller shows it. The widget's two-callback listener is
        // relayed as h.a and h.b, and cancel is wired separately to h.c.
        return new com.bytedance.sdk.openadsdk.core.widget.e(activity)
                .a(dialog.b)
                .b(dialog.c_3)
                .c(dialog.d)
                .d(dialog.e)
                .a(dialog.g)
                .a(new com.bytedance.sdk.openadsdk.core.widget.e.a_2() {
                    @Override
                    public void a(Dialog dialog2) {
                        if (dialog.h != null) {
                            dialog.h.a(dialog2);
                        }
                    }

                    @Override
                    public void b(Dialog dialog2) {
                        if (dialog.h != null) {
                            dialog.h.b(dialog2);
                        }
                    }
                })
                .a(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        if (dialog.h != null) {
                            dialog.h.c(dialogInterface);
                        }
                    }
                });
    }

    /** Shows the dialog without an activity. */
    private void c(final com.ss.android.a.a.c.c dialog) {
        // g's callbacks carry no DialogInterface, so each one gets a fresh no-op a_2. Listeners
        // must not expect dismiss() or cancel() to have any effect.
        g.a_2 dialogListener = new g.a_2() {
            @Override
            public void a() {
                if (dialog.h != null) {
                    dialog.h.a(new a_2());
                }
            }

            @Override
            public void b() {
                if (dialog.h != null) {
                    dialog.h.b(new a_2());
                }
            }

            @Override
            public void c() {
                if (dialog.h != null) {
                    dialog.h.c(new a_2());
                }
            }
        };
        if (dialog.j == 1) {
            // The dialog's hashCode becomes the string key passed to g. A j of 1 passes both
            // button labels d and e; otherwise only the title and message are passed.
            g.a(String.valueOf(dialog.hashCode()), dialog.b, dialog.c_3, dialog.d, dialog.e, dialogListener);
        } else {
            g.a(String.valueOf(dialog.hashCode()), dialog.b, dialog.c_3, dialogListener);
        }
    }

    /** A no-op {@link DialogInterface} handed to the callbacks. */
    class a_2 implements DialogInterface {

        /**
         * Both methods are empty, so nothing is closed through this interface.
         */
        @Override
        public void cancel() {

        }

        @Override
        public void dismiss() {

        }
    }

}
