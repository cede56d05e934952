// Stand-in for the danmaku view library's DisplayConfig (partly in the repo's render/ files): the size of the view and of one row.
package com.norveza.danmuku.model.config;

public class DisplayConfig {
    public int width;
    public int height;
}
