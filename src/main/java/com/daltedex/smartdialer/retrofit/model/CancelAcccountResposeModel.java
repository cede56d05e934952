/*
 * Carries the single success flag read from the cancel-account reply.
 */
package com.daltedex.smartdialer.retrofit.model;

/** The server's answer to an account cancellation request. */
public class CancelAcccountResposeModel {
    public boolean success;
}
