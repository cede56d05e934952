/*
 * Holds the coin history list that CoinsHistoryActivity draws line by line.
 */
package com.daltedex.lottery.bean;

import java.util.List;

/**
 * The coin history: one line per coins earned or spent.
 */
public class HistoryModel {
    /**
     * When this is null, CoinsHistoryActivity draws no lines.
     */
    public List<Item> history;

    public static class Item {
        public String title;
        public int coin_num;
        public String time;
    }
}
