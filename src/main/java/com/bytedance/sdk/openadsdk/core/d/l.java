/*
 * Holds one ad's state as plain fields with paired getters and setters, and turns it into a nested
 * JSONObject through aF(). Many int accessors read through the optional C object and return fixed
 * defaults when it is null. A(), B(), g(l) and the three-argument static a() read the optional y
 * object the same way. The static helpers take an l that may be null and return false for null.
 * Setting either a_2 group also calls two webview helpers with this object, and equals and
 * hashCode look only at the o and t fields.
 */
package com.bytedance.sdk.openadsdk.core.d;

import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.utils.u;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告实体类
 * 用于表示广告的完整信息
 */
public class l {

    private String U;
    private int b_3;
    /**
     * Starts at -1 until o(int) sets it; X() and aF() report it as stored.
     */
    private int f = -1;
    private int S;
    private t y;
    private AdSlot R;
    private h C;
    private c ag;
    /**
     * Starts empty and is never reassigned; it grows only through c(k) or through callers that
     * change the list Z() returns.
     */
    private List<k> h = new ArrayList<>();
    private List<String> j = new ArrayList<>();
    private List<String> k = new ArrayList<>();
    /**
     * One of the two values that equals and hashCode compare.
     */
    private String o = StringDecoder.decode("");
    private String ah;
    private String I;
    private String s;
    private k c;
    private k d_3;
    private String e;
    private String g;
    private String i;
    private String l;
    private String m;
    private String n_2;
    private b p;
    private List<FilterWord> u_2 = new ArrayList<>();
    private g q;
    private a_2 E;
    private a_2 F;
    /**
     * Created eagerly, so o() is non-null unless a(e) stores null, and only then does aF skip its
     * permission block.
     */
    private e Q = new e();
    private int v = 0;
    private String J = "";
    private String K = "";
    private int L = 0;
    /**
     * Default 2, returned by d() until c(int) changes it.
     */
    private int M = 2;
    private int O = -200;
    /**
     * Default -200, returned by w() until k(int) changes it.
     */
    private int P = 0;
    private PersonalizationPrompt N;
    private n af;
    /**
     * Second equality key; it may stay null, which TextUtils.equals and hashCode both handle.
     */
    private String t;
    private int r;
    private JSONObject Y;
    private int H;
    private boolean G;
    private int Z = 1;
    private int aa;
    private int ab = 0;
    private int ac = 0;
    public String a;
    private boolean z;
    private boolean A;
    private boolean B;
    /**
     * Null until a(Map) is called; aF writes an extras object only when it is non-null.
     */
    private Map<String, Object> D;
    private int ae = 1;
    /**
     * Read by a() and by the static a(l), which treats exactly 1 as set.
     */
    private int ad = 0;
    private int T = 1;
    private int W = 0;
    private int X = 0;
    private int V = 0;
    private long w;
    private int x;

    /**
     * A null argument gives false, so callers need no separate null check.
     */
    public static boolean a(l ad) {
        return ad != null && ad.a() == 1;
    }

    public int a() {
        return this.ad;
    }

    public void a(int offlineMode) {
        this.ad = offlineMode;
    }

    public void a(String str) {
        this.K = str;
    }

    public String b() {
        return this.K;
    }

    public void b(int i) {
        this.L = i;
    }

    public int c() {
        return this.L;
    }

    public void c(int i) {
        this.M = i;
    }

    public int d() {
        return this.M;
    }

    public int e() {
        return this.V;
    }

    public void d(int i) {
        this.V = i;
    }

    /**
     * True only when V is exactly 1; any other value, including 2, gives false.
     */
    public boolean f() {
        return e() == 1;
    }

    /**
     * Returns null when a(JSONObject) has never built an n; otherwise it delegates to that
     * object's b().
     */
    public JSONObject g() {
        if (this.af == null) {
            return null;
        }
        return this.af.b();
    }

    public n h() {
        return this.af;
    }

    /**
     * A null argument returns early and keeps any earlier af rather than clearing it.
     */
    public void a(JSONObject json) {
        if (json == null) {
            return;
        }
        this.af = n.a(json);
    }

    public int i() {
        return this.H;
    }

    public void e(int i) {
        this.H = i;
    }

    public String j() {
        return this.I;
    }

    public void b(String str) {
        this.I = str;
    }

