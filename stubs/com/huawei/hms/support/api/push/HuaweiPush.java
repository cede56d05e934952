// Stand-in for Huawei Mobile Services' (push SDK, not served, needs the vendor's service) push API: nothing is registered with any server.
package com.huawei.hms.support.api.push;

import com.huawei.hms.api.HuaweiApiClient;

public final class HuaweiPush {
    public static final HuaweiPushApi HuaweiPushApi = new HuaweiPushApi();

    private HuaweiPush() {
    }

    public static final class HuaweiPushApi {
        private HuaweiPushApi() {
        }

        public void getPushState(HuaweiApiClient client) {
        }

        public void queryAgreement(HuaweiApiClient client) {
        }

        public void deleteToken(HuaweiApiClient client, String token) {
        }
    }
}
