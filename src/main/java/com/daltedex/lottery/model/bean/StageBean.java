/*
 * res is a public field, while coin_num is read only through its getter.
 */
package com.daltedex.lottery.model.bean;

/**
 * The guess-song stage award.
 */
public class StageBean {
    public boolean res;
    private int coin_num;

    public int getCoin_num() {
        return coin_num;
    }
}
