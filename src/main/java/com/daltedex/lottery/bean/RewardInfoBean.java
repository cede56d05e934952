/*
 * Holds one page of past winners and a flag saying whether another page follows.
 */
package com.daltedex.lottery.bean;

import java.util.List;

/**
 * One page of past lottery winners.
 */
public class RewardInfoBean {
    /**
     * True when the caller can ask for another page.
     */
    private boolean has_next;
    private List<WinInfoBean> win_info;

    public boolean isHas_next() {
        return has_next;
    }

    public List<WinInfoBean> getWin_info() {
        return win_info;
    }

    public static class WinInfoBean {
        public String nick_name;
        public String prize_name;
        public String win_time;
    }
}
