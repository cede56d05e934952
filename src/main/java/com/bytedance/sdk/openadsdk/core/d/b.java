/*
 * Mutable holder of four strings and three ints with paired getters and setters; h() copies six of
 * these values into a new JSONObject under decoded keys, and the string set by a(String) and read
 * by a() is not among them.
 */
package com.bytedance.sdk.openadsdk.core.d;

import com.bytedance.sdk.openadsdk.utils.u;
import com.hunting.matrix_callershow.StringDecoder;

import org.json.JSONObject;

public class b {

    /**
     * Setter names don't follow field names: a(int) sets d and e() reads it, b(int) sets e and f()
     * reads it, c(int) sets f and g() reads it.
     */
    private int d;
    private int e;
    private String a;
    private int f;
    private String b_3;
    private String g;
    private String c;

    public String a() {
        return g;
    }

    public void a(String g) {
        this.g = g;
    }

    public String b() {
        return a;
    }

    public void b(String a) {
        this.a = a;
    }

    public String c() {
        return b_3;
    }

    public void c(String b_3) {
        this.b_3 = b_3;
    }

    public String d() {
        return c;
    }

    public void d(String c) {
        this.c = c;
    }

    public int e() {
        return d;
    }

    public void a(int d) {
        this.d = d;
    }

    public int f() {
        return e;
    }

    public void b(int e) {
        this.e = e;
    }

    public int g() {
        return f;
    }

    public void c(int f) {
        this.f = f;
    }

    /**
     * A null string leaves its key absent, since JSONObject.put with a null value removes the
     * mapping; if a put throws, the error text goes to u.b and the entries written so far are
     * returned.
     */
    public JSONObject h() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(StringDecoder.decode(""), c());
            jsonObject.put(StringDecoder.decode(""), g());
            jsonObject.put(StringDecoder.decode(""), f());
            jsonObject.put(StringDecoder.decode(""), b());
            jsonObject.put(StringDecoder.decode(""), d());
            jsonObject.put(StringDecoder.decode(""), e());
        } catch (Exception e) {
            u.b(e.toString());
        }
        return jsonObject;
    }
}