    public int k() {
        return this.X;
    }

    public void f(int i) {
        this.X = i;
    }

    public int l() {
        return this.W;
    }

    public void g(int i) {
        this.W = i;
    }

    public int m() {
        return this.T;
    }

    public void h(int i) {
        this.T = i;
    }

    public int n() {
        return this.P;
    }

    public void i(int i) {
        this.P = i;
    }

    public int w() {
        return this.O;
    }

    public void k(int i) {
        this.O = i;
    }

    public e o() {
        return this.Q;
    }

    /**
     * Replaces the default e; passing null makes aF omit the permission object.
     */
    public void a(e config) {
        this.Q = config;
    }

    public AdSlot p() {
        return this.R;
    }

    public void a(AdSlot adSlot) {
        this.R = adSlot;
    }

    /**
     * r() returns 0 when C is null, so q() is false by default.
     */
    public boolean q() {
        return r() == 1;
    }

    public int r() {
        return this.C == null ? 0 : this.C.e();
    }

    /**
     * t() also defaults to 0 without C, so s() is false by default.
     */
    public boolean s() {
        return t() == 1;
    }

    public int t() {
        return this.C == null ? 0 : this.C.i();
    }

    /**
     * Falls back to 300 when C is null, and aF writes that default into its config object.
     */
    public int u() {
        return this.C == null ? 300 : this.C.j();
    }

    public int v() {
        return this.S;
    }

    public void j(int i) {
        this.S = i;
    }

    public int x() {
        return this.Z;
    }

    public void l(int i) {
        this.Z = i;
    }

    public void c(String str) {
        this.J = str;
    }

    public String y() {
        return this.J;
    }

    public int z() {
        return this.aa;
    }

    public void m(int i) {
        this.aa = i;
    }

    /**
     * True when y is null or y.n() is anything but 1; for example, y.n() returning 0 gives true.
     */
    public boolean A() {
        return this.y == null || this.y.n() != 1;
    }

    /**
     * Unlike A(), the default here is false: a null y or any y.o() other than 1 gives false.
     */
    public boolean B() {
        return this.y != null && this.y.o() == 1;
    }

    public boolean C() {
        return this.G;
    }

    /**
     * Null-safe form of C().
     */
    public static boolean b(l ad) {
        return ad != null && ad.C();
    }

    /**
     * Needs both G true and H equal to 1; G true with H 2 gives false. It gives the same result as
     * the static d(l) for a non-null ad.
     */
    public boolean D() {
        return C() && i() == 1;
    }

    public void a(boolean value) {
        this.G = value;
    }

    public boolean E() {
        return F() == 1;
    }

    public int F() {
        return this.C == null ? 1 : this.C.a();
    }

    public int G() {
        return this.C == null ? 1 : this.C.c();
    }

    public int H() {
        return this.C == null ? 0 : this.C.d();
    }

    public int I() {
        return this.C == null ? 0 : this.C.k();
    }

    public int J() {
        return this.C == null ? 1 : this.C.f();
    }

    public int K() {
        return this.C == null ? 1 : this.C.g();
    }

    public int L() {
        return this.C == null ? 1 : this.C.h();
    }

    public a_2 M() {
        return this.E;
    }

    /**
     * Stores the group, then calls the webview d singleton's b() and passes this ad to a_2.a.
     * These calls happen on every set, even when the same group is set again.
     */
    public void a(a_2 group) {
        this.E = group;
        com.bytedance.sdk.openadsdk.core.widget.webview.d.a().b();
        com.bytedance.sdk.openadsdk.core.widget.webview.a.a_2.a(this);
    }

    public a_2 N() {
        return this.F;
    }

    /**
     * Same sequence as a(a_2), but it stores F and passes this ad to a_2.b instead.
     */
    public void b(a_2 group) {
        this.F = group;
        com.bytedance.sdk.openadsdk.core.widget.webview.d.a().b();
        com.bytedance.sdk.openadsdk.core.widget.webview.a.a_2.b(this);
    }

    public h O() {
        return this.C;
    }

    public void a(h config) {
        this.C = config;
    }

    public c P() {
        return this.ag;
    }

    public void a(c video) {
        this.ag = video;
    }

    public String Q() {
        return this.ah;
    }

    public void d(String str) {
        this.ah = str;
    }

    public t R() {
        return this.y;
    }

