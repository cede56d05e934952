/*
 * Reads one remote experiment flag that decides the show list's tab order.
 */
package com.daltedex.module_callershow.showlist;

import com.daltedex.module_callershow.util.EzalterUtil;

/** Whether the experiment opens the show list on another first category than the default. */
public class TabReorder {
    public static final String DIV_TAB_REORDER = "DIV_TAB_REORDER";
    public static final String PAR_EXCHANGE_TAB = "exchange_tab";

    public static boolean checkExchangeTab() {
        // parseBoolean returns true only for "true", in any case; null or any other value gives
        // false.
        return Boolean.parseBoolean(EzalterUtil.getValue(DIV_TAB_REORDER, PAR_EXCHANGE_TAB));
    }
}
