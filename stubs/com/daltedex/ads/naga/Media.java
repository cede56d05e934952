// Stand-in for the naga ad SDK's (the maker's ad client, out of the build) ad media type; no ad is ever served here.
package com.daltedex.ads.naga;

public interface Media {
}