    public void a(t rule) {
        this.y = rule;
    }

    public void e(String str) {
        this.s = str;
    }

    public String S() {
        return this.s;
    }

    public int T() {
        return this.b_3;
    }

    public void n(int i) {
        this.b_3 = i;
    }

    public k U() {
        return this.c;
    }

    public void a(k image) {
        this.c = image;
    }

    public k V() {
        return this.d_3;
    }

    public void b(k image) {
        this.d_3 = image;
    }

    public String W() {
        return this.e;
    }

    public void f(String str) {
        this.e = str;
    }

    public int X() {
        return this.f;
    }

    public void o(int i) {
        this.f = i;
    }

    public String Y() {
        return this.g;
    }

    public void g(String str) {
        this.g = str;
    }

    /**
     * Returns the live list, so changes made through it are seen by aB and aF.
     */
    public List<k> Z() {
        return this.h;
    }

    /**
     * Appends with no duplicate check; duplicates count toward the three-item rule in aB.
     */
    public void c(k image) {
        this.h.add(image);
    }

    public String aa() {
        return this.i;
    }

    public void h(String str) {
        this.i = str;
    }

    /**
     * Returns the live list; no setter exists, so callers fill it in place.
     */
    public List<String> ab() {
        return this.j;
    }

    /**
     * Also returns a live list that callers fill in place, and aF writes it as a string array.
     */
    public List<String> ac() {
        return this.k;
    }

    public String ad() {
        return this.l;
    }

    public void i(String str) {
        this.l = str;
    }

    public String ae() {
        return this.m;
    }

    public void j(String str) {
        this.m = str;
    }

    public String af() {
        return this.n_2;
    }

    public void k(String str) {
        this.n_2 = str;
    }

    public String ag() {
        return this.o;
    }

    public void l(String str) {
        this.o = str;
    }

    public b ah() {
        return this.p;
    }

    public void a(b asset) {
        this.p = asset;
    }

    public g ai() {
        return this.q;
    }

    public void a(g appInfo) {
        this.q = appInfo;
    }

    public String aj() {
        return this.t;
    }

    public void m(String str) {
        this.t = str;
    }

    public int ak() {
        return this.r;
    }

    public void p(int i) {
        this.r = i;
    }

    /**
     * Returns the live list that a(FilterWord) appends to.
     */
    public List<FilterWord> al() {
        return this.u_2;
    }

    public void a(FilterWord filterWord) {
        this.u_2.add(filterWord);
    }

    public void a(PersonalizationPrompt prompt) {
        this.N = prompt;
    }

    public PersonalizationPrompt am() {
        return this.N;
    }

    public long an() {
        return this.w;
    }

    public void a(long value) {
        this.w = value;
    }

    public int ao() {
        return this.x;
    }

    public void q(int i) {
        this.x = i;
    }

    public boolean ap() {
        return this.z;
    }

    public void b(boolean value) {
        this.z = value;
    }

    public boolean aq() {
        return this.A;
    }

    public void c(boolean value) {
        this.A = value;
    }

    public boolean ar() {
        return this.B;
    }

    public void d(boolean value) {
        this.B = value;
    }

    public Map<String, Object> as() {
        return this.D;
    }

    public void a(Map<String, Object> map) {
        this.D = map;
    }

    public JSONObject at() {
        return this.Y;
    }

    public void b(JSONObject json) {
        this.Y = json;
    }

    public String au() {
        return this.U;
    }

    public void n(String str) {
        this.U = str;
    }

    public void r(int i) {
        this.ab = i;
    }

    public int av() {
        return this.ab;
    }

    /**
     * aw() is true only when ab is 1, and ax() is true only when ac is 1.
     */
    public boolean aw() {
        return av() == 1;
    }

    public boolean ax() {
        return ay() == 1;
    }

    public void s(int i) {
        this.ac = i;
    }

    public int ay() {
        return this.ac;
    }

    public String az() {
        return this.a;
    }

    public void o(String str) {
        this.a = str;
    }

    public int aA() {
        return this.ae;
    }

    public void t(int i) {
        this.ae = i;
    }

