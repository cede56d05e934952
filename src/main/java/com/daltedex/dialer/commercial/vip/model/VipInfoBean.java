/*
 * Holds the VIP answer in private fields that are read only through getters.
 */
package com.daltedex.dialer.commercial.vip.model;

/**
 * The server's answer about the user's VIP membership.
 */
public class VipInfoBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private int is_vip;

        public int getIs_vip() {
            return is_vip;
        }

        @Override
        public String toString() {
            // Prints only the VIP flag.
            return "ResultBean{is_vip=" + is_vip + '}';
        }
    }
}
