package com.daltedex.module_callershow.model.datasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.database.sqlite.SQLiteException;

import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.net.RequestConfig;
import com.daltedex.module_callershow.CallerEntryTest;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Scanner;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

@RunWith(RobolectricTestRunner.class)
public class ShowSourceManagerTest {

    @Test
    public void aLikeSendsItsShowAndItsStateApart() throws Exception {
        CallerEntryTest.init();
        final BlockingQueue<String> likes = new ArrayBlockingQueue<>(4);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            likes.add(exchange.getRequestURI().getPath() + " " + new Scanner(exchange.getRequestBody()).useDelimiter("\\A").next());
            byte[] body = "{\"result_code\":2000}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        final BaseUtil.IAdapter app = BaseUtil.getAdapter();
        final int port = server.getAddress().getPort();
        BaseUtil.init((BaseUtil.IAdapter) Proxy.newProxyInstance(BaseUtil.IAdapter.class.getClassLoader(),
                new Class<?>[]{BaseUtil.IAdapter.class}, (proxy, method, args) -> method.getName().equals("getRequestConfigBuilder")
                        ? new RequestConfig.RequestConfigBuilder().isDebugServer(true).debugServer("127.0.0.1").debugPort(port)
                        : method.invoke(app, args)));
        NetHandler.init();
        try {
            // the server's answer is kept in the stored show, whose table name is hidden: the like stops there
            // (a show's sound and video download into the caller-show folder, which ExternalStorage gives only
            // when the storage state equals a hidden string: that job stops before its file names)
            try {
                ShowListSourceManager.getInstance().changeLikeState(5, true).toBlocking().single();
                fail("the database's table names are hidden");
            } catch (SQLiteException expected) {
            }
            assertEquals("/yellowpage_v3/matrix_hi_call/like {\"show_id\":5,\"like\":1}", likes.take());
        } finally {
            server.stop(0);
            BaseUtil.init(app);
            NetHandler.init();
        }
    }
}
