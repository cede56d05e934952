// Stand-in for Baidu's content-unit SDK (not served) request parameters; no request leaves the app.
package com.baidu.mobads.nativecpu;

public class CPUAdRequest {

    public static class Builder {
        public Builder setDownloadAppConfirmPolicy(int policy) {
            return this;
        }

        public Builder setCustomUserId(String userId) {
            return this;
        }

        public CPUAdRequest build() {
            return new CPUAdRequest();
        }
    }
}
