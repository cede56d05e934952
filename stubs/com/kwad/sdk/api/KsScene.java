// Stand-in for Kuaishou's ad and content SDK (not served): the placement a request is for.
package com.kwad.sdk.api;

public class KsScene {

    public static class Builder {
        /**
         * posId is dropped in this stub.
         */
        public Builder(long posId) {
        }

        public KsScene build() {
            return new KsScene();
        }
    }
}
