/*
 * Runs as a background HandlerThread that batches events of type T. Each event is saved to store c
 * first, and buffered batches are sent through strategy d. After each send, the result decides
 * whether the events are deleted, retried later, backed off or dropped. All work runs on handler
 * i, which is created in onLooperPrepared, so messages can only be posted once the looper is
 * ready. The thread reacts to five message codes. The backoff flag g_3 and failure count h are
 * mirrored into the store's preferences, so the restore message can resume them after a restart.
 */
package com.bytedance.sdk.openadsdk.c;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.bytedance.sdk.openadsdk.core.q;
import com.bytedance.sdk.openadsdk.utils.s;
import com.bytedance.sdk.openadsdk.utils.u;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class g<T extends i> extends HandlerThread implements Handler.Callback {

    public static String a = StringDecoder.decode("");

    public static String b_3 = StringDecoder.decode("");

    private static final int MSG_EVENT = 1;
    private static final int MSG_FLUSH_INTERVAL = 2;
    private static final int MSG_RETRY_DELAY = 3;
    private static final int MSG_CHECK_STATE = 4;
    private static final int MSG_RESTORE = 5;

    // 配置
    public final b k;

    public final e<T> c;
    public final a_2 j;
    public q<T> d;

    /**
     * In-memory buffer of events not yet confirmed as sent. It is cleared after success, after a
     * drop, and on entering backoff, while the stored copies remain.
     */
    public final List<T> e;
    /**
     * While true, new events are still stored but not buffered, interval and retry flushes return
     * at once, and only the backoff check sends.
     */
    public boolean g_3;
    /**
     * Consecutive failure count; it picks the backoff delay in m() and is reset by o().
     */
    public int h;
    /**
     * Start of the current flush window, which n() compares against k.b.
     */
    public long f;
    public Handler i;

    /**
     * When set, c(List) trims oversized batches and plain send failures enter backoff instead of a
     * timed retry.
     */
    protected boolean l;

    public g(e<T> store, q<T> strategy,
                           b config,
                           a_2 gate) {
        this(b_3, a, store, strategy, config, gate);
    }

    public g(String tag, String logTag, e<T> store, q<T> strategy,
                           b config,
                           a_2 gate) {
        // Assigning the static a here changes the log tag for every instance, not only this one.
        super(StringDecoder.decode("") + tag);
        a = logTag;
        this.k = config;
        this.j = gate;
        this.c = store;
        this.d = strategy;
        this.e = Collections.synchronizedList(new LinkedList<T>());
        this.l = false;
    }


    @Override
    protected void onLooperPrepared() {
        // Setting f here makes the first interval check in n() count from thread start.
        this.f = System.currentTimeMillis();
        i = new Handler(getLooper(), this);
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case MSG_EVENT:
                a((T) message.obj);
                break;
            case MSG_FLUSH_INTERVAL:
                d();
                break;
            case MSG_RETRY_DELAY:
                c();
                break;
            case MSG_CHECK_STATE:
                b();
                break;
            case MSG_RESTORE:
                a();
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * Purges stored events using k.d and k.e, then reloads the persisted flag and count. In
     * backoff, only the delayed check is scheduled. Otherwise, up to 100 stored events are merged
     * into the buffer and flushed.
     */
    private void a() {
        //清理过期event，加载缓存event并发送
        c.a(k.d, k.e);

        this.g_3 = c.a();
        this.h = c.b();

        if (this.g_3) {
            a(StringDecoder.decode("") + this.h);
            h();
        } else {
            b(c.a(100, StringDecoder.decode("")));

            a(StringDecoder.decode(""));
            a(StringDecoder.decode("") + e.size());

            e();
        }
    }

    /**
     * Skips events whose id is already buffered. For example, with X and Y buffered, loading X and
     * Z adds only Z.
     */
    private void b(List<T> events) {
        try {
            if (events == null || events.size() == 0) {
                a(StringDecoder.decode(""));
                return;
            }
            Set<String> exist = new HashSet<>();
            for (T event : e) {
                exist.add(event.b());
            }
            for (T event : events) {
                if (!exist.contains(event.b())) {
                    e.add(event);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * This is the backoff path: it sends straight from the store rather than the buffer, so events
     * that arrived during backoff are included.
     */
    private void b() {
        // Step 1.检查gate
        if (!j.a()) {
            //条件不满足时，延迟后再检查
            a(MSG_CHECK_STATE, k.c);
            a(StringDecoder.decode(""));
            return;
        }

        // Step 2.加载出最多100条event，并批量发送
        List<T> events = c.a(100, StringDecoder.decode(""));
        c(events);

        // Nothing left to send means backoff is over: the state is cleared and the normal interval
        // timer is armed again.
        if (s.a(events)) {
            //空闲，重置状态，重新开始计数
            a(StringDecoder.decode(""));
            o();
            j();
            return;
        }

        // Step 3.判断发送结果
        h res = a(events);
        if (res == null) {//未配置刷写策略，不做处理
        } else if (res.a) {//发送成功，从本地删除
            a(StringDecoder.decode(""));
            g();
            f();
        } else if (a(res)) {
            h++;
            c.a(h);
            c.a(events, k.d, k.e);
            h();
            a(StringDecoder.decode("") + h);
        } else if (b(res)) {//丢弃缓冲区数据，等待下次flush
            g();
            f();
        } else {
            //发送失败，定时后重试
            if (!l) {
                i();

                a(StringDecoder.decode(""));
            } else {
                //记录失败次数并暂停发送
                h++;
                c.a(h);
                c.a(events, k.d, k.e);
                l();
            }
        }
    }

    /**
     * d is read again after the p.f() call. If it is still null, the result is null and both
     * callers treat that as doing nothing.
     */
    public h a(List<T> events) {
        if (this.d == null) {
            com.bytedance.sdk.openadsdk.core.p.f();
        }
        q<T> policy = this.d;
        if (policy == null) {
            return null;
        }
        return policy.a(events);
    }

    private void c() {
        if (g_3) {
            return;
        }
        a(StringDecoder.decode(""));
        e();
    }

    private void d() {
        if (g_3) {
            return;
        }
        a(StringDecoder.decode(""));
        e();
    }

    /**
     * Trims the buffer before storing. Events arriving during backoff stay only in the store until
     * b() loads them.
     */
    private void a(T event) {
        this.c(e);
        // Step 1.写入持久化存储
        c.a(event);
        a(StringDecoder.decode(""));
        if (g_3) {
            return;
        }

        // Step 2.写入缓冲区，是否触发执行
        a(StringDecoder.decode(""));
        e.add(event);
        if (n()) {
            a(StringDecoder.decode(""));
            e();
        }
    }

    private void c(List<T> source) {
        //当总条数大于100时,做截流处理
        if (!l || source == null) {
            return;
        }

        if (source.size() <= 100) {
            a(StringDecoder.decode("") +
                    source.size() + StringDecoder.decode("") + "");
            return;
        }

        // 100 * 0.75f is evaluated first, so this is size − 75 and about 75 entries are kept. For
        // example, 120 events give subLen 45: the first 45 are removed from the list and deleted
        // from the store.
        int subLen = (int) (source.size() - 100 * 0.75f);

        a(StringDecoder.decode("") +
                source.size() + StringDecoder.decode("") + subLen);

        List<T> subList = new ArrayList<>();
        for (int idx = 0; idx < subLen; ++idx) {
            subList.add(source.get(idx));
        }
        source.removeAll(subList);
        c.a(subList);
        a(StringDecoder.decode("") + source.size());
    }

    private void e() {
        // 保证定时发送和间隔发送对互斥
        i.removeMessages(MSG_RETRY_DELAY);
        i.removeMessages(MSG_FLUSH_INTERVAL);

        //空闲状态，不发送数据
        if (s.a(e)) {
            //重新计时
            this.f = System.currentTimeMillis();
            //定时下一次刷新
            j();
            return;
        }

        //条件不满足时，定时后检查
        if (!j.a()) {
            a(StringDecoder.decode(""));
            i();
            return;
        }

        h res = this.a(e);
        if (res == null) {//未配置刷写策略，不做处理
        } else if (res.a) {//发送成功，从本地删除
            a(StringDecoder.decode(""));
            g();
            f();
        } else if (a(res)) {
            a(StringDecoder.decode(""));
            k();
        } else if (b(res)) {//丢弃缓冲区数据，等待下次flush
            g();
            f();
        } else if (!g_3){//发送失败
            //定时后重试
            if (!l) {
                i();

                a(StringDecoder.decode(""));
            } else {
                l();
            }
        }
    }

    private void f() {
        this.f = System.currentTimeMillis();
        o();
        j();
    }

    /**
     * Deletes the sent or dropped events from storage before clearing the buffer; clearing first
     * would leave them to be resent.
     */
    private void g() {
        a(StringDecoder.decode(""));
        // 从存储中删除缓冲区数据并清空缓冲区
        c.a(e);
        e.clear();
    }

    private void h() {
        a(MSG_CHECK_STATE, m());
    }

    private void i() {
        a(MSG_RETRY_DELAY, k.c);
    }

    private void j() {
        a(MSG_FLUSH_INTERVAL, k.b);
    }

    private void a(int what, long delay) {
        Message message = i.obtainMessage();
        message.what = what;
        i.sendMessageDelayed(message, delay);
    }

    /**
     * Identical to l(): sets and persists backoff, clears the buffer, cancels both timers and
     * schedules a check after m().
     */
    private void k() {
        this.g_3 = true;
        c.a(true);
        e.clear();
        i.removeMessages(MSG_RETRY_DELAY);
        i.removeMessages(MSG_FLUSH_INTERVAL);

        h();
    }

    private void l() {
        this.g_3 = true;
        c.a(true);
        e.clear();
        i.removeMessages(MSG_RETRY_DELAY);
        i.removeMessages(MSG_FLUSH_INTERVAL);

        h();
    }

    // 退避时长：按失败次数在1~3倍单位时长间循环
    private long m() {
        int unit = this.h % 3 + 1;
        return unit * k.f;
    }

    /**
     * A result whose b field equals 509 selects the backoff path rather than a normal retry.
     */
    private static boolean a(h result) {
        return result.b == 509;
    }

    private static boolean b(h result) {
        return result.d;
    }

    /**
     * Flushes when the buffer holds k.a events or k.b ms have passed since f. With b.a() that is
     * every single event; with b.b(), after three.
     */
    private boolean n() {
        if (g_3) {
            return false;
        }
        return e.size() >= k.a ||
                System.currentTimeMillis() - this.f >= k.b;
    }

    /**
     * Leaves backoff in memory and in the store, and cancels any pending backoff check.
     */
    private void o() {
        this.g_3 = false;
        c.a(false);
        this.h = 0;
        c.a(0);
        i.removeMessages(MSG_CHECK_STATE);
    }

    private void a(String line) {
        u.b(a, line);
    }

    public interface a_2 {
        boolean a();
    }

    /**
     * Holds the thread's tuning values in constructor order: batch size, flush interval, retry
     * delay, max retries, max age and backoff unit.
     */
    public static class b {
        final int a;
        final long b;
        final long c;
        final int d;
        final long e;
        final long f;

        b(int maxBatchSize, long flushIntervalMs, long retryDelayMs, int maxRetries, long maxAgeMs, long backoffUnitMs) {
            this.a = maxBatchSize;
            this.b = flushIntervalMs;
            this.c = retryDelayMs;
            this.d = maxRetries;
            this.e = maxAgeMs;
            this.f = backoffUnitMs;
        }

        /**
         * Uses batch 1, a 2-minute interval, a 15-second retry delay, 5 retries, a 2-day age limit
         * (172,800,000 ms, which fits in an int before widening) and a 5-minute backoff unit. b()
         * differs only in its batch size of 3.
         */
        public static b a() {
            return new b(1, 2 * 60 * 1000, 15 * 1000, 5, 2 * 24 * 60 * 60 * 1000, 5 * 60 * 1000);
        }

        public static b b() {
            return new b(3, 2 * 60 * 1000, 15 * 1000, 5, 2 * 24 * 60 * 60 * 1000, 5 * 60 * 1000);
        }
    }
}
