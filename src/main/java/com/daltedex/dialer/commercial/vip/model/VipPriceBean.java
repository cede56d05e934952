/*
 * Declares empty nested result and product types for the VIP price answer.
 */
package com.daltedex.dialer.commercial.vip.model;

/**
 * The server's answer about the VIP products and their prices.
 */
public class VipPriceBean {
    public static class ResultBean {
        public static class ProductBean {
        }
    }
}
