/*
 * Collects analytics settings in the builder a_3 and, on a_3.a(), copies them into one
 * com.huawei.hianalytics.e.c config object held in field a, which other classes read directly. The
 * constructor first writes the builder's flag and string fields through the editor returned by
 * that object. It then applies the app id, the server URL, the m and n flags and the two integer
 * limits through the object's own setters. Only the o flag can change after building, through the
 * public a(boolean).
 */
package com.huawei.hianalytics.j;

import com.hunting.matrix_callershow.StringDecoder;

public class a_2 {
    com.huawei.hianalytics.e.c a = new com.huawei.hianalytics.e.c();

    public static final class a_3 {
        private String e;
        private boolean b_3;
        /**
         * Defaults: k is 10 and is passed to b(int) as cacheLimit, l is 7 and is passed to a(int)
         * as retryLimit, and o starts true.
         */
        private int k = 10;
        private String g;
        private boolean c;
        private boolean n;
        private boolean m;
        private boolean d;
        private String j;
        private boolean a;
        private String h;
        private int l = 7;
        private String f_3;
        private boolean o = true;
        private String i;

        /**
         * Deprecated setters still store their value, and a(a_3) copies it into the config when
         * the builder is built.
         */
        @Deprecated
        public a_3 b(boolean cacheEnabled) {
            com.huawei.hianalytics.g.b.a(StringDecoder.decode(""), StringDecoder.decode(""));
            this.b_3 = cacheEnabled;
            return this;
        }

        @Deprecated
        public a_3 c(boolean compressEnabled) {
            com.huawei.hianalytics.g.b.a(StringDecoder.decode(""), StringDecoder.decode(""));
            this.c = compressEnabled;
            return this;
        }

        public a_3 a(String serverUrl) {
            com.huawei.hianalytics.g.b.a(StringDecoder.decode(""), StringDecoder.decode(""));
            // A URL that fails the check in com.huawei.hianalytics.util.f.a is stored as an empty
            // string instead.
            if (!com.huawei.hianalytics.util.f.a(serverUrl, StringDecoder.decode(""))) {
                serverUrl = "";
            }
            this.f_3 = serverUrl;
            // Exactly one trailing character is removed when either suffix matches, so a URL
            // ending in two such characters keeps one.
            if (this.f_3.endsWith(StringDecoder.decode(""))) {
                this.f_3 = this.f_3.substring(0, this.f_3.length() - 1);
            } else if (this.f_3.endsWith(StringDecoder.decode(""))) {
                this.f_3 = this.f_3.substring(0, this.f_3.length() - 1);
            }
            return this;
        }

        @Deprecated
        public a_3 a(boolean logEnabled) {
            com.huawei.hianalytics.g.b.a(StringDecoder.decode(""), StringDecoder.decode(""));
            this.a = logEnabled;
            return this;
        }

        public a_2 a() {
            com.huawei.hianalytics.g.b.a(StringDecoder.decode(""), StringDecoder.decode(""));
            return new a_2(this);
        }
    }

    private a_2(a_3 builder) {
        a(builder);
        a(builder.e);
        b(builder.f_3);
        c(builder.m);
        b(builder.n);
        b(builder.k);
        a(builder.l);
        a(builder.o);
    }

    private void a(a_3 builder) {
        // The editor writes into the same config object; editor calls that share a name differ
        // only by argument type, boolean or String.
        com.huawei.hianalytics.e.b editor = this.a.a();
        editor.a(builder.a);
        editor.a(builder.g);
        editor.d(builder.d);
        editor.c(builder.i);
        editor.b(builder.b_3);
        editor.d(builder.j);
        editor.c(builder.c);
        editor.b(builder.h);
    }

    private void b(String serverUrl) {
        this.a.b(serverUrl);
    }

    private void a(String appId) {
        this.a.a(appId);
    }

    private void c(boolean encryptEnabled) {
        this.a.b(encryptEnabled);
    }

    private void b(boolean debugEnabled) {
        this.a.a(debugEnabled);
    }

    private void b(int cacheLimit) {
        this.a.b(cacheLimit);
    }

    private void a(int retryLimit) {
        this.a.a(retryLimit);
    }

    public void a(boolean uploadEnabled) {
        this.a.c(uploadEnabled);
    }
}
