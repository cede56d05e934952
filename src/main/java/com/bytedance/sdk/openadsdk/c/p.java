/*
 * Collects timing and status records for one ad-related flow into a JSON object and hands it to
 * d.h once the send conditions are met. Most public methods pass a task to e.a().execute. The task
 * takes the lock j, stamps System.currentTimeMillis() into a fresh JSONObject and stores that
 * object in the root object f under a decoded key. j() and k() append to the array g instead, and
 * the two duration methods append to h. b(JSONObject) merges extra fields, sets one send flag and
 * calls m(), which checks n() and the sent flag before it attaches g and h to f and passes f on.
 */
package com.bytedance.sdk.openadsdk.c;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.model.l;
import com.bytedance.sdk.openadsdk.executor.e;
import com.bytedance.sdk.openadsdk.executor.g;
import com.bytedance.sdk.openadsdk.utils.u;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class p {

    /**
     * Root record object; timestamps, status codes and merged extras land here, and m() attaches g
     * and h to it before sending.
     */
    private JSONObject f;

    /**
     * Event records from j() and k(), capped at 10 by the array helper.
     */
    private JSONArray g;

    /**
     * Duration records from the two four-argument methods, with the same cap of 10.
     */
    private JSONArray h;

    /**
     * Tag forwarded to d.h on send; the public constructor replaces this decoded default.
     */
    private String a = StringDecoder.decode("");

    /**
     * Set by l(); together with d_3 it opens the send gate in n().
     */
    private Boolean c = false;

    /**
     * Set only after b(JSONObject) has merged its extras.
     */
    private Boolean d_3 = false;

    /**
     * When true, n() lets m() send regardless of c and d_3.
     */
    private Boolean e_3 = false;

    /**
     * Ad model passed to d.h when the record is sent.
     */
    private l b_3;

    /**
     * Becomes true after the first send, so later m() calls return early.
     */
    private boolean i_3 = false;

    /**
     * Lock taken by every scheduled task, so the writes to f, g, h and i_3 never overlap.
     */
    private final Object j = new Object();

    /** 内部构造 */
    protected p() {
    }

    /**
     * Builds the root object and both arrays, then stores offerType in f; with the protected
     * no-argument constructor f, g and h stay null and the write helpers drop every record.
     */
    public p(final int offerType, final String extraTag, final l adInfo) {
        this.a = extraTag;
        this.b_3 = adInfo;
        f = new JSONObject();
        g = new JSONArray();
        h = new JSONArray();
        a(f, StringDecoder.decode(""), offerType);
    }

    /** 记录当前时间戳 */
    public void a() {
        // The timestamp is taken inside the task, so it reflects when the task runs, not when a()
        // was called.
        e.a().execute(new g() {
            @Override
            public void run() {
                synchronized (p.this.j) {
                    long current = System.currentTimeMillis();
                    JSONObject e = new JSONObject();
                    p.this.a(e, StringDecoder.decode(""), current);
                    // The helper overwrites an existing entry under the same key, so a repeated
                    // call keeps only the latest stamp.
                    p.this.a(p.this.f, StringDecoder.decode(""), e);
                }
            }
        });
    }

    /** 记录当前时间戳 */
    public void b() {
        e.a().execute(new g() {
            @Override
            public void run() {
                synchronized (p.this.j) {
                    long current = System.currentTimeMillis();
                    JSONObject e = new JSONObject();
                    p.this.a(e, StringDecoder.decode(""), current);
                    p.this.a(p.this.f, StringDecoder.decode(""), e);
                }
            }
        });
    }

    /** 记录状态码 */
    public void a(final int code) {
        e.a().execute(new g() {
            @Override
            public void run() {
                synchronized (p.this.j) {
                    // Delegates to a(int, String) with no message; that method schedules its own
                    // task, so the record is written one task later.
                    p.this.a(code, null);
                }
            }
        });
    }

    /** 记录状态码及可选的信息 */
    public void a(final int code, final String msg) {
        e.a().execute(new g() {
            @Override
            public void run() {
                synchronized (p.this.j) {
                    long current = System.currentTimeMillis();
                    JSONObject e = new JSONObject();
                    p.this.a(e, StringDecoder.decode(""), current);
                    p.this.a(e, StringDecoder.decode(""), code);
                    // A null message leaves the message key out instead of storing null; an empty
                    // string is still stored.
                    if (msg != null) {
                        p.this.a(e, StringDecoder.decode(""), msg);
                    }
                    p.this.a(p.this.f, StringDecoder.decode(""), e);
                }
            }
        });
    }

    /** 记录当前时间戳 */
    public void c() {
        e.a().execute(new g() {
            @Override
            public void run() {
                synchronized (p.this.j) {
                    long current = System.currentTimeMillis();
                    JSONObject e = new JSONObject();
                    p.this.a(e, StringDecoder.decode(""), current);
                    p.this.a(p.this.f, StringDecoder.decode(""), e);
                }
            }
        });
    }

    /** 记录当前时间戳 */
    public void d() {
        e.a().execute(new g() {
            @Override
            public void run() {
                synchronized (p.this.j) {
                    long current = System.currentTimeMillis();
                    JSONObject e = new JSONObject();
                    p.this.a(e, StringDecoder.decode(""), current);
                    p.this.a(p.this.f, StringDecoder.decode(""), e);
                }
            }
        });
    }

    /** 记录当前时间戳 只记录一次（已存在则不覆盖） */
    public void e() {
        e.a().execute(new g() {
            @Override
            public void run() {
                synchronized (p.this.j) {
                    long current = System.currentTimeMillis();
                    JSONObject e = new JSONObject();
                    p.this.a(e, StringDecoder.decode(""), current);
                    // Overwrite is false, so once the key exists in f, later calls leave the first
                    // timestamp in place.
                    p.this.a(p.this.f, StringDecoder.decode(""), e, false);
                }
            }
        });
    }

    /** 记录当前时间戳 */
    public void f() {
        e.a().execute(new g() {
            @Override
            public void run() {
                synchronized (p.this.j) {
                    long current = System.currentTimeMillis();
                    JSONObject e = new JSONObject();
                    p.this.a(e, StringDecoder.decode(""), current);
                    p.this.a(p.this.f, StringDecoder.decode(""), e);
                }
            }
        });
    }

    public void g() {
        e.a().execute(new g() {
            @Override
            public void run() {
                synchronized (p.this.j) {
                    // Same as a(JSONObject) with null: a new object holding only the timestamp,
                    // written through a second task.
                    p.this.a((JSONObject) null);
                }
            }
        });
    }

    /** 在给定对象（为空时新建）中记录当前时间戳 */
    public void a(final JSONObject metaExtra) {
        e.a().execute(new g() {
            @Override
            public void run() {
                synchronized (p.this.j) {
                    // A caller-supplied object gets the timestamp added to it and is then stored
                    // in f; null gets a fresh object.
                    JSONObject t = metaExtra != null ? metaExtra : (new JSONObject());
                    long current = System.currentTimeMillis();
                    p.this.a(t, StringDecoder.decode(""), current);
                    p.this.a(p.this.f, StringDecoder.decode(""), t);
                }
            }
        });
    }

    /** 记录当前时间戳 */
    public void h() {
        e.a().execute(new g() {
            @Override
            public void run() {
                synchronized (p.this.j) {
                    long current = System.currentTimeMillis();
                    JSONObject e = new JSONObject();
                    p.this.a(e, StringDecoder.decode(""), current);
                    p.this.a(p.this.f, StringDecoder.decode(""), e);
                }
            }
        });
    }

    /** 记录当前时间戳 */
    public void i() {
        e.a().execute(new g() {
            @Override
            public void run() {
                synchronized (p.this.j) {
                    long current = System.currentTimeMillis();
                    JSONObject e = new JSONObject();
                    p.this.a(e, StringDecoder.decode(""), current);
                    p.this.a(p.this.f, StringDecoder.decode(""), e);
                }
            }
        });
    }

    /** 向事件数组推入一条记录 */
    public void j() {
        e.a().execute(new g() {
            @Override
            public void run() {
                synchronized (p.this.j) {
                    long current = System.currentTimeMillis();
                    JSONObject e = new JSONObject();
                    p.this.a(e, StringDecoder.decode(""), current);
                    p.this.a(e, StringDecoder.decode(""), StringDecoder.decode(""));
                    // Appended to g, not f; once g holds 10 entries the helper drops further
                    // records.
                    p.this.a(p.this.g, e);
                }
            }
        });
    }

    /** 向事件数组推入一条记录 */
    public void k() {
        e.a().execute(new g() {
            @Override
            public void run() {
                synchronized (p.this.j) {
                    long current = System.currentTimeMillis();
                    JSONObject e = new JSONObject();
                    p.this.a(e, StringDecoder.decode(""), current);
                    p.this.a(e, StringDecoder.decode(""), StringDecoder.decode(""));
                    p.this.a(p.this.g, e);
                }
            }
        });
    }

    /** 记录一段耗时（内容为空或结束早于开始时忽略） */
    public void a(final String content, final long ms, final long me, final int pr) {
        e.a().execute(new g() {
            @Override
            public void run() {
                synchronized (p.this.j) {
                    // Skips empty content and negative spans; equal times are kept, e.g. ms=1000
                    // and me=1000 give a duration of 0, while me=900 is dropped.
                    if (TextUtils.isEmpty(content) || me < ms) {
                        return;
                    }
                    JSONObject e = new JSONObject();
                    p.this.a(e, StringDecoder.decode(""), ms);
                    p.this.a(e, StringDecoder.decode(""), me);
                    p.this.a(e, StringDecoder.decode(""), pr);
                    p.this.a(e, StringDecoder.decode(""), StringDecoder.decode(""));
                    p.this.a(e, StringDecoder.decode(""), content);
                    // The stored duration is me - ms, e.g. ms=1000 and me=1250 give 250.
                    p.this.a(e, StringDecoder.decode(""), me - ms);
                    p.this.a(p.this.h, e);
                }
            }
        });
    }

    /** 记录一段耗时（内容为空或结束早于开始时忽略） */
    public void b(final String content, final long ms, final long me, final int pr) {
        e.a().execute(new g() {
            @Override
            public void run() {
                synchronized (p.this.j) {
                    if (TextUtils.isEmpty(content) || me < ms) {
                        return;
                    }
                    JSONObject e = new JSONObject();
                    p.this.a(e, StringDecoder.decode(""), ms);
                    p.this.a(e, StringDecoder.decode(""), me);
                    p.this.a(e, StringDecoder.decode(""), pr);
                    p.this.a(e, StringDecoder.decode(""), StringDecoder.decode(""));
                    p.this.a(e, StringDecoder.decode(""), content);
                    p.this.a(e, StringDecoder.decode(""), me - ms);
                    // Shares the array h and its cap with a(String, long, long, int), so both
                    // kinds of duration count toward the same 10 entries.
                    p.this.a(p.this.h, e);
                }
            }
        });
    }

    /** 记录带时间戳的内容（为空时忽略） */
    public void a(final String content) {
        e.a().execute(new g() {
            @Override
            public void run() {
                synchronized (p.this.j) {
                    // TextUtils.isEmpty treats null and the empty string alike, so neither writes
                    // anything.
                    if (TextUtils.isEmpty(content)) {
                        return;
                    }
                    long current = System.currentTimeMillis();
                    JSONObject e = new JSONObject();
                    p.this.a(e, StringDecoder.decode(""), current);
                    p.this.a(e, StringDecoder.decode(""), content);
                    p.this.a(p.this.f, StringDecoder.decode(""), e);
                }
            }
        });
    }

    /** 记录带时间戳的内容（为空时忽略） */
    public void b(final String field) {
        e.a().execute(new g() {
            @Override
            public void run() {
                synchronized (p.this.j) {
                    if (TextUtils.isEmpty(field)) {
                        return;
                    }
                    long current = System.currentTimeMillis();
                    JSONObject e = new JSONObject();
                    p.this.a(e, StringDecoder.decode(""), current);
                    p.this.a(e, StringDecoder.decode(""), field);
                    // Written through the overwriting helper, so only the last non-empty field
                    // under this key remains.
                    p.this.a(p.this.f, StringDecoder.decode(""), e);
                }
            }
        });
    }

    /** 合并extras字段并尝试发送 */
    public void b(final JSONObject extras) {
        e.a().execute(new g() {
            @Override
            public void run() {
                synchronized (p.this.j) {
                    // When f or extras is null, nothing is merged, d_3 stays false and m() is not
                    // called.
                    if (p.this.f == null || extras == null) {
                        return;
                    }
                    // Each key is copied into f with overwrite, so an extra replaces any earlier
                    // value stored under the same key.
                    for (Iterator<String> it = extras.keys(); it.hasNext(); ) {
                        String key = it.next();
                        Object val = extras.opt(key);
                        p.this.a(p.this.f, key, val);
                    }
                    // Marks one send condition before m() is scheduled; m() still needs c or e_3
                    // to pass n().
                    p.this.d_3 = true;
                    p.this.m();
                }
            }
        });
    }

    /** 标记发送条件之一已满足 */
    public void l() {
        // Written outside the lock j and does not call m(); if b(JSONObject) already ran and the
        // gate blocked, the record waits for another m() call.
        c = true;
    }

    /** 设置是否需要强行发送而不考虑其他条件 */
    public void a(final boolean forced) {
        // Like l(), this only sets a flag; a later m() must run for it to take effect.
        e_3 = forced;
    }

    /** 刷新并发送（只发送一次） */
    public void m() {
        e.a().execute(new g() {
            @Override
            public void run() {
                synchronized (p.this.j) {
                    // The gate is checked before the sent flag, so a blocked call leaves i_3 false
                    // and a later m() can still send.
                    if (!p.this.n()) {
                        return;
                    }
                    if (p.this.i_3) {
                        return;
                    }
                    // Empty arrays are left out of f; non-empty ones are attached under decoded
                    // keys only at send time.
                    if (p.this.g != null && p.this.g.length() != 0) {
                        try {
                            p.this.f.put(StringDecoder.decode(""), p.this.g);
                        } catch (Exception ix) {
                            // ignored
                        }
                    }
                    if (p.this.h != null && p.this.h.length() != 0) {
                        try {
                            p.this.f.put(StringDecoder.decode(""), p.this.h);
                        } catch (Exception ix) {
                            // ignored
                        }
                    }
                    // f is wrapped in a map under a single decoded key and passed to d.h as its
                    // extra data.
                    HashMap<String, Object> extraJson = new HashMap<>();
                    extraJson.put(StringDecoder.decode(""), p.this.f);
                    // When core.i.d().v() returns true, the JSON text of f is also handed to u.b.
                    if (com.bytedance.sdk.openadsdk.core.i.d().v() && p.this.f != null) u.b(StringDecoder.decode(""), p.this.f.toString());
                    d.h(com.bytedance.sdk.openadsdk.core.p.a(), p.this.b_3, p.this.a, StringDecoder.decode(""), extraJson);
                    // Set only after d.h returns, so if d.h throws, i_3 stays false.
                    p.this.i_3 = true;
                }
            }
        });
    }

    /** 判断是否可以发送日志 */
    private boolean n() {
        // Example: e_3 false, d_3 true and c false give false; setting c through l() makes the
        // result true.
        return e_3 || (d_3 && c);
    }

    /** 写入value；overwrite为false且key已存在时不覆盖 */
    private void a(JSONObject obj, String childName, Object value, boolean overwrite) {
        // Null objects and empty keys are ignored, so records written against a null f vanish
        // silently.
        if (obj == null || TextUtils.isEmpty(childName)) {
            return;
        }
        try {
            // JSON errors from has or put are swallowed, and the write is lost.
            if (!overwrite && obj.has(childName)) {
                return;
            }
            obj.put(childName, value);
        } catch (Exception ix) {
            // ignored
        }
    }

    /** 写入value，如果已经存在则覆盖 */
    private void a(JSONObject obj, String childName, Object value) {
        a(obj, childName, value, true);
    }

    /** 数组不足10个元素时推入数据 */
    private void a(JSONArray obj, Object value) {
        // Example: with 10 entries already present, the 11th push returns early; a null array also
        // drops the value.
        if (obj == null || obj.length() >= 10) {
            return;
        }
        try {
            obj.put(value);
        } catch (Exception ix) {
            // ignore
        }
    }
}
