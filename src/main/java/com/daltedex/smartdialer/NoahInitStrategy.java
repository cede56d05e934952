package com.daltedex.smartdialer;

import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.noah.ararat.DataChannel;

/** Links the noah data library to the app. */
public class NoahInitStrategy {
    public static void initNoah() {
        DataChannel.getInstance().setAssist(BaseUtil::getAppContext);
    }
}
