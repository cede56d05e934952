/*
 * Keeps a process-wide registry that maps tags to i instances and holds the application Context.
 * a(tag, instance) adds an instance only if the tag is free, then registers the stored instance's
 * configuration with the com.huawei.hianalytics.e.a_2 singleton. a(Context) must run before
 * c(path), which needs the stored context's package name, and a(Context, d) applies a global
 * configuration once.
 */
package com.huawei.hianalytics.j;

import android.content.Context;

import com.hunting.matrix_callershow.StringDecoder;

import java.util.concurrent.ConcurrentHashMap;

public final class f {
    private static f c_3 = null;
    private static final Object d = new Object();
    private static final Object e = new Object();
    private Context f_3;
    private ConcurrentHashMap<String, i> a;
    private h b_3;

    private f() {
        this.a = new ConcurrentHashMap();
        this.b_3 = null;
    }

    /**
     * The unsynchronized null check skips locking once the singleton exists, and b() checks again
     * under the lock so two racing callers create only one instance.
     */
    public static f a() {
        if (c_3 == null) {
            b();
        }
        return c_3;
    }

    private static synchronized void b() {
        synchronized (f.class) {
            if (c_3 == null) {
                c_3 = new f();
            }
        }
    }

    public i a(String tag) {
        if (tag == null) {
            com.huawei.hianalytics.g.b.c(StringDecoder.decode(""), StringDecoder.decode(""));
            return null;
        }
        if (this.a.containsKey(tag)) {
            com.huawei.hianalytics.g.b.a(StringDecoder.decode(""), StringDecoder.decode("") + tag + StringDecoder.decode(""));
            return this.a.get(tag);
        }
        com.huawei.hianalytics.g.b.c(StringDecoder.decode(""), StringDecoder.decode("") + tag + StringDecoder.decode(""));
        return null;
    }

    public i a(String tag, i instance) {
        i oldInstance = this.a.putIfAbsent(tag, instance);
        // The instance now in the map is registered, not necessarily the one passed. If the tag
        // already held X, putIfAbsent keeps X and returns it, and X's config is registered again.
        // A null tag or instance makes ConcurrentHashMap throw NullPointerException.
        com.huawei.hianalytics.e.a_2.a().a(tag, this.a.get(tag).a);
        return oldInstance;
    }

    public void a(Context context) {
        // Only the first context is kept; later calls log and return before the package-name and
        // d.a_2 setup can run again.
        synchronized (d) {
            if (this.f_3 != null) {
                com.huawei.hianalytics.g.b.c(StringDecoder.decode(""), StringDecoder.decode(""));
                return;
            }
            this.f_3 = context;
        }
        com.huawei.hianalytics.e.a_2.a().f().g(context.getPackageName());
        com.huawei.hianalytics.d.a_2.a().a(context);
    }

    public void a(Context context, d config) {
        if (config == null || context == null) {
            com.huawei.hianalytics.g.b.c(StringDecoder.decode(""), StringDecoder.decode(""));
            com.huawei.hianalytics.e.a_2.a().c();
            return;
        }
        com.huawei.hianalytics.g.b.b(StringDecoder.decode(""), StringDecoder.decode(""));
        // Once com.huawei.hianalytics.e.a_2 reports d() as true, further configurations are
        // ignored. A null context or config instead calls its c() method.
        if (com.huawei.hianalytics.e.a_2.a().d()) {
            com.huawei.hianalytics.g.b.c(StringDecoder.decode(""), StringDecoder.decode(""));
            return;
        }
        com.huawei.hianalytics.e.a_2.a().a(config.a());
        com.huawei.hianalytics.log.d.a_2.a().a(context);
    }

    public boolean b(String tag) {
        boolean z = false;
        if (tag == null) {
            com.huawei.hianalytics.g.b.c(StringDecoder.decode(""), StringDecoder.decode(""));
            return false;
        }
        com.huawei.hianalytics.g.b.b(StringDecoder.decode(""), StringDecoder.decode(""));
        // One reserved tag is answered by whether b_3 is set, not by the map.
        if (StringDecoder.decode("").equals(tag)) {
            if (this.b_3 != null) {
                z = true;
            }
            return z;
        }
        if (this.a.containsKey(tag)) {
            z = true;
        }
        return z;
    }

    public void c(String path) {
        com.huawei.hianalytics.g.b.b(StringDecoder.decode(""), StringDecoder.decode(""));
        if (this.f_3 == null) {
            com.huawei.hianalytics.g.b.c(StringDecoder.decode(""), StringDecoder.decode(""));
            return;
        }
        com.huawei.hianalytics.d.c.a(com.huawei.hianalytics.util.f.a(StringDecoder.decode(""), path, StringDecoder.decode(""), this.f_3.getPackageName()));
    }
}
