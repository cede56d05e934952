/*
 * Is read from the terms check and also posted back as the body of the read confirmation.
 */
package com.daltedex.smartdialer.retrofit.model;

/**
 * The server's answer on the terms: is_change is 1 when they changed since the user last read them.
 */
public class UpdatePolicyBean {
    public Integer is_change;
    public String change_text;
}
