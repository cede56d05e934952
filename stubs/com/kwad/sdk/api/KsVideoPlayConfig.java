// Stand-in for Kuaishou's ad SDK (not served) video play settings; the app passes none.
package com.kwad.sdk.api;

public class KsVideoPlayConfig {
}
