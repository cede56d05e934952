/*
 * Carries the carve-up state from the server and derives each person's share of the coin pool
 * locally.
 */
package com.daltedex.lottery.bean;

/**
 * State of the carve-up (shared coin pool): 0 preview, 1 running, 2 last period's result.
 */
public class CarveupStateBean {
    public int cur_state;
    /** Seconds left in the current state. */
    public long time_left;
    public String cur_period;
    public int cur_persons;
    public int cur_coins;
    public String last_period;
    public int last_coins;
    public int totalCoins;
    public boolean show_activity;

    /** Coins each joined person gets from the pool. */
    public void caculate() {
        // Integer division drops the remainder. For example, totalCoins 1000 with 3 persons gives
        // 333, and 0 persons gives the whole 1000.
        cur_coins = cur_persons > 0 ? totalCoins / cur_persons : totalCoins;
    }

    /** One more person joins between two server syncs. */
    public void increase() {
        // Leaves cur_coins unchanged; call caculate afterwards to refresh the share.
        cur_persons++;
    }
}
