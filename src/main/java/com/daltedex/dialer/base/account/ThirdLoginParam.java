/*
 * Holds only the code given to the constructor, in a public mutable field.
 */
package com.daltedex.dialer.base.account;

/** The body of a third-party login request: the third party's authorisation code. */
public class ThirdLoginParam {
    public String code;

    public ThirdLoginParam(String code) {
        this.code = code;
    }
}
