// Stand-in for Huawei Mobile Services' (push SDK, not served, needs the vendor's service) API client: it never connects.
package com.huawei.hms.api;

public class HuaweiApiClient {

    public boolean isConnected() {
        return false;
    }
}
