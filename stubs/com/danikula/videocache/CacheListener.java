// Stand-in for the video cache library fork's cache listener (the app names it b_2): told how much of a video the cache holds.
package com.danikula.videocache;

import java.io.File;

public interface CacheListener {
    void onCacheAvailable(String url, File file, String mime, int percentsAvailable, boolean completed);
}
