/*
 * Supplies the RingtoneSetter that RingtoneSetTask uses; the context argument is not used.
 */
package com.iflytek.lib.localringset.ringtone;

import android.content.Context;

public class RingtoneSetterFactory {
    
    /**
     * 返回默认的铃声设置器
     */
    public static RingtoneSetter createSetter(Context context) {
        return new DefaultRingtoneSetter();
    }
}
