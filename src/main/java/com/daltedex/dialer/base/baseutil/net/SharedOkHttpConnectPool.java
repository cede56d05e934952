/*
 * Holds one OkHttp ConnectionPool with default limits, created when the class loads, so clients
 * can reuse each other's connections.
 */
package com.daltedex.dialer.base.baseutil.net;

import okhttp3.ConnectionPool;

/**
 * One OkHttp connection pool shared by the app's HTTP clients.
 */
public class SharedOkHttpConnectPool {
    private static final ConnectionPool sPool = new ConnectionPool();

    public static ConnectionPool getInst() {
        return sPool;
    }
}
