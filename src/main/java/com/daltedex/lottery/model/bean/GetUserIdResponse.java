/*
 * A result code plus a result string; toString joins them with a colon, so code 0 with a null
 * result prints "0:null".
 */
package com.daltedex.lottery.model.bean;

/**
 * Answer of the user_id endpoint.
 */
public class GetUserIdResponse {
    public int resultCode;
    private String result;

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        return resultCode + ":" + result;
    }
}
