package com.daltedex.dialer.commercial.vip;

import com.hunting.matrix_callershow.StringDecoder;

public class VIPConstant {

    // 开通VIP、续费VIP
    public static final String sOpenVIP = StringDecoder.decode("");
    public static final String sRenewVIP = StringDecoder.decode("");
    public static final String sHistoryUrl = StringDecoder.decode("");

    public static String sPath = StringDecoder.decode("");
}
