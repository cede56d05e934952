/*
 * Holds the list of ticker lines for the prize pool.
 */
package com.daltedex.lottery.bean;

import java.util.List;

/**
 * The prize pool ticker: recent winners' lines.
 */
public class DanmuListBean {
    public List<String> win_info;
}
