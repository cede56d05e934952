/*
 * Represents one tag's analytics instance, which owns a com.huawei.hianalytics.e.e holding one
 * config per app type 0 to 3. The four setters that take an a_2 each pass its config object to a
 * different setter of that container, or pass null to clear it. Event reporting first checks that
 * the type 0 config is usable, then hands the event to the g singleton.
 */
package com.huawei.hianalytics.j;

import android.content.Context;
import android.text.TextUtils;

import com.hunting.matrix_callershow.StringDecoder;

public class i implements b {
    private String b_3;
    public com.huawei.hianalytics.e.e a;

    public i(String tag) {
        this.b_3 = tag;
        this.a = new com.huawei.hianalytics.e.e(tag);
    }

    /**
     * App types 0, 1, 2 and 3 use the container's b(), a(), c() and d() getters; any other value
     * gives null, which b(int) treats as not configured.
     */
    private com.huawei.hianalytics.e.c a(int appType) {
        switch (appType) {
            case 0:
                return this.a.b();
            case 1:
                return this.a.a();
            case 2:
                return this.a.c();
            case 3:
                return this.a.d();
            default:
                return null;
        }
    }

    private boolean b(int appType) {
        // Type 2 needs no config: it is allowed only for one reserved tag.
        if (appType == 2) {
            if (StringDecoder.decode("").equals(this.b_3)) {
                return true;
            }
            com.huawei.hianalytics.g.b.c(StringDecoder.decode(""), StringDecoder.decode(""));
            return false;
        }
        com.huawei.hianalytics.e.c policy = a(appType);
        // Other types are usable only when the config exists and its g() string is non-empty; for
        // example, type 5 gets null here and returns false.
        if (policy != null && !TextUtils.isEmpty(policy.g())) {
            return true;
        }
        com.huawei.hianalytics.g.b.c(StringDecoder.decode(""), StringDecoder.decode("") + appType);
        return false;
    }

    @Override
    @Deprecated
    public void a(Context context, String eventId, String map) {
        com.huawei.hianalytics.g.b.b(StringDecoder.decode(""), StringDecoder.decode("") + this.b_3);
        if (context == null) {
            com.huawei.hianalytics.g.b.c(StringDecoder.decode(""), StringDecoder.decode(""));
        } else if (com.huawei.hianalytics.util.f.a(eventId) || !b(0)) {
            com.huawei.hianalytics.g.b.c(StringDecoder.decode(""), StringDecoder.decode("") + this.b_3);
        } else {
            // A map that fails the check with the 65536 limit is replaced by an empty string, so
            // the event is still sent but without its data.
            if (!com.huawei.hianalytics.util.f.a(StringDecoder.decode(""), map, 65536)) {
                com.huawei.hianalytics.g.b.c(StringDecoder.decode(""), StringDecoder.decode("") + this.b_3);
                map = "";
            }
            g.a().a(this.b_3, context, eventId, map);
        }
    }

    public void a(a_2 config) {
        com.huawei.hianalytics.g.b.b(StringDecoder.decode(""), StringDecoder.decode("") + this.b_3);
        if (config == null) {
            com.huawei.hianalytics.g.b.c(StringDecoder.decode(""), StringDecoder.decode(""));
            // The cast selects the overload that takes a config, so null clears that slot.
            this.a.a((com.huawei.hianalytics.e.c) null);
            return;
        }
        this.a.a(config.a);
    }

    public void c(a_2 config) {
        com.huawei.hianalytics.g.b.b(StringDecoder.decode(""), StringDecoder.decode("") + this.b_3);
        if (config == null) {
            this.a.b(null);
            com.huawei.hianalytics.g.b.c(StringDecoder.decode(""), StringDecoder.decode(""));
            return;
        }
        this.a.b(config.a);
    }

    public void d(a_2 config) {
        com.huawei.hianalytics.g.b.b(StringDecoder.decode(""), StringDecoder.decode("") + this.b_3);
        if (config == null) {
            com.huawei.hianalytics.g.b.c(StringDecoder.decode(""), StringDecoder.decode(""));
            this.a.c(null);
            return;
        }
        this.a.c(config.a);
    }

    public void b(a_2 config) {
        com.huawei.hianalytics.g.b.b(StringDecoder.decode(""), StringDecoder.decode("") + this.b_3);
        if (config == null) {
            com.huawei.hianalytics.g.b.c(StringDecoder.decode(""), StringDecoder.decode(""));
            this.a.d(null);
            return;
        }
        this.a.d(config.a);
    }
}
