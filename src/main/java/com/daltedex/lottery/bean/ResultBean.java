/*
 * Carries a single success flag from a carve-up call.
 */
package com.daltedex.lottery.bean;

/**
 * A yes/no answer of the carve-up endpoints.
 */
public class ResultBean {
    public boolean success;
}
