/*
 * Generic response envelope: an int result code and a payload of type T.
 */
package com.daltedex.lottery.model.bean;

public class IncentiveInterfaceResponse<T> {
    public int resultCode;
    public T result;
}
