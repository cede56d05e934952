/*
 * Controls one ad's download for the downloadnew.core.a_2 interface. The constructor builds three
 * model objects from the URL, event tag and ad, then registers this instance at once. Registration
 * and download start each take one of two routes through g.d(), chosen by n() from the config flag
 * q(). e() starts the download directly when the ad's L() is 0. For any other status it first
 * reports an event and shows a prompt through utils.g.a, and only that prompt's a() callback
 * starts it. d() unregisters under the same hashCode() key and drops the context reference; many
 * interface methods do nothing or return false.
 */
package com.bytedance.sdk.openadsdk.downloadnew.a;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.core.model.k;
import com.bytedance.sdk.openadsdk.core.model.l;
import com.bytedance.sdk.openadsdk.core.config.h;
import com.bytedance.sdk.openadsdk.core.i;
import com.bytedance.sdk.openadsdk.core.p;
import com.hunting.matrix_callershow.StringDecoder;
import com.ss.android.a.a.b.a_2;
import com.ss.android.a.a.b.b;
import com.ss.android.a.a.b.c;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class e implements com.bytedance.sdk.openadsdk.downloadnew.core.a_2 {

    /**
     * The weak reference keeps this controller from holding the context alive. k() falls back to
     * p.a() once it is cleared or nulled by d().
     */
    private WeakReference<Context> a;
    private final l d_3;
    private String e_3;
    private c c;
    private a_2 f_3;
    private b g_3;
    private String b_3;

    public e(Context context, String url, l adInfo, String eventTag) {
        this.a = new WeakReference<>(context);
        this.d_3 = adInfo;
        this.e_3 = eventTag;
        this.b_3 = url;

        // c feeds both registration in m() and the download start in p(). f_3 and g_3 are passed
        // only to the download start.
        this.c = com.bytedance.sdk.openadsdk.downloadnew.a.b.b.a(url, eventTag, adInfo, null).a();
        this.f_3 = com.bytedance.sdk.openadsdk.downloadnew.a.b.b.a(this.d_3).a();
        this.g_3 = com.bytedance.sdk.openadsdk.downloadnew.a.b.b.a(this.d_3, this.e_3).a();

        a();
    }

    private Context k() {
        return (a != null && a.get() != null) ? a.get() : p.a();
    }

    @Override
    public void a() {
        m();
    }

    @Override
    public void a(Activity activity) {
    }

    @Override
    public void a(View view) {
    }

    /**
     * hashCode() is the key m() registered with, so the same instance must make both calls.
     */
    private synchronized void l() {
        g.d().a(b_3, hashCode());
    }

    private synchronized void m() {
        if (n()) {
            g.d().e().a(k(), c.d(), c.u(), null, hashCode());
        } else {
            g.d().a(k(), hashCode(), null, c);
        }
    }

    /**
     * A missing config counts as false, which selects the direct g.d() routes.
     */
    private boolean n() {
        h config = p.h();
        return config != null && config.q();
    }

    @Override
    public void b() {
        m();
    }

    @Override
    public boolean a(boolean isFromDetailPage) {
        return false;
    }

    @Override
    public boolean b(boolean isFromDetailPage) {
        return false;
    }

    @Override
    public void c() {
    }

    @Override
    public void d() {
        l();
        if (a != null) {
            // After this, k() returns p.a() for any later registration or download.
            a.clear();
            a = null;
        }
    }

    @Override
    public void e() {
        if (a(d_3)) {
            b(d_3);
        } else {
            p();
        }
    }

    /**
     * A null ad also takes the prompt path, where b() returns at once, so e() then does nothing.
     */
    private boolean a(l adInfo) {
        if (adInfo == null) return true;
        int status = adInfo.L();
        return !(status == 0);
    }

    private void b(l adInfo) {
        if (adInfo == null) return;

        String skToken = adInfo.Q();
        String description = f.a(adInfo);
        k primarySource = adInfo.U();
        // With no U() source, the image URL handed to the prompt is an empty string.
        String imageUrl = primarySource != null ? primarySource.a() : "";
        boolean isType4 = adInfo.T() == 4;

        // This event is reported before the prompt is shown, with o() as its extra data.
        com.bytedance.sdk.openadsdk.c.d.b(p.a(), adInfo, e_3, StringDecoder.decode(""), o());

        com.bytedance.sdk.openadsdk.utils.g.a(adInfo.ag(), skToken, new com.bytedance.sdk.openadsdk.utils.g.a_2() {
            @Override
            public void a() {
                // The download starts here only after the prompt's a() callback fires. c() only
                // reports an event, and b() does nothing.
                e.this.p();
                com.bytedance.sdk.openadsdk.c.d.b(p.a(), adInfo, e.this.e_3, StringDecoder.decode(""), e.this.o());
            }

            @Override
            public void b() {
            }

            @Override
            public void c() {
                com.bytedance.sdk.openadsdk.c.d.b(p.a(), adInfo, e.this.e_3, StringDecoder.decode(""), e.this.o());
            }
        }, description, imageUrl, isType4);
    }

    /**
     * If put throws, the error is printed and an empty JSONObject is returned.
     */
    private JSONObject o() {
        JSONObject json = new JSONObject();
        try {
            json.put(StringDecoder.decode(""), 3);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    private void p() {
        TTCustomController controller = i.d().e();

        // With external writes forbidden, the download proceeds only when g.a is null or lies
        // under the data directory. For example, a g.a under /storage returns without starting.
        if (controller != null && !controller.isCanUseWriteExternal()) {
            try {
                String downloadDir = g.a;
                String rootPath = Environment.getDataDirectory().getAbsolutePath();
                if (downloadDir != null && !downloadDir.startsWith(rootPath)) {
                    return;
                }
            } catch (Throwable ignored) {
            }
        }

        if (n()) {
            g.d().e().a(k(), null, true, c, g_3, f_3, null, hashCode());
        } else {
            g.d().a(b_3, c.d(), 2, g_3, f_3);
        }
    }

    @Override
    public void f() {
        a(0L);
    }

    public void a(long delay) {
        // Acts on the download keyed by b_3 and always passes true.
        g.d().a(b_3, true);
    }

    @Override
    public void a(TTAppDownloadListener listener) {
    }

    @Override
    public void a(TTAppDownloadListener listener, boolean isOpenDialog) {
    }

    @Override
    public void a(int status, com.bytedance.sdk.openadsdk.downloadnew.core.a_2.a_3 listener) {
    }

    @Override
    public void g() {
    }

    @Override
    public boolean h() {
        return false;
    }

    @Override
    public boolean i() {
        return false;
    }

    @Override
    public boolean j() {
        return false;
    }
}
