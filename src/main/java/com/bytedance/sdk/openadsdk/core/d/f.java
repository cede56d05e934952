/*
 * Immutable snapshot that is only built through the nested builder a_2, whose setters each store
 * one value and return the builder for chaining. a_2.a() hands the builder to the private
 * constructor, which copies every field once. a() then turns the snapshot into a JSONObject
 * holding up to four int pairs, nine scalar numbers and a nested object with n and an array built
 * from the SparseArray records.
 */
package com.bytedance.sdk.openadsdk.core.d;

import android.support.annotation.NonNull;
import android.util.SparseArray;

import com.hunting.matrix_callershow.StringDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class f {

    /**
     * The four arrays are expected to hold two values each; any other length, or null, leaves both
     * of that array's keys out of a().
     */
    private final int[] a;
    private final int[] b_3;
    private final int[] d;
    private final int[] c;
    private final int e;
    private final int f_3;

    private final int g;

    private final int h;

    private final int k;
    private final int l;
    private final int m;

    private final long i;
    private final long j;

    private final int n;
    /**
     * Keeps the builder's SparseArray reference itself, as the arrays do, so changes the caller
     * makes later show up in a().
     */
    private SparseArray<com.bytedance.sdk.openadsdk.core.a.c.a_2> o;

    /**
     * Field names differ between builder and snapshot: h→a, i→b_3, j→d, g→c, f→e, e→f_3, d→g, c→h,
     * b→i, a→j, k/l/m keep their names, o→n, n→o.
     */
    private f(@NonNull a_2 builder) {
        this.a = builder.h;
        this.b_3 = builder.i;
        this.d = builder.j;
        this.c = builder.g;
        this.e = builder.f;
        this.f_3 = builder.e;
        this.g = builder.d;
        this.h = builder.c;
        this.i = builder.b;
        this.j = builder.a;
        this.k = builder.k;
        this.l = builder.l;
        this.m = builder.m;
        this.n = builder.o;
        this.o = builder.n;
    }

    public JSONObject a() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Example: a = {320, 50} writes 320 and 50 under two keys; a = {320} writes neither.
            if (a != null && a.length == 2) {
                jsonObject.putOpt(StringDecoder.decode(""), a[0]);
                jsonObject.putOpt(StringDecoder.decode(""), a[1]);
            }
            if (b_3 != null && b_3.length == 2) {
                jsonObject.putOpt(StringDecoder.decode(""), b_3[0]);
                jsonObject.putOpt(StringDecoder.decode(""), b_3[1]);
            }
            if (c != null && c.length == 2) {
                jsonObject.putOpt(StringDecoder.decode(""), c[0]);
                jsonObject.putOpt(StringDecoder.decode(""), c[1]);
            }
            if (d != null && d.length == 2) {
                jsonObject.putOpt(StringDecoder.decode(""), d[0]);
                jsonObject.putOpt(StringDecoder.decode(""), d[1]);
            }
            JSONObject objects = new JSONObject();

            JSONArray entriesArray = new JSONArray();
            // valueAt walks the SparseArray in ascending key order; null slots are skipped, and
            // putOpt drops any null record field from that record's object.
            if (o != null) {
                for (int i = 0; i < o.size(); i++) {
                    com.bytedance.sdk.openadsdk.core.a.c.a_2 record = o.valueAt(i);
                    if (record == null) {
                        continue;
                    }
                    JSONObject temp = new JSONObject();
                    temp.putOpt(StringDecoder.decode(""), record.c)
                        .putOpt(StringDecoder.decode(""), record.b)
                        .putOpt(StringDecoder.decode(""), record.a)
                        .putOpt(StringDecoder.decode(""), record.d);
                    entriesArray.put(temp);
                }
            }
            // This nested object is added even with no records, giving n plus an empty array.
            objects.putOpt(StringDecoder.decode(""), n)
                .putOpt(StringDecoder.decode(""), entriesArray);

            // The ints and longs are boxed and never null, so putOpt writes them all; if any
            // org.json call throws, the catch returns what was written up to that point.
            jsonObject.putOpt(StringDecoder.decode(""), e)
                .putOpt(StringDecoder.decode(""), f_3)
                .putOpt(StringDecoder.decode(""), g)
                .putOpt(StringDecoder.decode(""), h)
                .putOpt(StringDecoder.decode(""), this.i)
                .putOpt(StringDecoder.decode(""), j)
                .putOpt(StringDecoder.decode(""), k)
                .putOpt(StringDecoder.decode(""), l)
                .putOpt(StringDecoder.decode(""), m)
                .putOpt(StringDecoder.decode(""), objects);
        } catch (Exception ignored) {
        }

        return jsonObject;
    }

    /**
     * Overloads pick the field by argument type: a(int) sets o, a(long) sets a, a(int[]) sets g,
     * a(SparseArray) sets n; b(long) sets b, b(int) sets c, b(int[]) sets h. Unset ints and longs
     * stay 0, arrays and the SparseArray null.
     */
    public static class a_2 {

        private int[] h;
        private int[] i;
        private int[] j;
        private int[] g;
        private int f;
        private int e;
        private int d;
        private int c;
        private int k;
        private int l;
        private int m;
        private long b;
        private long a;
        private int o;
        private SparseArray<com.bytedance.sdk.openadsdk.core.a.c.a_2> n;


        public a_2 a(int o) {
            this.o = o;
            return this;
        }

        public a_2 a(SparseArray<com.bytedance.sdk.openadsdk.core.a.c.a_2> n) {
            this.n = n;
            return this;
        }

        public a_2 a(long a) {
            this.a = a;
            return this;
        }

        public a_2 b(long b) {
            this.b = b;
            return this;
        }

        public a_2 b(int c) {
            this.c = c;
            return this;
        }

        public a_2 c(int d) {
            this.d = d;
            return this;
        }

        public a_2 d(int e) {
            this.e = e;
            return this;
        }

        public a_2 e(int f) {
            this.f = f;
            return this;
        }

        public a_2 a(int[] g) {
            this.g = g;
            return this;
        }

        public a_2 b(int[] h) {
            this.h = h;
            return this;
        }

        public a_2 c(int[] i) {
            this.i = i;
            return this;
        }

        public a_2 d(int[] j) {
            this.j = j;
            return this;
        }

        public a_2 f(int k) {
            this.k = k;
            return this;
        }

        public a_2 g(int l) {
            this.l = l;
            return this;
        }

        public a_2 h(int m) {
            this.m = m;
            return this;
        }

        /**
         * Each call builds a new snapshot from the builder's current values; all of them share the
         * same arrays and SparseArray.
         */
        public f a() {
            return new f(this);
        }
    }

}
