/*
 * Six public flags, all starting true; toString joins decoded label strings with each flag's value
 * in field order a, b_3, c, d, e, f.
 */
package com.bytedance.sdk.openadsdk.core.d;

import com.hunting.matrix_callershow.StringDecoder;

public class e {

    public boolean a = true;
    public boolean b_3 = true;
    public boolean c = true;
    public boolean d = true;
    public boolean e = true;
    public boolean f = true;

    @Override
    public String toString() {
        return StringDecoder.decode("")
            + a + StringDecoder.decode("")
            + b_3 + StringDecoder.decode("")
            + c + StringDecoder.decode("")
            + d + StringDecoder.decode("")
            + e + StringDecoder.decode("")
            + f + "";
    }
}
