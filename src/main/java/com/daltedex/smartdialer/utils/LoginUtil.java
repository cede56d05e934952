/*
 * Answers whether a user is logged in, by asking AccountUtil.
 */
package com.daltedex.smartdialer.utils;

import com.daltedex.dialer.base.account.AccountUtil;

public class LoginUtil {
    public static boolean isLogged() {
        return AccountUtil.isLogged();
    }
}
