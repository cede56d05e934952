/*
 * Holds media details for an ad: three ints, a long, a double, six strings and two more ints that
 * start at 0, with getters and setters whose names don't follow the fields. m() copies thirteen
 * values into a JSONObject, and g() reads the string e as two ints. Static a(l) returns those two
 * ints from the t that l.R() exposes, or null when something on that path is missing.
 */
package com.bytedance.sdk.openadsdk.core.d;

import com.bytedance.sdk.openadsdk.utils.u;
import com.hunting.matrix_callershow.StringDecoder;

import org.json.JSONObject;

public class t {

    private int a;
    private int b_3;
    private long c;
    private double d;
    private String e;
    private String f;
    private String g;
    private String h;
    private String i;
    private String j;

    private int l = 0;

    private int m = 0;

    private int k;

    /**
     * Name mapping: a()/a(int) use k, b() a, c() b_3, d()/a(long) c, e()/a(double) d,
     * f()/a(String) e, h() f, i() g, j() h, k() i, l() j, n()/d(int) l, o()/e(int) m.
     */
    public int a() {
        return k;
    }

    public void a(int k) {
        this.k = k;
    }

    public int b() {
        return a;
    }

    public void b(int a) {
        this.a = a;
    }

    public int c() {
        return b_3;
    }

    public void c(int b_3) {
        this.b_3 = b_3;
    }

    public long d() {
        return c;
    }

    public void a(long c) {
        this.c = c;
    }

    public double e() {
        return d;
    }

    public void a(double d) {
        this.d = d;
    }

    public String f() {
        return e;
    }

    public void a(String e) {
        this.e = e;
    }

    // splits e at the separator and parses both halves as ints; null when that fails
    public int[] g() {
        try {
            // Only the first match counts; if the separator is absent, indexOf gives -1 and
            // substring(0, -1) throws, and a null e throws as well, so both cases log through u.c
            // and return null.
            int light = e.indexOf(StringDecoder.decode(""));
            String w = e.substring(0, light).trim();
            // light + 1 skips exactly one character past the match; example: "640", separator, "
            // 480" trims to "640" and "480" and gives {640, 480}.
            String h = e.substring(light + 1).trim();
            return new int[]{Integer.parseInt(w), Integer.parseInt(h)};
        } catch (Throwable t) {
            u.c(StringDecoder.decode(""), StringDecoder.decode(""), t);
        }
        return null;
    }

    public String h() {
        return f;
    }

    public void b(String f) {
        this.f = f;
    }

    public String i() {
        return g;
    }

    public void c(String g) {
        this.g = g;
    }

    public String j() {
        return h;
    }

    public void d(String h) {
        this.h = h;
    }

    public String k() {
        return i;
    }

    public void e(String i) {
        this.i = i;
    }

    public String l() {
        return j;
    }

    public void f(String j) {
        this.j = j;
    }

    /**
     * Null strings leave their keys absent; put with a NaN or infinite double throws, so the puts
     * after it, for n(), o() and a(), are missing from the result.
     */
    public JSONObject m() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put(StringDecoder.decode(""), b());
            jsonObject.put(StringDecoder.decode(""), h());
            jsonObject.put(StringDecoder.decode(""), c());
            jsonObject.put(StringDecoder.decode(""), j());
            jsonObject.put(StringDecoder.decode(""), l());
            jsonObject.put(StringDecoder.decode(""), f());
            jsonObject.put(StringDecoder.decode(""), d());
            jsonObject.put(StringDecoder.decode(""), e());
            jsonObject.put(StringDecoder.decode(""), i());
            jsonObject.put(StringDecoder.decode(""), k());
            jsonObject.put(StringDecoder.decode(""), n());
            jsonObject.put(StringDecoder.decode(""), o());
            jsonObject.put(StringDecoder.decode(""), a());
        } catch (Exception ignored) {
        }
        return jsonObject;
    }

    public int n() {
        return l;
    }

    public void d(int l) {
        this.l = l;
    }

    public int o() {
        return m;
    }

    public void e(int m) {
        this.m = m;
    }

    /**
     * R() is called twice; null comes back when adInfo or R() is null, or when g() cannot parse
     * the string.
     */
    public static int[] a(l adInfo) {
        if (adInfo == null) {
            return null;
        }
        if (adInfo.R() == null) {
            return null;
        }
        return adInfo.R().g();
    }
}
