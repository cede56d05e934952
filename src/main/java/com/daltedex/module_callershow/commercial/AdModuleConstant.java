/*
 * Holds the ad place ids the module requests by, and maps a place to its reward-video place, which
 * checkVideoChange returns unchanged.
 */
package com.daltedex.module_callershow.commercial;

/** Ad places (tu) of the caller-show module. */
public class AdModuleConstant {
    public static final int SHOW_SET_DONE_TU = 102111;
    public static final int SHOW_SET_DONE_TU_COIN = 102112;
    public static final int SHOW_EXIT_SETTING_DONE_TU_2 = 102114;
    public static final int SHOW_LIST_TU = 102115;

    /** The reward-video place to request for tu; no place is swapped for another here, so it is tu itself. */
    public static int checkVideoChange(int tu) {
        return tu;
    }
}