    // 列表为空、类型 4 不足三项或任一项未就绪时返回 false
    public boolean aB() {
        if (this.h.isEmpty()) {
            return false;
        }
        // Example: r equal to 4 with two ready images gives false, while r equal to 3 with one
        // ready image passes this check.
        if (this.r == 4 && this.h.size() < 3) {
            return false;
        }
        // Every element's e() must return true; the first false ends the loop early.
        for (k image : this.h) {
            if (!image.e()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Unlike the other C-backed getters, this one defaults to -1.
     */
    public int aC() {
        return this.C == null ? -1 : this.C.b();
    }

    /**
     * True only when v equals 1, which is set through u(int).
     */
    public boolean aD() {
        return aE() == 1;
    }

    public int aE() {
        return this.v;
    }

    public void u(int i) {
        this.v = i;
    }

    // 从 JSON 中读取少量字段，并将类型固定为 4
    public void c(JSONObject json) {
        if (json == null) {
            return;
        }
        // The type is forced to 4 whatever the JSON holds. Fields other than b_3, o, s and p keep
        // their earlier values.
        this.b_3 = 4;
        // optString returns its default rather than null for a missing key, so o stays non-null
        // here.
        this.o = json.optString(StringDecoder.decode(""));
        this.s = json.optString(StringDecoder.decode(""));

        // A fresh b replaces p on each call, so any earlier asset is dropped rather than merged.
        b mediaAsset = new b();
        mediaAsset.d(json.optString(StringDecoder.decode("")));
        mediaAsset.c(json.optString(StringDecoder.decode("")));
        mediaAsset.b(json.optString(StringDecoder.decode("")));

        this.p = mediaAsset;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing classes means a subclass instance never equals a plain l.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        l other = (l) obj;
        // t uses TextUtils.equals, so two null t values count as equal.
        return this.o.equals(other.o) && TextUtils.equals(this.t, other.t);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: the same o and t give the same hash, and a null t adds 0 to o's
        // hash times 31.
        return (this.o.hashCode() * 31) + (this.t != null ? this.t.hashCode() : 0);
    }

    /**
     * Builds a new object on each call and reads through the getters, so C-based defaults appear
     * in the output. Any exception stops the remaining puts and returns the object as far as it
     * got.
     */
    public JSONObject aF() {
        JSONObject json = new JSONObject();
        try {
            // These scalar fields come first; for an object value such as g() that is null,
            // JSONObject.put removes the key rather than storing null.
            json.put(StringDecoder.decode(""), T());
            json.put(StringDecoder.decode(""), W());
            json.put(StringDecoder.decode(""), a());
            json.put(StringDecoder.decode(""), X());
            json.put(StringDecoder.decode(""), Y());
            json.put(StringDecoder.decode(""), ag());
            json.put(StringDecoder.decode(""), S());
            json.put(StringDecoder.decode(""), az());
            json.put(StringDecoder.decode(""), ap());
            json.put(StringDecoder.decode(""), aE());
            json.put(StringDecoder.decode(""), w());
            json.put(StringDecoder.decode(""), C());
            json.put(StringDecoder.decode(""), g());
            json.put(StringDecoder.decode(""), i());
            json.put(StringDecoder.decode(""), j());
            json.put(StringDecoder.decode(""), n());
            json.put(StringDecoder.decode(""), e());
            json.put(StringDecoder.decode(""), x());
            json.put(StringDecoder.decode(""), z());
            json.put(StringDecoder.decode(""), d());

            // This nested object is always written, holding K and L through b() and c().
            JSONObject shareObj = new JSONObject();
            shareObj.put(StringDecoder.decode(""), b());
            shareObj.put(StringDecoder.decode(""), c());
            json.put(StringDecoder.decode(""), shareObj);

            // The first image object is written only when U() is non-null and its a() is
            // non-empty; the check for V() below works the same way.
            k imageInfo = U();
            if (imageInfo != null && !TextUtils.isEmpty(imageInfo.a())) {
                JSONObject imgObj = new JSONObject();
                imgObj.put(StringDecoder.decode(""), imageInfo.a());
                imgObj.put(StringDecoder.decode(""), imageInfo.c());
                imgObj.put(StringDecoder.decode(""), imageInfo.b());
                json.put(StringDecoder.decode(""), imgObj);
            }

            k imageInfo2 = V();
            if (imageInfo2 != null && !TextUtils.isEmpty(imageInfo2.a())) {
                JSONObject imgObj2 = new JSONObject();
                imgObj2.put(StringDecoder.decode(""), imageInfo2.a());
                imgObj2.put(StringDecoder.decode(""), imageInfo2.c());
                imgObj2.put(StringDecoder.decode(""), imageInfo2.b());
                json.put(StringDecoder.decode(""), imgObj2);
            }

            JSONObject extJson = at();
            if (extJson != null) {
                json.put(StringDecoder.decode(""), extJson);
            }

            // Reads e's six fields directly, in order a, b_3, c, d, e, f.
            e permissions = o();
            if (permissions != null) {
                JSONObject permJson = new JSONObject();
                permJson.put(StringDecoder.decode(""), permissions.a);
                permJson.put(StringDecoder.decode(""), permissions.b_3);
                permJson.put(StringDecoder.decode(""), permissions.c);
                permJson.put(StringDecoder.decode(""), permissions.d);
                permJson.put(StringDecoder.decode(""), permissions.e);
                permJson.put(StringDecoder.decode(""), permissions.f);
                json.put(StringDecoder.decode(""), permJson);
            }

            // The slot's own toJsonObj() provides the nested object; a null slot is skipped.
            AdSlot adSlot = p();
            if (adSlot != null) {
                JSONObject adSlotJson = adSlot.toJsonObj();
                json.put(StringDecoder.decode(""), adSlotJson);
            }

            // h is never reassigned, so this array is always written, and it is empty when no
            // images were added.
            List<k> adItemsList = Z();
            if (adItemsList != null) {
                JSONArray itemsArray = new JSONArray();
                for (k itemImageInfo : adItemsList) {
                    JSONObject item = new JSONObject();
                    item.put(StringDecoder.decode(""), itemImageInfo.a());
                    item.put(StringDecoder.decode(""), itemImageInfo.c());
                    item.put(StringDecoder.decode(""), itemImageInfo.b());
                    itemsArray.put(item);
                }
                json.put(StringDecoder.decode(""), itemsArray);
            }

            // ab() and ac() also return lists that are never null, so both string arrays are
            // always present.
            List<String> images = ab();
            if (images != null) {
                JSONArray imageArray = new JSONArray();
                for (String url : images) {
                    imageArray.put(url);
                }
                json.put(StringDecoder.decode(""), imageArray);
            }

            List<String> videos = ac();
            if (videos != null) {
                JSONArray videoArray = new JSONArray();
                for (String url : videos) {
                    videoArray.put(url);
                }
                json.put(StringDecoder.decode(""), videoArray);
            }

            json.put(StringDecoder.decode(""), aa());
            json.put(StringDecoder.decode(""), ad());
            json.put(StringDecoder.decode(""), ae());
            json.put(StringDecoder.decode(""), aj());
            json.put(StringDecoder.decode(""), ak());
            json.put(StringDecoder.decode(""), C());
            json.put(StringDecoder.decode(""), v());
            json.put(StringDecoder.decode(""), af());
            json.put(StringDecoder.decode(""), m());
            json.put(StringDecoder.decode(""), l());
            json.put(StringDecoder.decode(""), k());

            b mediaAsset = ah();
            if (mediaAsset != null) {
                JSONObject assetJson = new JSONObject();
                assetJson.put(StringDecoder.decode(""), mediaAsset.c());
                assetJson.put(StringDecoder.decode(""), mediaAsset.d());
                assetJson.put(StringDecoder.decode(""), mediaAsset.b());
                assetJson.put(StringDecoder.decode(""), mediaAsset.e());
                assetJson.put(StringDecoder.decode(""), mediaAsset.f());
                assetJson.put(StringDecoder.decode(""), mediaAsset.a());
                assetJson.put(StringDecoder.decode(""), mediaAsset.g());
                json.put(StringDecoder.decode(""), assetJson);
            }

            g appInfo = ai();
            if (appInfo != null) {
                JSONObject appJson = new JSONObject();
                appJson.put(StringDecoder.decode(""), appInfo.a());
                appJson.put(StringDecoder.decode(""), appInfo.b());
                appJson.put(StringDecoder.decode(""), appInfo.c());
                json.put(StringDecoder.decode(""), appJson);
            }

            // b(FilterWord) returns null for invalid or failing words, and those are left out, so
            // the array can be shorter than the list.
            List<FilterWord> filterWordsList = al();
            if (filterWordsList != null) {
                JSONArray wordsArray = new JSONArray();
                for (FilterWord filterWord : filterWordsList) {
                    JSONObject wordJson = b(filterWord);
                    if (wordJson != null) {
                        wordsArray.put(wordJson);
                    }
                }
                json.put(StringDecoder.decode(""), wordsArray);
            }

            PersonalizationPrompt prompt = am();
            if (prompt != null) {
                json.put(StringDecoder.decode(""), prompt.toJson());
            }

            json.put(StringDecoder.decode(""), ao());
            json.put(StringDecoder.decode(""), an());

            // Only y's m() value is written, and only when y is set.
            t materialInfo = R();
            if (materialInfo != null) {
                json.put(StringDecoder.decode(""), materialInfo.m());
            }

            // Each value passes through a getter, so with a null C this object holds the defaults:
            // 1 for G, F, J, K and L, 0 for H, r, t and I, -1 for aC, and 300 for u.
            JSONObject configJson = new JSONObject();
            configJson.put(StringDecoder.decode(""), G());
            configJson.put(StringDecoder.decode(""), H());
            configJson.put(StringDecoder.decode(""), aC());
            configJson.put(StringDecoder.decode(""), r());
            configJson.put(StringDecoder.decode(""), t());
            configJson.put(StringDecoder.decode(""), u());
            configJson.put(StringDecoder.decode(""), F());
            configJson.put(StringDecoder.decode(""), I());
            configJson.put(StringDecoder.decode(""), J());
            configJson.put(StringDecoder.decode(""), K());
            configJson.put(StringDecoder.decode(""), L());
            json.put(StringDecoder.decode(""), configJson);

            json.put(StringDecoder.decode(""), av());
            json.put(StringDecoder.decode(""), ay());

            // Copies each map entry under its own key, with the value as stored; an empty map
            // still yields an empty object.
            if (as() != null) {
                JSONObject extrasJson = new JSONObject();
                Set<Map.Entry<String, Object>> extras = as().entrySet();
                if (extras != null && !extras.isEmpty()) {
                    for (Map.Entry<String, Object> entry : extras) {
                        extrasJson.put(entry.getKey(), entry.getValue());
                    }
                }
                json.put(StringDecoder.decode(""), extrasJson);
            }

            json.put(StringDecoder.decode(""), aA());

            // Writes the seven group fields by getter b through g, then a, which reads field f.
            a_2 playUrlsGroup = M();
            if (playUrlsGroup != null) {
                JSONObject playUrlJson = new JSONObject();
                playUrlJson.put(StringDecoder.decode(""), playUrlsGroup.b());
                playUrlJson.put(StringDecoder.decode(""), playUrlsGroup.c());
                playUrlJson.put(StringDecoder.decode(""), playUrlsGroup.d());
                playUrlJson.put(StringDecoder.decode(""), playUrlsGroup.e());
                playUrlJson.put(StringDecoder.decode(""), playUrlsGroup.f());
                playUrlJson.put(StringDecoder.decode(""), playUrlsGroup.a());
                playUrlJson.put(StringDecoder.decode(""), playUrlsGroup.g());
                json.put(StringDecoder.decode(""), playUrlJson);
            }

            // Same layout as the play group, taken from F through N().
            a_2 endUrlsGroup = N();
            if (endUrlsGroup != null) {
                JSONObject endUrlJson = new JSONObject();
                endUrlJson.put(StringDecoder.decode(""), endUrlsGroup.b());
                endUrlJson.put(StringDecoder.decode(""), endUrlsGroup.c());
                endUrlJson.put(StringDecoder.decode(""), endUrlsGroup.d());
                endUrlJson.put(StringDecoder.decode(""), endUrlsGroup.e());
                endUrlJson.put(StringDecoder.decode(""), endUrlsGroup.f());
                endUrlJson.put(StringDecoder.decode(""), endUrlsGroup.a());
                endUrlJson.put(StringDecoder.decode(""), endUrlsGroup.g());
                json.put(StringDecoder.decode(""), endUrlJson);
            }

            json.put(StringDecoder.decode(""), au());

            // The video object is written only when ag is set, with its six values from c, b, e,
            // d, f and g.
            c adVideo = P();
            if (adVideo != null) {
                JSONObject videoJson = new JSONObject();
                videoJson.put(StringDecoder.decode(""), adVideo.c());
                videoJson.put(StringDecoder.decode(""), adVideo.b());
                videoJson.put(StringDecoder.decode(""), adVideo.e());
                videoJson.put(StringDecoder.decode(""), adVideo.d());
                videoJson.put(StringDecoder.decode(""), adVideo.f());
                videoJson.put(StringDecoder.decode(""), adVideo.g());
                json.put(StringDecoder.decode(""), videoJson);
            }
        } catch (Exception e) {
            // Exception handled silently
        }
        return json;
    }

    /**
     * Returns null for a null or invalid word, or when any Throwable is raised; otherwise it
     * returns the id, name and selected state.
     */
    private JSONObject b(FilterWord filterWord) {
        if (filterWord == null) {
            return null;
        }
        try {
            if (filterWord.isValid()) {
                JSONObject wordJson = new JSONObject();
                wordJson.put(StringDecoder.decode(""), filterWord.getId());
                wordJson.put(StringDecoder.decode(""), filterWord.getName());
                wordJson.put(StringDecoder.decode(""), filterWord.getIsSelected());

                // Converts nested options recursively, and attaches the array only when it ends up
                // with at least one entry.
                if (filterWord.hasSecondOptions()) {
                    JSONArray optionsArray = new JSONArray();
                    for (FilterWord option : filterWord.getOptions()) {
                        optionsArray.put(b(option));
                    }
                    if (optionsArray.length() > 0) {
                        wordJson.put(StringDecoder.decode(""), optionsArray);
                    }
                }
                return wordJson;
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * True when the r value read through ak() is 5 or 15; for example, r equal to 4 gives false.
     */
    public static boolean c(l ad) {
        return ad != null && (ad.ak() == 5 || ad.ak() == 15);
    }

    public static boolean d(l ad) {
        return ad != null && ad.C() && ad.i() == 1;
    }

    /**
     * The counterpart of d(l): G must be true and H must equal 0.
     */
    public static boolean e(l ad) {
        return ad != null && ad.C() && ad.i() == 0;
    }

    /**
     * A null ad or a null Y makes the call throw NullPointerException, which is caught, logged and
     * turned into false. optInt returns 0 for a missing key, so that case also gives false.
     */
    public static boolean f(l ad) {
        try {
            return ad.at().optInt(StringDecoder.decode("")) == 1;
        } catch (Exception e) {
            Log.e(StringDecoder.decode(""), StringDecoder.decode("") + e);
            return false;
        }
    }

    // y 的 a() 为 1 时返回 trueValue，否则返回 defaultValue
    public static boolean a(l ad, boolean defaultValue, boolean trueValue) {
        // Both branches call u.b before returning, so this check has a side effect that g(l) does
        // not have.
        if (ad != null && ad.y != null && ad.y.a() == 1) {
            u.b(StringDecoder.decode(""), StringDecoder.decode(""));
            return trueValue;
        }
        u.b(StringDecoder.decode(""), StringDecoder.decode(""));
        return defaultValue;
    }

    /**
     * Same test as the three-argument a(), without its u.b calls; g(ad) matches a(ad, false, true)
     * in result.
     */
    public static boolean g(l ad) {
        if (ad != null && ad.y != null) {
            return ad.y.a() == 1;
        }
        return false;
    }

    // 七个字符串字段的简单数据组，见 M() 与 N()
    public static class a_2 {
        private String a;
        private String b;
        private String c;
        private String d;
        private String e;
        private String f;
        private String g;

        /**
         * Each getter reads the field that its same-named setter writes, even though the field
         * letters do not match the method letters; here a() and a(String) share field f.
         */
        public String a() {
            return this.f;
        }

        public void a(String str) {
            this.f = str;
        }

        /**
         * b() and b(String) share field a, and the remaining pairs c through e each shift by one
         * letter in the same way.
         */
        public String b() {
            return this.a;
        }

        public void b(String str) {
            this.a = str;
        }

        public String c() {
            return this.b;
        }

        public void c(String str) {
            this.b = str;
        }

        public String d() {
            return this.c;
        }

        public void d(String str) {
            this.c = str;
        }

        public String e() {
            return this.d;
        }

        public void e(String str) {
            this.d = str;
        }

        public String f() {
            return this.e;
        }

        public void f(String str) {
            this.e = str;
        }

        public String g() {
            return this.g;
        }

        public void g(String str) {
            this.g = str;
        }
    }
}
