/*
 * Keeps the connection endpoints for the SDK: a default host-to-port map, a backup map built from
 * Base64 text, two public override fields (c, d_3) read by the connection tester, and a set of
 * test-environment values. Each getter follows the same order. If JCoreManager.isTestEnv() is true
 * and the matching test value is non-empty, it returns that value. Otherwise it uses a value
 * stored through cn.jiguang.g.b, and then a built-in constant. a(Context, String) parses a JSON
 * host config that is delivered to it, and logs each field it reads.
 */
package cn.jiguang.ai;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import cn.jiguang.af.d;
import cn.jiguang.api.JCoreManager;

import com.hunting.matrix_callershow.StringDecoder;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public final class a_2 {

    /**
     * 默认地址及端口
     */
    private final static LinkedHashMap<String,  Integer> e = new LinkedHashMap<>();

    /**
     * 备选地址及端口
     */
    private final static LinkedHashMap<String,  Integer> f;

    static {
        // LinkedHashMap keeps insertion order, so anyone iterating a() sees these entries in put
        // order, each with port 19000. A repeated key overwrites the earlier entry instead of
        // adding one, so the map then holds fewer than three entries.
        e.put(StringDecoder.decode(""), 19000);
        e.put(StringDecoder.decode(""), 19000);
        e.put(StringDecoder.decode(""), 19000);

        f = new LinkedHashMap<>();
        // Any decoding failure is swallowed, so f keeps only the entries put before the throw,
        // possibly none. b() then returns that partial map. new String uses the platform default
        // charset.
        try {
            // 备选地址以 Base64 编码存放
            String backupHost1 = new String(Base64.decode(com.hunting.matrix_callershow.StringDecoder.decode(""), Base64.NO_WRAP));
            String backupHost2 = new String(Base64.decode(com.hunting.matrix_callershow.StringDecoder.decode(""), Base64.NO_WRAP));
            String backupHost3 = new String(Base64.decode(com.hunting.matrix_callershow.StringDecoder.decode(""), Base64.NO_WRAP));
            f.put(backupHost1, 19000);
            f.put(backupHost2, 19000);
            f.put(backupHost3, 19000);
        } catch(Throwable e) {
        }
    }

    public static String a;
    public static int b_3;
    // 覆盖连接地址
    public static String c;
    // 覆盖连接端口
    public static int d_3;
    // 测试地址
    private static String i = "";
    // 测试地址及端口
    private final static LinkedHashMap<String, Integer> g = new LinkedHashMap<>();

    // 测试备用地址
    private static String j = "";
    // 测试备用地址及端口
    private final static LinkedHashMap<String, Integer> h = new LinkedHashMap<>();

    // 测试固定地址
    private static String k = "";

    // 测试覆写地址
    private static String l = "";

    /**
     * 获取地址
     * @param context 上下文
     * @return 地址
     */
    public static String a(Context context) {
        // 返回测试地址
        if (JCoreManager.isTestEnv() && !TextUtils.isEmpty(i)) {
            return i;
        }

        // 已保存的地址
        String host = cn.jiguang.g.b.b(context, cn.jiguang.g.a_2.P());
        // The stored host is read under the key from P(). A null or empty stored value falls back
        // to the built-in host.
        if (!TextUtils.isEmpty(host)) {
            return host;
        } else {
            return com.hunting.matrix_callershow.StringDecoder.decode("");
        }
    }

    /**
     * 获取地址及端口
     * @return 地址及端口
     */
    public static LinkedHashMap<String, Integer> a() {
        // 返回测试地址及端口
        if (JCoreManager.isTestEnv() && !g.isEmpty()) {
            // The shared static map itself is returned, not a copy, so a caller that changes it
            // changes what every later caller gets.
            return g;
        }
        return e;
    }

    /**
     * 解析下发的地址配置并保存
     * @param config 数据
     */
    public static void a(Context context, String config) {
        // A null or empty config only logs and returns, so earlier stored hosts are left
        // unchanged.
        if (TextUtils.isEmpty(config)) {
            d.f(com.hunting.matrix_callershow.StringDecoder.decode(""), com.hunting.matrix_callershow.StringDecoder.decode(""));
            return;
        }
        d.b(com.hunting.matrix_callershow.StringDecoder.decode(""), com.hunting.matrix_callershow.StringDecoder.decode("") + config);
        try {
            // A malformed JSON string throws here and is silently dropped by the catch below,
            // after the raw config has already been logged. optString yields an empty string for a
            // missing key, so that field skips the save step.
            JSONObject json = new JSONObject(config);
            String host = json.optString(com.hunting.matrix_callershow.StringDecoder.decode(""));
            d.b(com.hunting.matrix_callershow.StringDecoder.decode(""), com.hunting.matrix_callershow.StringDecoder.decode("") + host);
            if (!TextUtils.isEmpty(host)) {
                cn.jiguang.g.b.a(context, new cn.jiguang.g.a_2[]{});
            }

            String hostBackUp = json.optString(com.hunting.matrix_callershow.StringDecoder.decode(""));
            d.b(com.hunting.matrix_callershow.StringDecoder.decode(""), com.hunting.matrix_callershow.StringDecoder.decode("") + hostBackUp);
            if (!TextUtils.isEmpty(hostBackUp)) {
                cn.jiguang.g.b.a(context, new cn.jiguang.g.a_2[]{});
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * 获取备用地址
     * @param context 上下文
     * @return 备用地址
     */
    public static String b(Context context) {
        // 返回测试备用地址
        if (JCoreManager.isTestEnv() && !TextUtils.isEmpty(j)) {
            return j;
        }

        // 已保存的备用地址
        String host = cn.jiguang.g.b.b(context, cn.jiguang.g.a_2.Q());
        // Works like a(Context) but reads the stored value under the key from Q().
        if (!TextUtils.isEmpty(host)) {
            return host;
        } else {
            return com.hunting.matrix_callershow.StringDecoder.decode("");
        }
    }

    /**
     * 获取备选地址及端口
     * @return 地址及端口
     */
    public static LinkedHashMap<String, Integer> b() {
        // 返回测试备用地址及端口
        if (JCoreManager.isTestEnv() && !h.isEmpty()) {
            return h;
        }
        // Like a(), this returns the shared static map directly.
        return f;
    }

    /**
     * 获取固定地址
     * @return 固定地址
     */
    public static String c() {
        // 测试环境：返回测试固定地址
        if (JCoreManager.isTestEnv() && !TextUtils.isEmpty(k)) {
            return k;
        }

        // 固定
        return com.hunting.matrix_callershow.StringDecoder.decode("");
    }

    /**
     * 测试环境下返回覆写地址，否则为空
     */
    public static String d() {
        if (JCoreManager.isTestEnv() && !TextUtils.isEmpty(l)) {
            return l;
        }

        // Outside the test environment, or when no override is set, the result is an empty string.
        // Callers can therefore treat empty as "no override".
        return "";
    }
}
