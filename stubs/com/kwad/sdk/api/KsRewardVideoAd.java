// Stand-in for Kuaishou's ad SDK (not served) rewarded video ad type; no ad is ever served here.
package com.kwad.sdk.api;

public interface KsRewardVideoAd {
}
