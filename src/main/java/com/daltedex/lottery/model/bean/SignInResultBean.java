/*
 * One private flag, read only through isRes; there is no setter.
 */
package com.daltedex.lottery.model.bean;

/**
 * Result of the lottery sign-in and of claiming its prize.
 */
public class SignInResultBean {
    private boolean res;

    public boolean isRes() {
        return res;
    }
}
