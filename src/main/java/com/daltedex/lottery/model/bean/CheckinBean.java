/*
 * Public fields res and coin_num with no behaviour; readers use them directly.
 */
package com.daltedex.lottery.model.bean;

/**
 * Result of the coins check-in.
 */
public class CheckinBean {
    public boolean res;
    public int coin_num;
}
