/*
 * Two ints read through camel-case getters over snake_case fields; both are 0 until filled.
 */
package com.daltedex.lottery.model.bean;

/**
 * The lottery's activity days: how many there are and which one is today.
 */
public class LotteryDaysInfo {
    private int total_days;
    private int curr_day_num;

    public int getTotalDays() {
        return total_days;
    }

    public int getCurrDayNum() {
        return curr_day_num;
    }
}
