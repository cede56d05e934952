/*
 * Runs one connection attempt as a Callable. It asks the picker g for a node using the request's
 * data, applies any host or port override from cn.jiguang.ai.a_2, and connects a socket. The order
 * of checks matters. The callback's cancel state (r.a()) and the interrupt flag (i.a) are checked
 * once before connecting and again after. An interruption reports error -991 through the callback,
 * and a socket already opened is closed. On success the socket goes to the callback, the node gets
 * a success record, and the socket is returned. On failure the elapsed time and result code are
 * recorded and the socket is closed. Any exception is logged and the result is null.
 */
package cn.jiguang.aj;

import android.os.SystemClock;
import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.concurrent.Callable;

/**
 * 连接测试
 */
public final class b implements Callable {

    /**
     * 请求
     */
    private final l a;
    /**
     * 回调
     */
    private final r b_3;
    /**
     * 连接地址管理器
     */
    private final g c;
    /**
     * 连接标志
     */
    private final i d_3;

    /**
     * 构造
     *
     * @param request  请求信息
     * @param callback 回调
     * @param picker   节点管理器
     * @param flag     连接标志
     */
    public b(l request, r callback, g picker, i flag) {
        // No argument is checked here. A null picker or flag is handled later, in a().
        this.b_3 = callback;
        this.a = request;
        this.c = picker;
        this.d_3 = flag;
    }

    /**
     * 连接测试
     */
    private cn.jiguang.ao.a_2 a() {
        // Returns the socket only when the connect result is 0. Every other path returns null.
        try {
            // 节点管理器为空
            if (c == null) {
                return null;
            }
            // 连接节点
            h node = c.a(this.a.a());
            // 测试取消
            if (b_3.a()) {
                return null;
            }
            // 无标志或已中断
            if (d_3 == null || d_3.a) {
                // A missing flag and a set interrupt flag both report the same -991 error.
                cn.jiguang.al.f error = new cn.jiguang.al.f(-991, null);
                b_3.a(error);
                return null;
            }
            // 测试节点不存在
            if (node == null) {
                // A missing node returns null without notifying the callback.
                return null;
            }

            // 覆盖地址
            if (!TextUtils.isEmpty(cn.jiguang.ai.a_2.c)) {
                node.a = cn.jiguang.ai.a_2.c;
                // getByName may perform a DNS lookup and throw for an unknown host. The outer
                // catch turns that into a logged null result.
                node.c = InetAddress.getByName(cn.jiguang.ai.a_2.c);
            }

            // 覆盖端口
            if (cn.jiguang.ai.a_2.d_3 > 0) {
                // Only a positive override port applies. Zero or a negative value keeps the node's
                // own port.
                node.b_3 = cn.jiguang.ai.a_2.d_3;
            }

            // 日志
            cn.jiguang.af.d.c(com.hunting.matrix_callershow.StringDecoder.decode(""), com.hunting.matrix_callershow.StringDecoder.decode("") + node.c
                    + com.hunting.matrix_callershow.StringDecoder.decode("") + node.b_3);
            // uptimeMillis is monotonic, so the failure duration is not affected by wall-clock
            // changes. It is measured from before the socket is built.
            long start = SystemClock.uptimeMillis();
            // 构造Socket(低层socket)
            cn.jiguang.ao.a_2 socket = new cn.jiguang.ao.b(8128, 20);
            // 低层socket测试连接
            int result = socket.a(node.a, node.b_3);
            // 测试取消
            if (b_3.a()) {
                // Closing here keeps a socket connected after cancellation from leaking.
                cn.jiguang.f.k.a(socket);
                return null;
            }

            // 连接标志为中断
            if (d_3.a) {
                // d_3 cannot be null here, because the earlier check returned in that case.
                cn.jiguang.al.f error = new cn.jiguang.al.f(-991, null);
                b_3.a(error);
                cn.jiguang.f.k.a(socket);
                return null;
            }

            if (result == 0) {
                // 是否为IPv4
                boolean isIpv4 = node.c instanceof Inet4Address || cn.jiguang.f.i.f(node.a);
                // 写入配置
                cn.jiguang.g.b.a(this.a.a, new cn.jiguang.g.a_2[]{});

                // 日志（连接成功）
                cn.jiguang.af.d.e(com.hunting.matrix_callershow.StringDecoder.decode(""), com.hunting.matrix_callershow.StringDecoder.decode("") + node.c
                        + com.hunting.matrix_callershow.StringDecoder.decode("") + node.b_3);

                // 回调连接成功的Socket
                b_3.a(socket);

                // 记录连接成功
                e.a(this.a.a, node, 1, 0L);

                // 返回Socket(低层socket)
                return socket;
            } else {
                // 计算耗时
                long time = SystemClock.uptimeMillis() - start;
                long type = cn.jiguang.d.b.b(this.a.a);
                // 记录连接失败
                this.a.a(2, node.a, node.b_3, type, time, result);

                // 日志(连接失败)
                cn.jiguang.af.d.d(com.hunting.matrix_callershow.StringDecoder.decode(""), com.hunting.matrix_callershow.StringDecoder.decode("") + result
                        + com.hunting.matrix_callershow.StringDecoder.decode("") + node.c
                        + com.hunting.matrix_callershow.StringDecoder.decode("") + node.b_3
                        + com.hunting.matrix_callershow.StringDecoder.decode("") + time);
                // 更新节点失败记录
                e.a(this.a.a, node, -1, time);

                // 释放Socket
                cn.jiguang.f.k.a(socket);
            }
        } catch (Throwable e) {
            // 调试日志
            cn.jiguang.af.d.f(com.hunting.matrix_callershow.StringDecoder.decode(""), com.hunting.matrix_callershow.StringDecoder.decode("") + e);
        }
        // Reached after a failed connect or any caught exception.
        return null;
    }

    /**
     * 执行连接测试并返回结果
     * @return Object
     */
    @Override
    public final Object call() {
        // Since Callable is raw, a Future over this task yields an Object: the socket or null.
        return a();
    }
}
